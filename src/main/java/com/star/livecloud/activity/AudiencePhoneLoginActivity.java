/*
 * Runs four modes on one layout: code sign-in, password sign-in, register and reset password.
 * setMode chooses which fields show, and submit picks the api_type and the fields to send from the
 * mode. An SMS code can be requested only after the slide bar reaches its end, and a 60-second
 * countdown then blocks new requests. WeChat sign-in starts in wxAuth. The authorization code
 * comes back through wxReceiver and drives three chained requests: token, user info, then the
 * audience server. A successful sign-in goes to LoginUtils.signIn; a successful register or reset
 * switches to password mode.
 */
package com.star.livecloud.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.AnchorLoginBean;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.LanguageSettingActivity;
import com.star.livecloud.demo.SimpleWebviewActivity;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.myview.MySeekBar;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.LoginUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

/**
 * Audience sign-in by phone number: with an SMS code (after the slide check) or a password; also
 * register, reset password and WeChat sign-in (WXEntryActivity broadcasts the WeChat code).
 */
public class AudiencePhoneLoginActivity extends MyBaseActivity {

    /**
     * These values are also indexes into the api_type array in submit, so their order 0 to 3 must
     * match that array's order.
     */
    private static final int MODE_CODE = 0, MODE_PASSWORD = 1, MODE_REGISTER = 2, MODE_RESET = 3;

