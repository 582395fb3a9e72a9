/*
 * Binds nine views of LiveRadioActivity's layout into its fields by id and clears them again. The
 * two-argument constructor looks up each id under source and casts it, throwing when a view is
 * missing or has another class. The one-argument form searches the window's decor view, so it must
 * run after the layout is set. unbind nulls target before the fields, which is what makes a
 * repeated call throw.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.star.livecloud.R;

/**
 * Fills the radio live screen's bound view fields; the screen attaches their listeners itself.
 * unbind clears them and may run only once.
 */
public class LiveRadioActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that is how a repeated unbind is detected.
   */
  private LiveRadioActivity target;

  @UiThread
  public LiveRadioActivity_ViewBinding(LiveRadioActivity target) {
    // The decor view spans the whole window, so every id can be found once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveRadioActivity_ViewBinding(LiveRadioActivity target, View source) {
    // Kept so that unbind clears the fields of this same activity.
    this.target = target;

    // The description string names the field in the exception thrown when the view is missing or
    // is not a FrameLayout.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.fl_main_liveradio_activity, "field 'rootView'", FrameLayout.class);
    target.btStart = Utils.findRequiredViewAsType(source, R.id.bt_start, "field 'btStart'", TextView.class);
    target.ShowNewLL = Utils.findRequiredViewAsType(source, R.id.ShowNewLL, "field 'ShowNewLL'", LinearLayout.class);
    target.ShowNewTV = Utils.findRequiredViewAsType(source, R.id.ShowNewTV, "field 'ShowNewTV'", TextView.class);
    target.llAllBan = Utils.findRequiredViewAsType(source, R.id.llAllBan, "field 'llAllBan'", LinearLayout.class);
    target.banSayText = Utils.findRequiredViewAsType(source, R.id.banSayText, "field 'banSayText'", TextView.class);
    target.banSayImage = Utils.findRequiredViewAsType(source, R.id.banSayImage, "field 'banSayImage'", ImageView.class);
    target.llGongGao = Utils.findRequiredViewAsType(source, R.id.llGongGao, "field 'llGongGao'", LinearLayout.class);
    target.llShowVisterDialog = Utils.findRequiredViewAsType(source, R.id.llShowVisterDialog, "field 'llShowVisterDialog'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveRadioActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second call takes the throw above.
    this.target = null;

    // Drops every view reference so the activity no longer holds its views after unbinding.
    target.rootView = null;
    target.btStart = null;
    target.ShowNewLL = null;
    target.ShowNewTV = null;
    target.llAllBan = null;
    target.banSayText = null;
    target.banSayImage = null;
    target.llGongGao = null;
    target.llShowVisterDialog = null;
  }
}
