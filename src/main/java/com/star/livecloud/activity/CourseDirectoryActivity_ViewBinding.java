/*
 * Wires CourseDirectoryActivity's @BindView fields and @OnClick handler. The constructor looks up
 * each view by id in the source view, casts it to the field's type and fails if the view is
 * absent. Back, menu, edit and new-curriculum also get a debounced click listener that forwards to
 * target.onClick. Those four views are kept in fields so that unbind can remove their listeners
 * after nulling every bound field. The single-argument constructor reads the window's decor view,
 * so setContentView must already have run. Each instance supports one unbind.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ButtonBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.star.livecloud.R;
import com.star.livecloud.myview.JudgeNestedScrollView;
import com.zhy.autolayout.AutoLinearLayout;

public class CourseDirectoryActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind finds it null and throws.
   */
  private CourseDirectoryActivity target;

  /**
   * These four views are held only so unbind can detach their click listeners.
   */
  private View ivBackView;
  private View ivMenuView;
  private View btEditView;
  private View btNewCurriculumView;

  @UiThread
  public CourseDirectoryActivity_ViewBinding(CourseDirectoryActivity target) {
    // The activity's whole window content serves as the view source.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseDirectoryActivity_ViewBinding(final CourseDirectoryActivity target, View source) {
    this.target = target;

    View view;
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    target.collapse = Utils.findRequiredViewAsType(source, R.id.collapse, "field 'collapse'", CollapsingToolbarLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", JudgeNestedScrollView.class);
    // findRequiredView and castView are separate steps so the same view can also receive a
    // listener. The description names both the field and the method for the failure message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbarUsername = Utils.findRequiredViewAsType(source, R.id.toolbar_username, "field 'toolbarUsername'", TextView.class);
    target.buttonBarLayout = Utils.findRequiredViewAsType(source, R.id.buttonBarLayout, "field 'buttonBarLayout'", ButtonBarLayout.class);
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
    target.flActivity = Utils.findRequiredViewAsType(source, R.id.fl_activity, "field 'flActivity'", FrameLayout.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", SlidingTabLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_edit, "field 'btEdit' and method 'onClick'");
    target.btEdit = Utils.castView(view, R.id.bt_edit, "field 'btEdit'", LinearLayout.class);
    btEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_new_curriculum, "field 'btNewCurriculum' and method 'onClick'");
    target.btNewCurriculum = Utils.castView(view, R.id.bt_new_curriculum, "field 'btNewCurriculum'", LinearLayout.class);
    btNewCurriculumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llBt = Utils.findRequiredViewAsType(source, R.id.ll_bt, "field 'llBt'", LinearLayout.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", SlidingTabLayout.class);
    target.auto = Utils.findRequiredViewAsType(source, R.id.auto, "field 'auto'", AutoLinearLayout.class);
    target.llTabs = Utils.findRequiredViewAsType(source, R.id.ll_tabs, "field 'llTabs'", AutoLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDirectoryActivity target = this.target;
    // Guards against a second unbind, which would otherwise hit the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeader = null;
    target.collapse = null;
    target.viewPager = null;
    target.scrollView = null;
    target.ivBack = null;
    target.toolbarUsername = null;
    target.buttonBarLayout = null;
    target.ivMenu = null;
    target.toolbar = null;
    target.flActivity = null;
    target.tabs = null;
    target.btEdit = null;
    target.btNewCurriculum = null;
    target.llBt = null;
    target.tab = null;
    target.auto = null;
    target.llTabs = null;

    // Removing the listeners stops these views from calling back into the activity after
    // unbinding.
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
