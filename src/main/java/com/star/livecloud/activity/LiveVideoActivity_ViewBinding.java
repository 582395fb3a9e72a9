/*
 * Binds LiveVideoActivity's root frame and visitor-dialog row by id, and clears them on unbind,
 * which throws if called twice. Both lookups are required, so the decor-view constructor must run
 * after the layout is set.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.star.livecloud.R;

public class LiveVideoActivity_ViewBinding implements Unbinder {
  private LiveVideoActivity target;

  @UiThread
  public LiveVideoActivity_ViewBinding(LiveVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveVideoActivity_ViewBinding(LiveVideoActivity target, View source) {
    this.target = target;

    // A missing id, or a view that is not a FrameLayout, throws here with the field's name in the
    // message.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.fl_main_liveradio_activity, "field 'rootView'", FrameLayout.class);
    target.llShowVisterDialog = Utils.findRequiredViewAsType(source, R.id.llShowVisterDialog, "field 'llShowVisterDialog'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw instead of clearing twice.
    this.target = null;

    target.rootView = null;
    // After this the activity holds neither bound view.
    target.llShowVisterDialog = null;
  }
}
