/*
 * Wires the login activity's layout into its fields and sends taps to a single handler, using
 * Butter Knife's runtime helpers. The constructor looks up each required view under the source
 * root, casts it to the field's declared type and stores it on the target activity. Fifteen of
 * those views also get a debounced click listener that calls target.onViewClicked with the tapped
 * view. The class keeps its own reference to each clickable view so that unbind can detach the
 * listeners after clearing the activity's 29 fields. Construction needs the layout already in
 * place, and unbind may run only once.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.star.livecloud.R;
import com.star.livecloud.myview.MySeekBar;

public class AudiencePhoneLoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private AudiencePhoneLoginActivity target;

  /**
   * Each View field like this one holds a clickable view found in the constructor. It is kept only
   * so unbind can remove that view's listener; the activity's own typed field is cleared
   * separately.
   */
  private View tvForgetPasswordView;

  private View llLanguageView;

  private View ivLogoView;

  private View llCountryInfoView;

  private View ivClear1View;

  private View btnLoginView;

  private View tvGetDynamicPasswordView;

  private View btnChangeLoginTypeView;

  private View tvAccountLoginView;

  private View ivClear2View;

  private View ivEyesView;

  private View tvRegisterView;

  private View wxLoginView;

  private View btnBackView;

  private View loOptionView;

  /**
   * Convenience constructor that searches from the window's decor view. setContentView must
   * already have run, or every required lookup below fails.
   */
  @UiThread
  public AudiencePhoneLoginActivity_ViewBinding(AudiencePhoneLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view. target is final so the anonymous listeners can capture it. A
   * lookup throws if its id is absent from source or if the view is not of the requested class. A
   * layout edit that drops or retypes one of these ids therefore breaks construction.
   */
  @UiThread
  public AudiencePhoneLoginActivity_ViewBinding(final AudiencePhoneLoginActivity target,
      View source) {
    this.target = target;

    // Reused for each clickable view. The untyped lookup is cast into the activity's field, gets
    // the listener and is saved in the matching View field.
    View view;
    // The description string is used only in the exception message when the id cannot be found.
    view = Utils.findRequiredView(source, R.id.tvForgetPassword, "field 'tvForgetPassword' and method 'onViewClicked'");
    target.tvForgetPassword = Utils.castView(view, R.id.tvForgetPassword, "field 'tvForgetPassword'", TextView.class);
    tvForgetPasswordView = view;
    // The debouncing listener ignores a repeat click that arrives before it re-enables itself on
    // the main loop, so a quick double tap calls onViewClicked once. Every listener here forwards
    // to the same handler, which must tell the sources apart by the view it is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llLanguage, "field 'llLanguage' and method 'onViewClicked'");
    target.llLanguage = Utils.castView(view, R.id.llLanguage, "field 'llLanguage'", LinearLayout.class);
    llLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivLogo, "field 'ivLogo' and method 'onViewClicked'");
    target.ivLogo = Utils.castView(view, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    ivLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Display-only views use findRequiredViewAsType, which finds and casts in one call and
    // attaches no listener.
    target.tvCountryName = Utils.findRequiredViewAsType(source, R.id.tvCountryName, "field 'tvCountryName'", TextView.class);
    target.tvCountryCode = Utils.findRequiredViewAsType(source, R.id.tvCountryCode, "field 'tvCountryCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llCountryInfo, "field 'llCountryInfo' and method 'onViewClicked'");
    target.llCountryInfo = Utils.castView(view, R.id.llCountryInfo, "field 'llCountryInfo'", LinearLayout.class);
    llCountryInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClear1, "field 'ivClear1' and method 'onViewClicked'");
    target.ivClear1 = Utils.castView(view, R.id.ivClear1, "field 'ivClear1'", ImageView.class);
    ivClear1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.etPhoneNum, "field 'etPhoneNum'", EditText.class);
    // The layout element for this id must be MySeekBar or a subclass, or the cast check throws.
    target.verificateSeekBar = Utils.findRequiredViewAsType(source, R.id.activity_verificate_sb, "field 'verificateSeekBar'", MySeekBar.class);
    target.verificateTextView = Utils.findRequiredViewAsType(source, R.id.activity_verificatetext_tv, "field 'verificateTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvGetDynamicPassword, "field 'tvGetDynamicPassword' and method 'onViewClicked'");
    target.tvGetDynamicPassword = Utils.castView(view, R.id.tvGetDynamicPassword, "field 'tvGetDynamicPassword'", TextView.class);
    tvGetDynamicPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChangeLoginType, "field 'btnChangeLoginType' and method 'onViewClicked'");
    target.btnChangeLoginType = Utils.castView(view, R.id.btnChangeLoginType, "field 'btnChangeLoginType'", Button.class);
    btnChangeLoginTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etDynamicPassword = Utils.findRequiredViewAsType(source, R.id.etDynamicPassword, "field 'etDynamicPassword'", EditText.class);
    // The id tvPhoneNumLogin fills the field tvAccountLogin. The lookup uses the id, but the
    // message strings name the field, so a missing view is reported as tvAccountLogin.
    view = Utils.findRequiredView(source, R.id.tvPhoneNumLogin, "field 'tvAccountLogin' and method 'onViewClicked'");
    target.tvAccountLogin = Utils.castView(view, R.id.tvPhoneNumLogin, "field 'tvAccountLogin'", TextView.class);
    tvAccountLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClear2, "field 'ivClear2' and method 'onViewClicked'");
    target.ivClear2 = Utils.castView(view, R.id.ivClear2, "field 'ivClear2'", ImageView.class);
    ivClear2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivEyes, "field 'ivEyes' and method 'onViewClicked'");
    target.ivEyes = Utils.castView(view, R.id.ivEyes, "field 'ivEyes'", ImageView.class);
    ivEyesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvRegister, "field 'tvRegister' and method 'onViewClicked'");
    target.tvRegister = Utils.castView(view, R.id.tvRegister, "field 'tvRegister'", TextView.class);
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The id wx_login feeds the field wxLoginImageView and the stored wxLoginView. The three names
    // differ but all refer to one view.
    view = Utils.findRequiredView(source, R.id.wx_login, "field 'wxLoginImageView' and method 'onViewClicked'");
    target.wxLoginImageView = Utils.castView(view, R.id.wx_login, "field 'wxLoginImageView'", ImageView.class);
    wxLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onViewClicked'");
    // btnBack is typed as LinearLayout, so the layout must use a LinearLayout or a subclass for
    // this id.
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", LinearLayout.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.loOption, "field 'loOption' and method 'onViewClicked'");
    target.loOption = Utils.castView(view, R.id.loOption, "field 'loOption'", LinearLayout.class);
    loOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The remaining labels and containers get fields only. No listener is attached, so taps on
    // them never reach onViewClicked.
    target.btnOption = Utils.findRequiredViewAsType(source, R.id.btnOption, "field 'btnOption'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.llDynamicPassword = Utils.findRequiredViewAsType(source, R.id.llDynamicPassword, "field 'llDynamicPassword'", LinearLayout.class);
    target.rlVerificateSeekBar = Utils.findRequiredViewAsType(source, R.id.rlVerificateSeekBar, "field 'rlVerificateSeekBar'", RelativeLayout.class);
    target.llPassword = Utils.findRequiredViewAsType(source, R.id.llPassword, "field 'llPassword'", LinearLayout.class);
    target.llRegister = Utils.findRequiredViewAsType(source, R.id.llRegister, "field 'llRegister'", LinearLayout.class);
    target.llThirdLogin = Utils.findRequiredViewAsType(source, R.id.llThirdLogin, "field 'llThirdLogin'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target and then nulling it before anything else makes a second call throw instead of
    // clearing again. The local copy is still used below to clear the fields.
    AudiencePhoneLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all 29 fields set in the constructor, so the activity no longer holds the view tree.
    target.tvForgetPassword = null;
    target.llLanguage = null;
    target.ivLogo = null;
    target.tvCountryName = null;
    target.tvCountryCode = null;
    target.llCountryInfo = null;
    target.ivClear1 = null;
    target.btnLogin = null;
    target.etPhoneNum = null;
    target.verificateSeekBar = null;
    target.verificateTextView = null;
    target.tvGetDynamicPassword = null;
    target.btnChangeLoginType = null;
    target.etDynamicPassword = null;
    target.tvAccountLogin = null;
    target.ivClear2 = null;
    target.ivEyes = null;
    target.etPassword = null;
    target.tvRegister = null;
    target.wxLoginImageView = null;
    target.btnBack = null;
    target.loOption = null;
    target.btnOption = null;
    target.tvTitle = null;
    target.llDynamicPassword = null;
    target.rlVerificateSeekBar = null;
    target.llPassword = null;
    target.llRegister = null;
    target.llThirdLogin = null;

    // Each listener captures target, so listeners left on the views would keep the activity
    // reachable. They are detached first, and then the stored reference is dropped.
    tvForgetPasswordView.setOnClickListener(null);
    tvForgetPasswordView = null;
    llLanguageView.setOnClickListener(null);
    llLanguageView = null;
    ivLogoView.setOnClickListener(null);
    ivLogoView = null;
    llCountryInfoView.setOnClickListener(null);
    llCountryInfoView = null;
    ivClear1View.setOnClickListener(null);
    ivClear1View = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvGetDynamicPasswordView.setOnClickListener(null);
    tvGetDynamicPasswordView = null;
    btnChangeLoginTypeView.setOnClickListener(null);
    btnChangeLoginTypeView = null;
    tvAccountLoginView.setOnClickListener(null);
    tvAccountLoginView = null;
    ivClear2View.setOnClickListener(null);
    ivClear2View = null;
    ivEyesView.setOnClickListener(null);
    ivEyesView = null;
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
    wxLoginView.setOnClickListener(null);
    wxLoginView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    loOptionView.setOnClickListener(null);
    loOptionView = null;
  }
}
