/*
 * Connects ActionSheetShareActivity's annotated fields to views in its layout and routes clicks on
 * ten of them to onViewClicked. The one-argument constructor searches under the window's decor
 * view, so the activity must call setContentView before binding. Each required lookup throws if an
 * id is missing or, through castView, has the wrong type. Each clickable view is also kept in a
 * private field so unbind can detach its listener. unbind clears the target's fields as well and
 * may run only once.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.star.livecloud.R;

public class ActionSheetShareActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private ActionSheetShareActivity target;

  /**
   * Clickable views kept only so that unbind can remove the listeners attached in the constructor.
   */
  private View secMainButton;
  private View llWechatMomentButton;
  private View llWechatMiniProgramButton;
  private View llQQButton;
  private View llQQZoneButton;
  private View llWechatButton;
  private View llBrowserButton;
  private View llCopyLinkButton;
  private View llRefreshButton;
  private View llShareBlankButton;

  @UiThread
  public ActionSheetShareActivity_ViewBinding(ActionSheetShareActivity target) {
    // Uses the decor view as the search root, which covers all the content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActionSheetShareActivity_ViewBinding(final ActionSheetShareActivity target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click source; the message names the field and the
    // method, so a missing id reports both.
    view = Utils.findRequiredView(source, R.id.secMain, "field 'secMain' and method 'onViewClicked'");
    target.secMain = Utils.castView(view, R.id.secMain, "field 'secMain'", LinearLayout.class);
    secMainButton = view;
    // DebouncingOnClickListener drops further clicks on any such listener until the main thread
    // re-enables it, so a fast double tap reaches onViewClicked once rather than starting hidePane
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llWechatMoment, "field 'llWechatMoment' and method 'onViewClicked'");
    target.llWechatMoment = Utils.castView(view, R.id.llWechatMoment, "field 'llWechatMoment'", LinearLayout.class);
    llWechatMomentButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llWechatMiniProgram, "field 'llWechatMiniProgram' and method 'onViewClicked'");
    target.llWechatMiniProgram = Utils.castView(view, R.id.llWechatMiniProgram, "field 'llWechatMiniProgram'", LinearLayout.class);
    llWechatMiniProgramButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llQQ, "field 'llQQ' and method 'onViewClicked'");
    target.llQQ = Utils.castView(view, R.id.llQQ, "field 'llQQ'", LinearLayout.class);
    llQQButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llQQZone, "field 'llQQZone' and method 'onViewClicked'");
    target.llQQZone = Utils.castView(view, R.id.llQQZone, "field 'llQQZone'", LinearLayout.class);
    llQQZoneButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llWechat, "field 'llWechat' and method 'onViewClicked'");
    target.llWechat = Utils.castView(view, R.id.llWechat, "field 'llWechat'", LinearLayout.class);
    llWechatButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llBrowser, "field 'llBrowser' and method 'onViewClicked'");
    target.llBrowser = Utils.castView(view, R.id.llBrowser, "field 'llBrowser'", LinearLayout.class);
    llBrowserButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCopyLink, "field 'llCopyLink' and method 'onViewClicked'");
    target.llCopyLink = Utils.castView(view, R.id.llCopyLink, "field 'llCopyLink'", LinearLayout.class);
    llCopyLinkButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llRefresh, "field 'llRefresh' and method 'onViewClicked'");
    target.llRefresh = Utils.castView(view, R.id.llRefresh, "field 'llRefresh'", LinearLayout.class);
    llRefreshButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llShareBlank, "field 'llShareBlank' and method 'onViewClicked'");
    // llShareBlank is declared as a plain View in the activity, so it is assigned without the
    // LinearLayout cast the other rows get.
    target.llShareBlank = view;
    llShareBlankButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three views get no click listener, so they need no stored view field and nothing to
    // detach in unbind.
    target.other = Utils.findRequiredViewAsType(source, R.id.other, "field 'other'", LinearLayout.class);
    target.other2 = Utils.findRequiredViewAsType(source, R.id.other2, "field 'other2'", LinearLayout.class);
    target.pushLayout = Utils.findRequiredViewAsType(source, R.id.pushLayout, "field 'pushLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionSheetShareActivity target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the views; any code in the activity that uses these
    // fields after unbind gets null.
    target.secMain = null;
    target.llWechatMoment = null;
    target.llWechatMiniProgram = null;
    target.llQQ = null;
    target.llQQZone = null;
    target.llWechat = null;
    target.llBrowser = null;
    target.llCopyLink = null;
    target.llRefresh = null;
    target.llShareBlank = null;
    target.other = null;
    target.other2 = null;
    target.pushLayout = null;

    // Each listener refers to the target activity, so detaching the listeners keeps the views from
    // holding the activity.
    secMainButton.setOnClickListener(null);
    secMainButton = null;
    llWechatMomentButton.setOnClickListener(null);
    llWechatMomentButton = null;
    llWechatMiniProgramButton.setOnClickListener(null);
    llWechatMiniProgramButton = null;
    llQQButton.setOnClickListener(null);
    llQQButton = null;
    llQQZoneButton.setOnClickListener(null);
    llQQZoneButton = null;
    llWechatButton.setOnClickListener(null);
    llWechatButton = null;
    llBrowserButton.setOnClickListener(null);
    llBrowserButton = null;
    llCopyLinkButton.setOnClickListener(null);
    llCopyLinkButton = null;
    llRefreshButton.setOnClickListener(null);
    llRefreshButton = null;
    llShareBlankButton.setOnClickListener(null);
    llShareBlankButton = null;
  }
}
