/*
 * Reads an account and password, stops with a toast when either is empty, then posts one
 * audience-API request. When the reply's errcode is 1, it hands the reply and the typed
 * credentials to LoginUtils.signIn. A thread flag is set before the request and cleared in
 * onFinish, so taps made while a request is pending send nothing. The other click targets open
 * other screens. The anchor and phone options finish this screen, so it is replaced rather than
 * stacked.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.AnchorLoginBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.LanguageSettingActivity;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.LoginUtils;
import com.star.livecloud.utils.OkUtil;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

/**
 * Audience sign-in with account and password (member_login); links to phone sign-in, anchor
 * sign-in and the language screen.
 */
public class AudienceAccountLoginActivity extends MyBaseActivity implements View.OnClickListener {

    private EditText etAccount;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience_account_login);
        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);
        // INVISIBLE rather than GONE keeps the title bar's layout in place while the back button
        // cannot be seen or tapped.
        findViewById(R.id.btnBack).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tvTitle)).setText(getText(R.string.activity_login_audience_login));
        findViewById(R.id.loOption).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.btnOption)).setText(getText(R.string.activity_login_anchor_login));
        // This activity is the single listener for all four views; onClick tells them apart by
        // view id.
        for (int id : new int[]{R.id.loOption, R.id.llLanguage, R.id.btnLogin, R.id.tvPhoneNumLogin}) {
            findViewById(id).setOnClickListener(this);
        }
        // The logo loads only when the cached app base record exists; otherwise the layout's
        // default image stays.
        if (APPBaseDBUtils.getAPPBaseDB() != null) {
            MyGlideUtil.loadByBurglarproofChain(this, APPBaseDBUtils.getAPPBaseDB().getLogo(),
                    MyGlideUtil.getDefaulIconOptions(), (ImageView) findViewById(R.id.ivLogo));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loOption:
                start(zLoginActivity.class);
                finish();
                break;
            case R.id.llLanguage:
                start(LanguageSettingActivity.class);
                break;
            case R.id.tvPhoneNumLogin:
                // The phone sign-in screen is opened with the loginType extra set to
                // TYPE_PHONE_ACCOUNT, and this screen then finishes.
                start(AudiencePhoneLoginActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("loginType", "TYPE_PHONE_ACCOUNT");
                    }
                });
                finish();
                break;
            case R.id.btnLogin:
                login();
                break;
        }
    }

    private void login() {
        // The account is trimmed but the password is not, so spaces in a password are sent exactly
        // as typed.
        final String account = etAccount.getText().toString().trim();
        final String password = etPassword.getText().toString();
        if (account.isEmpty()) {
            displayToastShort(getString(R.string.login_account_hint));
            return;
        } else if (password.isEmpty()) {
            displayToastShort(getString(R.string.activity_login_passwd_hint));
            return;
        }
        // A request is already pending, so this tap is dropped; the flag is cleared only in
        // onFinish below.
        if (getThread_flag())
            return;
        setThread_flag(true);
        MyUtil.hideKeyboard(mContext);
        showLoadingDialog();
        OkUtil.postAudience(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.MEMBER_LOGIN);
                params.put("account", account);
                params.put("password", password);
            }
        }, new JsonCallback<AnchorLoginBean>() {
            @Override
            public void onSuccess(Response<AnchorLoginBean> response) {
                // The server's message is toasted whether or not sign-in succeeded; only errcode 1
                // counts as success and triggers signIn.
                if (!TextUtils.isEmpty(response.body().msg))
                    displayToastShort(response.body().msg);
                if (response.body().errcode == 1)
                    LoginUtils.signIn(AudienceAccountLoginActivity.this, response.body(), account, password, LoginUtils.LOGIN_TYPE_AUDIENCE);
            }

            @Override
            public void onError(Response<AnchorLoginBean> response) {
                displayToastShort(getString(R.string.alert_internet_error));
            }

            // onFinish runs after both onSuccess and onError, so the flag and the loading dialog
            // are released on every outcome.
            @Override
            public void onFinish() {
                setThread_flag(false);
                hideLoading();
            }
        });
    }
}
