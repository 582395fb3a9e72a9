/*
 * Binds RadioBackedActivity's visitor-dialog row and root frame by id, and clears both on unbind.
 * Both views are required, so binding through the decor view must follow setContentView. A second
 * unbind throws because target is already null.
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

public class RadioBackedActivity_ViewBinding implements Unbinder {
  private RadioBackedActivity target;

  @UiThread
  public RadioBackedActivity_ViewBinding(RadioBackedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RadioBackedActivity_ViewBinding(RadioBackedActivity target, View source) {
    this.target = target;

    // Required lookup: a missing id or a view that is not a LinearLayout throws, naming the field.
    target.llShowVisterDialog = Utils.findRequiredViewAsType(source, R.id.llShowVisterDialog, "field 'llShowVisterDialog'", LinearLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.fl_main_liveradio_activity, "field 'rootView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RadioBackedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields is what lets the check above catch a repeat call.
    this.target = null;

    target.llShowVisterDialog = null;
    // After this the activity holds neither bound view.
    target.rootView = null;
  }
}