    @BindView(R.id.tvForgetPassword)
    TextView tvForgetPassword;
    @BindView(R.id.llLanguage)
    LinearLayout llLanguage;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    @BindView(R.id.tvCountryName)
    TextView tvCountryName;
    @BindView(R.id.tvCountryCode)
    TextView tvCountryCode;
    @BindView(R.id.llCountryInfo)
    LinearLayout llCountryInfo;
    @BindView(R.id.ivClear1)
    ImageView ivClear1;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.etPhoneNum)
    EditText etPhoneNum;
    @BindView(R.id.activity_verificate_sb)
    MySeekBar verificateSeekBar;
    @BindView(R.id.activity_verificatetext_tv)
    TextView verificateTextView;
    @BindView(R.id.tvGetDynamicPassword)
    TextView tvGetDynamicPassword;
    @BindView(R.id.btnChangeLoginType)
    Button btnChangeLoginType;
    @BindView(R.id.etDynamicPassword)
    EditText etDynamicPassword;
    @BindView(R.id.tvPhoneNumLogin)
    TextView tvAccountLogin;
    @BindView(R.id.ivClear2)
    ImageView ivClear2;
    @BindView(R.id.ivEyes)
    ImageView ivEyes;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.tvRegister)
    TextView tvRegister;
    @BindView(R.id.wx_login)
    ImageView wxLoginImageView;
    @BindView(R.id.btnBack)
    LinearLayout btnBack;
    @BindView(R.id.loOption)
    LinearLayout loOption;
    @BindView(R.id.btnOption)
    TextView btnOption;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.llDynamicPassword)
    LinearLayout llDynamicPassword;
    @BindView(R.id.rlVerificateSeekBar)
    RelativeLayout rlVerificateSeekBar;
    @BindView(R.id.llPassword)
    LinearLayout llPassword;
    @BindView(R.id.llRegister)
    LinearLayout llRegister;
    @BindView(R.id.llThirdLogin)
    LinearLayout llThirdLogin;

    /**
     * The current mode; it is changed only through setMode, which also updates the visible fields
     * to match.
     */
    private int mode;
    /**
     * Becomes true once the slide bar reaches its maximum, and nothing here sets it back to false,
     * so one slide allows every later code request on this screen.
     */
    private boolean verified = false;
    private boolean isShowPasswd = false;
    /**
     * Holds the running countdown so onDestroy can cancel it; each successful code request
     * replaces it with a new timer.
     */
    private CountDownTimer timer;
    /**
     * Read from the manifest meta-data in onCreate; they stay empty when the meta-data or either
     * key is missing.
     */
    private String wxAppId = "";
    private String wxSecret = "";

    /**
     * Registered in onCreate and unregistered in onDestroy; it passes the broadcast's "code" extra
     * on to wxLogin.
     */
    private final BroadcastReceiver wxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            wxLogin(intent.getStringExtra("code"));
        }
    };

    @OnClick({R.id.tvForgetPassword, R.id.llLanguage, R.id.ivLogo, R.id.llCountryInfo, R.id.ivClear1, R.id.btnLogin,
            R.id.tvGetDynamicPassword, R.id.btnChangeLoginType, R.id.tvPhoneNumLogin, R.id.ivClear2, R.id.ivEyes,
            R.id.tvRegister, R.id.wx_login, R.id.btnBack, R.id.loOption})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvForgetPassword:
                setMode(MODE_RESET);
                break;
            case R.id.tvRegister:
                setMode(MODE_REGISTER);
                break;
            case R.id.btnChangeLoginType:
                // This button is visible only in the two sign-in modes (see setMode), so here mode
                // is always MODE_CODE or MODE_PASSWORD and the tap flips between them.
                setMode(mode == MODE_CODE ? MODE_PASSWORD : MODE_CODE);
                break;
            case R.id.btnBack:
                // The back button is visible only in register and reset modes, and it returns to
                // code sign-in.
                setMode(MODE_CODE);
                break;
            case R.id.llLanguage:
                start(LanguageSettingActivity.class);
                break;
            case R.id.ivLogo:
                // The logo opens the index page only when the app base record exists; otherwise
                // the tap does nothing.
                if (APPBaseDBUtils.getAPPBaseDB() != null) {
                    start(SimpleWebviewActivity.class, new BaseIntent() {
                        @Override
                        public void setIntent(Intent intent) {
                            intent.putExtra("url", APPBaseDBUtils.getAPPBaseDB().getIndex_url());
                            intent.putExtra("from", "logo");
                        }
                    });
                }
                break;
            case R.id.llCountryInfo:
                chooseCountry();
                break;
            case R.id.ivClear1:
                etPhoneNum.setText("");
                break;
            case R.id.ivClear2:
                etPassword.setText("");
                break;
            case R.id.ivEyes:
                isShowPasswd = !isShowPasswd;
                // Changing the input type moves the cursor, so the next line puts it back at the
                // end of the text.
                etPassword.setInputType(isShowPasswd ? InputType.TYPE_CLASS_TEXT
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etPassword.setSelection(etPassword.getText().length());
                ivEyes.setImageResource(isShowPasswd ? R.drawable.nav_button_eyes_open : R.drawable.nav_button_eyes_close);
                break;
            case R.id.btnLogin:
                submit();
                break;
            case R.id.tvGetDynamicPassword:
                getCode();
                break;
            case R.id.tvPhoneNumLogin:
                // This view is bound to the field tvAccountLogin; the tap opens the account
                // sign-in screen and finishes this one.
                start(AudienceAccountLoginActivity.class);
                finish();
                break;
            case R.id.wx_login:
                wxAuth();
                break;
            case R.id.loOption:
                start(zLoginActivity.class);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience_phone_login);
        ButterKnife.bind(this);
        // The action string must match the one used by the sender of the WeChat result broadcast,
        // or wxLogin is never reached.
        registerReceiver(wxReceiver, new IntentFilter("com.dgshanger.wsy.action.wxlogin"));
        try {
            // A NameNotFoundException is only logged, which leaves both WeChat values as empty
            // strings.
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                wxAppId = meta.getString("WXAppKey", "");
                wxSecret = meta.getString("WXAppSecret", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        loOption.setVisibility(View.VISIBLE);
        btnOption.setText(getText(R.string.activity_login_anchor_login));
        AppBaseBeanDB base = APPBaseDBUtils.getAPPBaseDB();
        if (base != null) {
            MyGlideUtil.loadByBurglarproofChain(this, base.getLogo(), MyGlideUtil.getDefaulIconOptions(), ivLogo);
        }
        // The phone number is prefilled only from a stored user whose login type is not anchor and
        // who has a phone on record.
        if (UserDBUtils.getUserDB() != null && UserDBUtils.getUserDB().getLoginType() != LoginUtils.LOGIN_TYPE_ANCHOR
                && UserDBUtils.getUserDB().getUserPhone() != null) {
            etPhoneNum.setText(UserDBUtils.getUserDB().getUserPhone());
        }
        // Each clear icon shows while its field has text; the watcher acts only on edits, so it
        // does not run for text set before it is attached.
        etPhoneNum.addTextChangedListener(new ClearWatcher(ivClear1));
        etPassword.addTextChangedListener(new ClearWatcher(ivClear2));
        verificateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only reaching the maximum counts. A partial slide stays where it is released.
                // Once complete, the bar is disabled so it cannot be dragged back.
                if (progress == seekBar.getMax()) {
                    verified = true;
                    seekBar.setEnabled(false);
                    verificateTextView.setText(getText(R.string.login_slide_done));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The screen always opens in code sign-in mode.
        setMode(MODE_CODE);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(wxReceiver);
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In register or reset mode, back returns to code sign-in instead of leaving the screen.
        if (mode == MODE_REGISTER || mode == MODE_RESET) {
            setMode(MODE_CODE);
        } else {
            super.onBackPressed();
        }
    }

    /** Shows the fields of a mode: code or password sign-in, register, reset password. */
    private void setMode(int newMode) {
        mode = newMode;
        boolean login = mode == MODE_CODE || mode == MODE_PASSWORD;
        // MODE_PASSWORD hides the slide bar and the code row and shows the password row. MODE_CODE
        // shows the slide bar and code row and hides the password row. Register and reset show all
        // three.
        rlVerificateSeekBar.setVisibility(mode == MODE_PASSWORD ? View.GONE : View.VISIBLE);
        llDynamicPassword.setVisibility(mode == MODE_PASSWORD ? View.GONE : View.VISIBLE);
        llPassword.setVisibility(mode == MODE_CODE ? View.GONE : View.VISIBLE);
        btnChangeLoginType.setVisibility(login ? View.VISIBLE : View.GONE);
        llRegister.setVisibility(login ? View.VISIBLE : View.GONE);
        llThirdLogin.setVisibility(login ? View.VISIBLE : View.GONE);
        // INVISIBLE in the sign-in modes keeps the title bar layout steady; the button appears
        // only in register and reset.
        btnBack.setVisibility(login ? View.INVISIBLE : View.VISIBLE);
        // The toggle's label names the other sign-in mode: in code mode it offers password
        // sign-in, and in password mode it offers code sign-in.
        btnChangeLoginType.setText(getText(mode == MODE_CODE ? R.string.login_password_login : R.string.login_code_login));
        etPassword.setHint(getText(mode == MODE_RESET ? R.string.login_new_password_hint : R.string.activity_login_passwd_hint));
        tvTitle.setText(getText(login ? R.string.activity_login_audience_login
                : mode == MODE_REGISTER ? R.string.login_register : R.string.login_reset_password));
        btnLogin.setText(getText(login ? R.string.login_login
                : mode == MODE_REGISTER ? R.string.login_register : R.string.login_submit));
    }

    private void chooseCountry() {
        final String[] names = getResources().getStringArray(R.array.login_country_names);
        final String[] codes = getResources().getStringArray(R.array.login_country_codes);
        new AlertDialog.Builder(this).setTitle(getText(R.string.login_country_title))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvCountryName.setText(names[which]);
                        // The code is stored in the label with a leading "+", and areaCode strips
                        // it again before it is sent.
                        tvCountryCode.setText("+" + codes[which]);
                    }
                }).show();
    }

    private String areaCode() {
        // Every "+" is removed, so a label of "+1" is sent as "1"; the value comes from whatever
        // the label holds.
        return tvCountryCode.getText().toString().replace("+", "");
    }

    private void getCode() {
        final String phone = etPhoneNum.getText().toString().trim();
        if (phone.isEmpty()) {
            displayToastShort(getString(R.string.login_phone_hint));
            return;
        }
        // A code request needs a non-empty phone number and a completed slide, checked in that
        // order.
        if (!verified) {
            displayToastShort(getString(R.string.login_slide_first));
            return;
        }
        // Register and reset modes ask for their own code type; code and password modes both ask
        // for a login code.
        final String apiType = mode == MODE_REGISTER ? OkUtil.GET_MEMBER_PHONE_REGISTER_CODE
                : mode == MODE_RESET ? OkUtil.GET_ACCOUNT_RESET_PASSWORD_CODE : OkUtil.GET_MEMBER_PHONE_LOGIN_CODE;
        // Disabled before the request so it cannot be sent twice. It is enabled again on a failed
        // reply, on a network error, or when the countdown ends.
        tvGetDynamicPassword.setEnabled(false);
        OkUtil.postAudience(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", apiType);
                params.put("phone", phone);
                params.put("area_code", areaCode());
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                toastMsg(response.body().msg);
                if (response.body().errcode == 1) {
                    startCountDown();
                } else {
                    tvGetDynamicPassword.setEnabled(true);
                }
            }

            @Override
            public void onError(Response<ResponseBean> response) {
                displayToastShort(getString(R.string.alert_internet_error));
                tvGetDynamicPassword.setEnabled(true);
            }
        });
    }

    private void startCountDown() {
        // Sixty seconds with a tick each second; the label shows whole seconds left, so 42300 ms
        // remaining shows as 42.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetDynamicPassword.setText(getString(R.string.login_code_countdown, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                tvGetDynamicPassword.setText(getText(R.string.login_get_code));
                tvGetDynamicPassword.setEnabled(true);
            }
        }.start();
    }

    /** Sign-in (code or password), register or reset, as the mode says. */
    private void submit() {
        final String phone = etPhoneNum.getText().toString().trim();
        final String code = etDynamicPassword.getText().toString().trim();
        final String password = etPassword.getText().toString();
        if (phone.isEmpty()) {
            displayToastShort(getString(R.string.login_phone_hint));
            return;
        } else if (mode != MODE_PASSWORD && code.isEmpty()) {
            displayToastShort(getString(R.string.login_code_hint));
            return;
        } else if (mode != MODE_CODE && password.isEmpty()) {
            displayToastShort(getString(R.string.activity_login_passwd_hint));
            return;
        }
        if (getThread_flag())
            return;
        setThread_flag(true);
        MyUtil.hideKeyboard(mContext);
        showLoadingDialog();
        // The mode is captured here so that a mode change during the request does not alter the
        // parameters or how the reply is handled.
        final int sentMode = mode;
        OkUtil.postAudience(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                // Indexed by sentMode: 0 phone code login, 1 phone password login, 2 register, 3
                // reset. The code and password fields are added to match the same rules as the
                // checks above.
                params.put("api_type", new String[]{OkUtil.MEMBER_PHONE_LOGIN, OkUtil.MEMBER_PHONE_PWD_LOGIN,
                        OkUtil.MEMBER_PHONE_REGISTER, OkUtil.ACCOUNT_RESET_PASSWORD_CODE}[sentMode]);
                params.put("phone", phone);
                params.put("area_code", areaCode());
                if (sentMode != MODE_PASSWORD)
                    params.put("code", code);
                if (sentMode != MODE_CODE)
                    params.put("password", password);
            }
        }, new JsonCallback<AnchorLoginBean>() {
            @Override
            public void onSuccess(Response<AnchorLoginBean> response) {
                toastMsg(response.body().msg);
                if (response.body().errcode != 1)
                    return;
                // After a register or reset succeeds, the screen switches to password sign-in,
                // with the phone and password fields still filled in.
                if (sentMode == MODE_CODE || sentMode == MODE_PASSWORD) {
                    LoginUtils.signIn(AudiencePhoneLoginActivity.this, response.body(), phone, password, LoginUtils.LOGIN_TYPE_AUDIENCE);
                } else {
                    setMode(MODE_PASSWORD);
                }
            }

            @Override
            public void onError(Response<AnchorLoginBean> response) {
                displayToastShort(getString(R.string.alert_internet_error));
            }

            @Override
            public void onFinish() {
                setThread_flag(false);
                hideLoading();
            }
        });
    }

    private void wxAuth() {
        // WeChat is checked before anything else; without it the user gets a toast and no request
        // is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, wxAppId, true);
        if (!api.isWXAppInstalled()) {
            displayToastShort(getString(R.string.login_wx_not_installed));
            return;
        }
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        // The userinfo scope is what lets the later user-info call in wxLogin return the nickname
        // and avatar.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    /** WeChat code → access token → user info → weixin_oauth_login on the audience API. */
    private void wxLogin(final String code) {
        // This loading dialog is hidden by WxCallback when a WeChat step fails, or by
        // wxServerLogin's onFinish at the end of the chain.
        showLoadingDialog();
        // Step one exchanges the authorization code, with the app id and secret, for an access
        // token and openid.
        OkUtil.postWX(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("appid", wxAppId);
                params.put("secret", wxSecret);
                params.put("code", code);
                params.put("grant_type", "authorization_code");
            }
        }, new WxCallback(new WxStep() {
            @Override
            public void onReply(final JSONObject token) {
                // Step two uses that token and openid to fetch the user's profile, which is passed
                // on to wxServerLogin.
                OkUtil.getWXInfo(AudiencePhoneLoginActivity.this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        params.put("access_token", token.getString("access_token"));
                        params.put("openid", token.getString("openid"));
                    }
                }, new WxCallback(new WxStep() {
                    @Override
                    public void onReply(JSONObject info) {
                        wxServerLogin(info);
                    }
                }));
            }
        }));
    }

    private void wxServerLogin(final JSONObject info) {
        OkUtil.postAudience(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.WEIXIN_OAUTH_LOGIN);
                // The WeChat profile fields are sent unchanged; getString returns null for any key
                // the reply lacks.
                params.put("openid", info.getString("openid"));
                params.put("unionid", info.getString("unionid"));
                params.put("nickname", info.getString("nickname"));
                params.put("headimgurl", info.getString("headimgurl"));
            }
        }, new JsonCallback<AnchorLoginBean>() {
            @Override
            public void onSuccess(Response<AnchorLoginBean> response) {
                toastMsg(response.body().msg);
                if (response.body().errcode == 1) {
                    // The WeChat nickname is used as the account and the password is empty, since
                    // this sign-in has no password.
                    LoginUtils.signIn(AudiencePhoneLoginActivity.this, response.body(), info.getString("nickname"), "", LoginUtils.LOGIN_TYPE_AUDIENCE);
                }
            }

            @Override
            public void onError(Response<AnchorLoginBean> response) {
                displayToastShort(getString(R.string.alert_internet_error));
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    private interface WxStep {
        void onReply(JSONObject reply);
    }

    /** A WeChat API reply: the next step gets it when it carries an openid, else the sign-in ends with a toast. */
    private class WxCallback extends JsonCallback<String> {
        private final WxStep next;

        WxCallback(WxStep next) {
            this.next = next;
        }

        @Override
        public void onSuccess(Response<String> response) {
            // A body that fails to parse is caught and leaves reply null, so it takes the failure
            // branch below.
            JSONObject reply = null;
            try {
                reply = JSON.parseObject(response.body());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // A reply without an openid, such as a WeChat error object, ends the chain here
            // instead of calling the next step.
            if (reply != null && reply.getString("openid") != null) {
                next.onReply(reply);
            } else {
                // The chain stops here and never reaches wxServerLogin's onFinish, so the loading
                // dialog must be hidden here.
                hideLoading();
                displayToastShort(getString(R.string.login_wx_failed));
            }
        }

        @Override
        public void onError(Response<String> response) {
            hideLoading();
            displayToastShort(getString(R.string.alert_internet_error));
        }
    }

    private void toastMsg(String msg) {
        // Null or empty server messages are skipped, so no blank toast appears.
        if (!TextUtils.isEmpty(msg))
            displayToastShort(msg);
    }

    /** Shows the clear icon while its field has text. */
    private static class ClearWatcher implements TextWatcher {
        private final View clear;

        ClearWatcher(View clear) {
            this.clear = clear;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // GONE when the field is empty, so the icon takes no space in the row.
            clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
