/*
 * Copies the two views of a language row from source into the holder's fields, and clears them
 * again in unbind.
 */
package com.star.livecloud.demo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.star.livecloud.R;

/**
 * Binds the views of one LanguageSettingActivity.ViewHolder row (ButterKnife looks it up by the
 * holder's binary name).
 */
public class LanguageSettingActivity$ViewHolder_ViewBinding implements Unbinder {
  private LanguageSettingActivity.ViewHolder target;

  @UiThread
  public LanguageSettingActivity$ViewHolder_ViewBinding(LanguageSettingActivity.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // and names the field in its message.
    target.tvLanguageName = Utils.findRequiredViewAsType(source, R.id.tvLanguageName, "field 'tvLanguageName'", TextView.class);
    target.ivTick = Utils.findRequiredViewAsType(source, R.id.ivTick, "field 'ivTick'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageSettingActivity.ViewHolder target = this.target;
    // unbind may run only once: target is cleared before the fields, so a second call hits this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLanguageName = null;
    target.ivTick = null;
  }
}
