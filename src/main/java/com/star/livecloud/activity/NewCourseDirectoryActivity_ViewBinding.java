/*
 * Connects NewCourseDirectoryActivity to its layout. The constructor finds each view by id in the
 * given root, casts it onto the activity's field and routes four clickable views to the activity's
 * single onClick. unbind() clears those fields and listeners and may run only once per binding.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.star.livecloud.R;
import com.zhy.autolayout.AutoLinearLayout;

public class NewCourseDirectoryActivity_ViewBinding implements Unbinder {
  private NewCourseDirectoryActivity target;

  /**
   * Each of these fields holds a view whose click listener was set, so unbind() can clear it.
   */
  private View btEditView;

  private View ivBackView;

  private View btNewCurriculumView;

  private View ivMenuView;

  @UiThread
  public NewCourseDirectoryActivity_ViewBinding(NewCourseDirectoryActivity target) {
    // With no root given, the window's decor view is searched, so any view in the activity's
    // content is found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewCourseDirectoryActivity_ViewBinding(final NewCourseDirectoryActivity target,
      View source) {
    this.target = target;

    View view;
    // The required-view lookups throw with the quoted field description when the id is missing or
    // the view is of another type.
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // ButterKnife's debouncing listener drops a repeat click that comes before the previous one
    // has been handled, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same method; the activity tells them apart by view id.
        target.onClick(p0);
      }
    });
    target.toolbarUsername = Utils.findRequiredViewAsType(source, R.id.toolbar_username, "field 'toolbarUsername'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'ivMenu' and method 'onClick'");
    target.ivMenu = Utils.castView(view, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    ivMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.bt_edit, "field 'btEdit' and method 'onClick'");
    target.btEdit = Utils.castView(view, R.id.bt_edit, "field 'btEdit'", AutoLinearLayout.class);
    btEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_new_curriculum, "field 'btNewCurriculum' and method 'onClick'");
    target.btNewCurriculum = Utils.castView(view, R.id.bt_new_curriculum, "field 'btNewCurriculum'", AutoLinearLayout.class);
    btNewCurriculumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llBt = Utils.findRequiredViewAsType(source, R.id.ll_bt, "field 'llBt'", AutoLinearLayout.class);
    target.backdrop = Utils.findRequiredViewAsType(source, R.id.backdrop, "field 'backdrop'", AutoLinearLayout.class);
    target.cdLl = Utils.findRequiredViewAsType(source, R.id.cd_ll, "field 'cdLl'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCourseDirectoryActivity target = this.target;
    // target is cleared before anything else, so a second unbind() hits this check and throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeader = null;
    target.ivBack = null;
    target.toolbarUsername = null;
    target.ivMenu = null;
    target.toolbar = null;
    target.tab = null;
    target.viewPager = null;
    target.btEdit = null;
    target.btNewCurriculum = null;
    target.llBt = null;
    target.backdrop = null;
    target.cdLl = null;

    // Removing the listeners stops the views from holding the anonymous classes, which reference
    // the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivMenuView.setOnClickListener(null);
    ivMenuView = null;
    btEditView.setOnClickListener(null);
    btEditView = null;
    btNewCurriculumView.setOnClickListener(null);
    btNewCurriculumView = null;
  }
}
