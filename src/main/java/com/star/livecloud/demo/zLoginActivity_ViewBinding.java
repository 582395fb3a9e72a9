/*
 * Connects zLoginActivity's fields and click handling to its layout through ButterKnife. The
 * constructor looks up each id under the source view, casts it and assigns it to the activity's
 * field. Clickable views get a DebouncingOnClickListener that forwards to onViewClicked, and they
 * are also kept in this object's own fields. unbind uses those fields to detach the listeners and
 * null out the activity's references; it can run only once.
 */
package com.star.livecloud.demo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.star.livecloud.R;

/**
 * One instance per bound activity. target stays set until unbind, which is what marks the binding
 * as live.
 */
public class zLoginActivity_ViewBinding implements Unbinder {
  private zLoginActivity target;

  /**
   * The clickable views are kept only so unbind can remove their listeners after the activity's
   * fields are nulled.
   */
  private View ivLogoView;
  private View loOptionView;
  private View ivEyesView;
  private View llLanguageView;
  private View btnLoginView;
  private View ivClear1View;
  private View ivClear2View;
  private View tvProtocolView;

  @UiThread
  public zLoginActivity_ViewBinding(zLoginActivity target) {
    // Uses the window's decor view as the lookup root, so every id must sit somewhere in the
    // activity's content hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public zLoginActivity_ViewBinding(final zLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time when the id is missing from the layout, instead of
    // leaving a null field to fail later.
    view = Utils.findRequiredView(source, R.id.ivLogo, "field 'ivLogo' and method 'onViewClicked'");
    target.ivLogo = Utils.castView(view, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    ivLogoView = view;
    // The debouncing listener ignores taps that arrive while an earlier click is still being
    // dispatched, which reduces duplicate login requests from fast double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.back = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'back'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.loOption, "field 'loOption' and method 'onViewClicked'");
    target.loOption = Utils.castView(view, R.id.loOption, "field 'loOption'", LinearLayout.class);
    loOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.btnOption = Utils.findRequiredViewAsType(source, R.id.btnOption, "field 'btnOption'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivEyes, "field 'ivEyes' and method 'onViewClicked'");
    target.ivEyes = Utils.castView(view, R.id.ivEyes, "field 'ivEyes'", ImageView.class);
    ivEyesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llLanguage, "field 'llLanguage' and method 'onViewClicked'");
    target.llLanguage = Utils.castView(view, R.id.llLanguage, "field 'llLanguage'", LinearLayout.class);
    llLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClear1, "field 'ivClear1' and method 'onViewClicked'");
    target.ivClear1 = Utils.castView(view, R.id.ivClear1, "field 'ivClear1'", ImageView.class);
    ivClear1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClear2, "field 'ivClear2' and method 'onViewClicked'");
    target.ivClear2 = Utils.castView(view, R.id.ivClear2, "field 'ivClear2'", ImageView.class);
    ivClear2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.etAccount, "field 'etAccount'", EditText.class);
    // The password field is bound to the layout id etDynamicPassword, not to an id named after the
    // field.
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etDynamicPassword, "field 'etPassword'", EditText.class);
    target.llProtocol = Utils.findRequiredViewAsType(source, R.id.llProtocol, "field 'llProtocol'", LinearLayout.class);
    // tvProtocol has no field in the activity; it is looked up only to attach the click that opens
    // the protocol page.
    view = Utils.findRequiredView(source, R.id.tvProtocol, "method 'onViewClicked'");
    tvProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    zLoginActivity target = this.target;
    // A second unbind throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.back = null;
    target.tvTitle = null;
    target.loOption = null;
    target.btnOption = null;
    target.ivEyes = null;
    target.llLanguage = null;
    target.btnLogin = null;
    target.ivClear1 = null;
    target.ivClear2 = null;
    target.etAccount = null;
    target.etPassword = null;
    target.llProtocol = null;

    // Removing each listener drops the anonymous class's reference to the activity, so the views
    // no longer keep it reachable.
    ivLogoView.setOnClickListener(null);
    ivLogoView = null;
    loOptionView.setOnClickListener(null);
    loOptionView = null;
    ivEyesView.setOnClickListener(null);
    ivEyesView = null;
    llLanguageView.setOnClickListener(null);
    llLanguageView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    ivClear1View.setOnClickListener(null);
    ivClear1View = null;
    ivClear2View.setOnClickListener(null);
    ivClear2View = null;
    tvProtocolView.setOnClickListener(null);
    tvProtocolView = null;
  }
}
