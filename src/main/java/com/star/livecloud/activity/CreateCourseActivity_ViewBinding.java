/*
 * Wires CreateCourseActivity's annotated view fields and its click handler to the views in a
 * layout. The constructor looks up each view by id and casts it to the field's type. For the five
 * clickable views it also keeps the view and installs a debouncing listener that forwards the
 * click to target.onClick. unbind reverses this: it clears the fields, detaches the five listeners
 * and drops its reference to the activity, so it can succeed only once.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.star.livecloud.R;

public class CreateCourseActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. unbind sets this to null, which is how a second unbind call is
     * detected.
     */
    private CreateCourseActivity target;

    /**
     * These are the views that were given a click listener, kept so unbind can remove exactly
     * those listeners.
     */
    private View ivCoverClickView;
    private View llClassifyClickView;
    private View btIntroductionClickView;
    private View llTypeClickView;
    private View btnCreateClickView;

    @UiThread
    public CreateCourseActivity_ViewBinding(CreateCourseActivity target) {
        // With no explicit root, views are searched from the window's decor view, so the content
        // view must already be set; onCreate calls setContentView before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CreateCourseActivity_ViewBinding(final CreateCourseActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails with the given description if the id is missing or the view has
        // a different type, so the layout must contain every bound id.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", BGATitleBar.class);
        // Each clickable view is found once, cast for its field, and that same instance gets the
        // listener.
        view = Utils.findRequiredView(source, R.id.ivCover, "field 'ivCover' and method 'onClick'");
        target.ivCover = Utils.castView(view, R.id.ivCover, "field 'ivCover'", ImageView.class);
        ivCoverClickView = view;
        // The debouncing listener filters rapid repeated clicks before they reach onClick, which
        // then tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.flCover = Utils.findRequiredViewAsType(source, R.id.flCover, "field 'flCover'", FrameLayout.class);
        target.etTitleBasesettingFragment = Utils.findRequiredViewAsType(source, R.id.et_title_basesetting_fragment, "field 'etTitleBasesettingFragment'", EditText.class);
        target.tvFenlei = Utils.findRequiredViewAsType(source, R.id.tvFenlei, "field 'tvFenlei'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llClassify, "field 'llClassify' and method 'onClick'");
        target.llClassify = Utils.castView(view, R.id.llClassify, "field 'llClassify'", LinearLayout.class);
        llClassifyClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.tvIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_introduction, "field 'tvIntroduction'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_introduction, "field 'btIntroduction' and method 'onClick'");
        target.btIntroduction = Utils.castView(view, R.id.bt_introduction, "field 'btIntroduction'", LinearLayout.class);
        btIntroductionClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llType, "field 'llType' and method 'onClick'");
        target.llType = Utils.castView(view, R.id.llType, "field 'llType'", LinearLayout.class);
        llTypeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCreate, "field 'btnCreate' and method 'onClick'");
        target.btnCreate = Utils.castView(view, R.id.btnCreate, "field 'btnCreate'", Button.class);
        btnCreateClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateCourseActivity target = this.target;
        // A second call to unbind throws rather than quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are cleared so the activity no longer holds the views once it is unbound.
        target.title = null;
        target.ivCover = null;
        target.flCover = null;
        target.etTitleBasesettingFragment = null;
        target.tvFenlei = null;
        target.llClassify = null;
        target.tvIntroduction = null;
        target.btIntroduction = null;
        target.tvType = null;
        target.llType = null;
        target.btnCreate = null;

        // The listeners are removed as well, since each anonymous listener holds the activity
        // through target.
        ivCoverClickView.setOnClickListener(null);
        ivCoverClickView = null;
        llClassifyClickView.setOnClickListener(null);
        llClassifyClickView = null;
        btIntroductionClickView.setOnClickListener(null);
        btIntroductionClickView = null;
        llTypeClickView.setOnClickListener(null);
        llTypeClickView = null;
        btnCreateClickView.setOnClickListener(null);
        btnCreateClickView = null;
    }
}
