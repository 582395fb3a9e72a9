/*
 * Connects LiveRoomSettingActivity's bound fields to views found under a root view. Clicks on five
 * of those views are forwarded to the activity's onClick. The binding keeps its own references to
 * the clickable views so that unbind can later detach their listeners and clear every field it
 * set. The constructors run on the UI thread, and unbind may run only once.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.star.livecloud.R;

public class LiveRoomSettingActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the bindings as already cleared.
     */
    private LiveRoomSettingActivity target;

    /**
     * These are held only so unbind can remove the click listeners.
     */
    private View btScreenView;
    private View btForbiddenView;
    private View ivIntroductionPageSwitchView;
    private View btWatermarkSettingView;
    private View showFlowDialogView;

    @UiThread
    public LiveRoomSettingActivity_ViewBinding(LiveRoomSettingActivity target) {
        // Uses the window's decor view as the root, so the lookups search the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LiveRoomSettingActivity_ViewBinding(final LiveRoomSettingActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the view is missing or of the wrong type; the quoted text names the field in
        // that error.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", BGATitleBar.class);
        view = Utils.findRequiredView(source, R.id.bt_screen, "field 'btScreen' and method 'onClick'");
        target.btScreen = Utils.castView(view, R.id.bt_screen, "field 'btScreen'", LinearLayout.class);
        btScreenView = view;
        // The debouncing listener drops a rapid repeat click before forwarding it to the
        // activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Same pattern as above: a required lookup, a cast into the field, a saved reference and a
        // forwarding listener.
        view = Utils.findRequiredView(source, R.id.bt_forbidden, "field 'btForbidden' and method 'onClick'");
        target.btForbidden = Utils.castView(view, R.id.bt_forbidden, "field 'btForbidden'", LinearLayout.class);
        btForbiddenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivIntroductionPageSwitch, "field 'ivIntroductionPageSwitch' and method 'onClick'");
        target.ivIntroductionPageSwitch = Utils.castView(view, R.id.ivIntroductionPageSwitch, "field 'ivIntroductionPageSwitch'", ImageView.class);
        ivIntroductionPageSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_watermark_setting, "field 'btWatermarkSetting' and method 'onClick'");
        target.btWatermarkSetting = Utils.castView(view, R.id.bt_watermark_setting, "field 'btWatermarkSetting'", LinearLayout.class);
        btWatermarkSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_showFlowDialog, "field 'showFlowDialog' and method 'onClick'");
        target.showFlowDialog = Utils.castView(view, R.id.iv_showFlowDialog, "field 'showFlowDialog'", ImageView.class);
        showFlowDialogView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveRoomSettingActivity target = this.target;
        // A second call fails here, before anything else is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's fields are cleared so that it no longer points at these views.
        target.title = null;
        target.btScreen = null;
        target.btForbidden = null;
        target.ivIntroductionPageSwitch = null;
        target.btWatermarkSetting = null;
        target.showFlowDialog = null;

        // Each listener is removed so the views stop holding the target through the anonymous
        // listeners.
        btScreenView.setOnClickListener(null);
        btScreenView = null;
        btForbiddenView.setOnClickListener(null);
        btForbiddenView = null;
        ivIntroductionPageSwitchView.setOnClickListener(null);
        ivIntroductionPageSwitchView = null;
        btWatermarkSettingView.setOnClickListener(null);
        btWatermarkSettingView = null;
        showFlowDialogView.setOnClickListener(null);
        showFlowDialogView = null;
    }
}
