/*
 * Binds the web view activity's layout into its fields with Butter Knife's runtime helpers and
 * sends taps on three views to target.onViewClicked. The constructor finds and type-checks each
 * required view, stores it on the activity and keeps the three clickable views locally. unbind
 * clears the activity's nine fields and then removes those listeners.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.star.livecloud.R;

import org.selrivo.widget.X5WebView;

public class AudienceWebviewActivity_ViewBinding implements Unbinder {
  private AudienceWebviewActivity target;

  private View btnBackView;

  private View ivIconRightView;

  private View llRefreshView;

  /**
   * Searches from the window's decor view, so the content view must be set before this runs.
   */
  @UiThread
  public AudienceWebviewActivity_ViewBinding(AudienceWebviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if its id is missing or the view has the wrong class. Here
   * loOption is bound as a plain field with no listener.
   */
  @UiThread
  public AudienceWebviewActivity_ViewBinding(final AudienceWebviewActivity target, View source) {
    this.target = target;

    View view;
    target.llWebView = Utils.findRequiredViewAsType(source, R.id.llWebView, "field 'llWebView'", FrameLayout.class);
    target.myProgressBar = Utils.findRequiredViewAsType(source, R.id.myProgressBar, "field 'myProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", LinearLayout.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivIconRight, "field 'ivIconRight' and method 'onViewClicked'");
    target.ivIconRight = Utils.castView(view, R.id.ivIconRight, "field 'ivIconRight'", ImageView.class);
    ivIconRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.loOption = Utils.findRequiredViewAsType(source, R.id.loOption, "field 'loOption'", LinearLayout.class);
    // The id webView fills mWebView and must be an X5WebView or a subclass.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", X5WebView.class);
    // llRefresh shares onViewClicked with btnBack and ivIconRight, so the handler must branch on
    // the clicked view.
    view = Utils.findRequiredView(source, R.id.llRefresh, "field 'llRefresh' and method 'onViewClicked'");
    target.llRefresh = Utils.castView(view, R.id.llRefresh, "field 'llRefresh'", LinearLayout.class);
    llRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llWebviewError = Utils.findRequiredViewAsType(source, R.id.llWebviewError, "field 'llWebviewError'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target first makes a repeated unbind throw IllegalStateException.
    AudienceWebviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llWebView = null;
    target.myProgressBar = null;
    target.btnBack = null;
    target.tvTitle = null;
    target.ivIconRight = null;
    target.loOption = null;
    target.mWebView = null;
    target.llRefresh = null;
    target.llWebviewError = null;

    // The listeners capture target, so removing them keeps the views from holding the activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    ivIconRightView.setOnClickListener(null);
    ivIconRightView = null;
    llRefreshView.setOnClickListener(null);
    llRefreshView = null;
  }
}
