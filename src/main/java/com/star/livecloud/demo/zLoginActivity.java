/*
 * Runs the anchor login screen. It pre-fills the account from the stored user when that user last
 * logged in as an anchor, and keeps the login button enabled only while both fields hold non-blank
 * text. Login posts the account, password and stored c_id through OkUtil.postAnchor. Reply code 1
 * stores the user via setUserInfo and opens MainActivity, while code 10108 passes a server list
 * and the typed credentials to SelectServerActivity. A thread flag blocks a second request until
 * onFinish clears it. A local broadcast or a double back press ends the screen.
 */
package com.star.livecloud.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.igexin.sdk.PushManager;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.AudienceAccountLoginActivity;
import com.star.livecloud.activity.AudiencePhoneLoginActivity;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.activity.SelectServerActivity;
import com.star.livecloud.bean.AnchorLoginBean;
import com.star.livecloud.bean.GetProtocoBean;
import com.star.livecloud.bean.RsBean;
import com.star.livecloud.bean.SrBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.service.GetuiPushIntentService;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.LoginUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

/**
 * Also acts as View.OnClickListener so the protocol dialog built in show_Protocol reports its
 * confirm and cancel buttons to onClick.
 */
public class zLoginActivity extends MyBaseActivity implements View.OnClickListener {

    @BindView(R.id.btnBack)
    LinearLayout back;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnOption)
    TextView btnOption;
    @BindView(R.id.loOption)
    LinearLayout loOption;
    @BindView(R.id.ivEyes)
    ImageView ivEyes;
    @BindView(R.id.llLanguage)
    LinearLayout llLanguage;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.ivClear1)
    ImageView ivClear1;
    @BindView(R.id.ivClear2)
    ImageView ivClear2;
    @BindView(R.id.etAccount)
    EditText etAccount;
    @BindView(R.id.etDynamicPassword)
    EditText etPassword;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    @BindView(R.id.llProtocol)
    LinearLayout llProtocol;
    /**
     * Read in onCreate from the launching intent's "callType" int extra, 0 when the extra is
     * absent.
     */
    private int callType;

    /**
     * Single click dispatcher: the generated binding routes every id listed here to this method,
     * and the switch picks the action by view id.
     */
    @OnClick({R.id.llLanguage, R.id.btnLogin, R.id.ivClear1, R.id.ivClear2, R.id.loOption, R.id.ivEyes, R.id.ivLogo, R.id.tvProtocol})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                checkUser();
                break;
            case R.id.ivClear1:
                etAccount.setText("");
                ivClear1.setVisibility(View.GONE);
                break;
            case R.id.ivClear2:
                // setText("") also fires the password watcher, but login is disabled here too so
                // an empty password never leaves the button usable.
                etPassword.setText("");
                ivClear2.setVisibility(View.GONE);
                btnLogin.setEnabled(false);
                break;
            case R.id.ivEyes:
                // isShowPasswd mirrors the current mode. Changing the input type moves the caret,
                // so the selection is put back at the end in both branches.
                if (isShowPasswd) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPassword.setSelection(etPassword.getText().toString().length());
                    ivEyes.setImageResource(R.drawable.nav_button_eyes_close);
                    isShowPasswd = false;
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    etPassword.setSelection(etPassword.getText().toString().length());  //将光标放到末尾
                    ivEyes.setImageResource(R.drawable.nav_button_eyes_open);
                    isShowPasswd = true;
                }
                break;
            case R.id.ivLogo:
                // The logo opens the stored site index url in the web view, with "from" set to
                // "logo".
                start(SimpleWebviewActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("url", APPBaseDBUtils.getAPPBaseDB().getIndex_url());
                        intent.putExtra("from", "logo");
                    }
                });
                break;
            case R.id.llLanguage:
                start(LanguageSettingActivity.class);
                break;
            case R.id.loOption:
                Intent intent ;
                // Bind type "1" sends the user to the phone form with loginType
                // TYPE_PHONE_ACCOUNT, and any other value goes to the account form. This screen
                // finishes either way, so back does not return here.
                if(APPBaseDBUtils.getAPPBaseDB().getSystem_bind_type().equals("1"))
                {
                    intent= new Intent(mContext, AudiencePhoneLoginActivity.class);
                    intent.putExtra("loginType", "TYPE_PHONE_ACCOUNT");
                }
                else
                {
                    intent= new Intent(mContext, AudienceAccountLoginActivity.class);
                }
                startActivity(intent);
                finish();
                break;

            case R.id.tvProtocol:
                // Reachable only when llProtocol was made visible in InitView, that is, when a
                // protocol url exists.
                start(SimpleWebviewActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("url", APPBaseDBUtils.getAPPBaseDB().getMaster_protocol_url());
                    }
                });
                break;
        }
    }

    /**
     * Starts false to match the masked input type the password field starts with.
     */
    private boolean isShowPasswd = false;
    /**
     * Set by the first back press and cleared by a Runnable 2000 ms later. A second press inside
     * that window exits.
     */
    boolean isPressedBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_anchor_login);
        ButterKnife.bind(this);
        // isProtocol is loaded from the boolean preference "isProtocol"; onClick writes it back
        // when the user agrees.
        isProtocol = MyUtil.getBooleanPreferences(mContext,"isProtocol");

        // 注册广播，收到后关闭当前页面
        IntentFilter intentfilter = new IntentFilter();
        // Registered with LocalBroadcastManager, so only local broadcasts with this exact action
        // reach the receiver, not system-wide ones.
        intentfilter.addAction("com.star.alivc.action.CloseDengluActivity");
        myReceiver = new MyBroadcastReceiver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, intentfilter);

        callType = getIntent().getIntExtra("callType", 0);
        InitView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Ends the activity on the close action. A null intent or null action is ignored, so the
     * equals call never sees null.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent == null) || (intent.getAction() == null))
                return;
            String action = intent.getAction();

            if (action.equals("com.star.alivc.action.CloseDengluActivity")) {
                finish();
            }
        }
    }

    private MyBroadcastReceiver myReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it the manager would keep the receiver,
        // and with it this activity, alive after destruction.
        if (myReceiver != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
    }

    private void InitView() {
        // The title-bar back button is hidden, so leaving is done through the double back press in
        // onKeyDown.
        back.setVisibility(View.INVISIBLE);
        tvTitle.setText(getText(R.string.activity_login_anchor_login));
        loOption.setVisibility(View.VISIBLE);
        btnOption.setVisibility(View.VISIBLE);
        btnOption.setText(getText(R.string.activity_login_audience_login));

        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher re-checks both fields because a change in either can flip the
                // button. For example, account "a" with password "  " trims to empty and keeps
                // login disabled.
                if (etAccount.getText().toString().trim().equals("")) {
                    ivClear1.setVisibility(View.GONE);
                    btnLogin.setEnabled(false);
                } else {
                    if (etPassword.getText().toString().trim().length() > 0)
                        btnLogin.setEnabled(true);
                    else
                        btnLogin.setEnabled(false);
                    ivClear1.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etPassword.getText().toString().trim().equals("")) {
                    btnLogin.setEnabled(false);
                    ivClear2.setVisibility(View.GONE);
                } else {
                    if (!etAccount.getText().toString().trim().equals(""))
                        btnLogin.setEnabled(true);
                    else
                        btnLogin.setEnabled(false);
                    ivClear2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Loads the logo url from the stored app config into ivLogo, using the default icon
        // options.
        MyGlideUtil.loadByBurglarproofChain(this, APPBaseDBUtils.getAPPBaseDB().getLogo(), MyGlideUtil.getDefaulIconOptions(), ivLogo);

        // The account is pre-filled only for a stored user with a non-empty name whose login type
        // is LOGIN_TYPE_ANCHOR; other stored users leave the field empty.
        if (UserDBUtils.getUserDB() != null) {
            if (UserDBUtils.getUserDB().getUserName() != null && !UserDBUtils.getUserDB().getUserName().equals("")) {
                if (UserDBUtils.getUserDB().getLoginType() == LoginUtils.LOGIN_TYPE_ANCHOR) {
                    etAccount.setText(UserDBUtils.getUserDB().getUserName().toString());
                }
            }
        }
        // The protocol row becomes visible only for a non-empty protocol url; otherwise it keeps
        // its layout visibility.
        if(!APPBaseDBUtils.getAPPBaseDB().getMaster_protocol_url().isEmpty()){
            llProtocol.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server for the protocol state. Protocol_isagree "1" goes straight to MainActivity;
     * any other value shows the agreement text in a dialog whose buttons land in onClick.
     */
    private void getProtocolInfo() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.GET_PROTOCOL);
            }
        }, new JsonCallback<GetProtocoBean>() {
            @Override
            public void onSuccess(Response<GetProtocoBean> response) {
                if (response.body().getRs().getProtocol_isagree().equals("1")) {
                    onRoomMainActivity();
                } else {
                    show_Protocol(response.body().getRs().getWebsite_agreement());
                }
            }
        });
    }

    private void checkUser() {
        // These checks compare untrimmed text, while the watchers trim. A whitespace-only field
        // therefore gets no toast here, but the button stays disabled for it.
        if (etAccount.getText().toString().equals("")) {
            MyUtil.showToast(mContext, "请输入账号！");
            return;
        } else if (etPassword.getText().toString().equals("")) {
            MyUtil.showToast(mContext, "请输入密码！");
            return;
        }

        // Drops the tap while a request is in flight. onFinish resets the flag after success or
        // error.
        if (getThread_flag())
            return;
        setThread_flag(true);

        //隐藏软键盘
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);


        myglobal.loginType = 1;

        showLoadingDialog();

        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                // server_id and system go out as the fixed values 1 and 2, next to the typed
                // account, the typed password and the stored c_id.
                params.put("api_type", OkUtil.LOGIN);
                params.put("account", etAccount.getText().toString());
                params.put("password", etPassword.getText().toString());
                params.put("server_id", 1);
                params.put("system", 2);
                params.put("cid", APPBaseDBUtils.getAPPBaseDB().getC_id());
            }
        }, new JsonCallback<AnchorLoginBean>() {
            @Override
            public void onSuccess(Response<AnchorLoginBean> response) {
                // The server message is toasted for every reply. Codes other than 1 and 10108 do
                // nothing beyond this toast.
                MyUtil.showToast(mContext, response.body().msg);
                if (response.body().errcode == 1) {
                    // rs is re-serialised and parsed again because its shape depends on errcode: a
                    // single RsBean object for 1, and an array of SrBean for 10108.
                    RsBean rsbean = JSON.parseObject(JSON.toJSONString(response.body().getRs()), RsBean.class);
                    setUserInfo(rsbean, response.body().getS_id());
                    onRoomMainActivity();
                } else if (response.body().errcode == 10108) {
                    final ArrayList<SrBean> messageList = new ArrayList<>(JSONArray.parseArray(JSON.toJSONString(response.body().getRs()), SrBean.class));
                    start(SelectServerActivity.class, new BaseIntent() {
                        @Override
                        public void setIntent(Intent intent) {
                            // SelectServerActivity receives the server list together with the
                            // typed account and password, and is asked to show its back button.
                            intent.putExtra("login_result", messageList);
                            intent.putExtra("account", etAccount.getText().toString());
                            intent.putExtra("password", etPassword.getText().toString());
                            intent.putExtra("isShowBackBtn", true);
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing the flag here, not in onSuccess, lets the user retry after a failed
                // request.
                setThread_flag(false);
                hideLoading();
            }

            @Override
            public void onError(Response<AnchorLoginBean> response) {
                super.onError(response);
                // On error the Getui push intent service is registered against this activity.
                PushManager.getInstance().registerPushIntentService(zLoginActivity.this, GetuiPushIntentService.class);

            }
        });
    }

    /**
     * Handles the protocol dialog buttons. Cancel only dismisses the dialog and sets isProtocol in
     * memory. Confirm saves true to preferences and opens MainActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_no:
                if (dlg != null)
                    dlg.dismiss();
                isProtocol = true;
                break;
            case R.id.btn_confirm_ok:
                if (dlg != null)
                    dlg.dismiss();
                isProtocol = true;
                MyUtil.putBooleanPreferences(mContext, "isProtocol", isProtocol);
                onRoomMainActivity();
                break;
        }
    }

    boolean isProtocol = true;
    private MyBaseDialog dlg = null;

    /**
     * Finishing after the start keeps the login screen off the back stack.
     */
    private void onRoomMainActivity() {
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    /**
     * Both listener arguments are this activity, so the dialog buttons arrive in onClick. A
     * failure while building or showing the dialog is swallowed, and no dialog appears.
     */
    public void show_Protocol(String content) {
        try {
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgProtocol", "", content, this, this);
            dlg.show();
        } catch (Exception e) {
        }
    }


    /**
     * Builds the stored user from the reply plus the typed account and password, passes s_id into
     * two slots, and saves it with UserDBUtils.upData. A null rs stores nothing.
     */
    private void setUserInfo(RsBean rs, String s_id) {
        if (rs != null && !rs.equals("")) {

            UserBeanDB info = new UserBeanDB(
                    rs.getUuid(),
                    rs.getUser_id(),
                    rs.getLogin_name(),
                    etPassword.getText().toString(),
                    rs.getPayPwd(),
                    rs.getHeadimgurl(),
                    rs.getOauthToken(),
                    rs.getPhone(),
                    false,
                    rs.getRealMoney(),
                    rs.getStatus(),
                    rs.getLive_type(),
                    rs.getM_type(),
                    null,
                    s_id,
                    etAccount.getText().toString(),
                    s_id,
                    2,
                    null,
                    null,
                    rs.getWs_name(),
                    rs.getIs_set_watermark(),
                    rs.getVertical_cover_url(),
                    rs.getName());
            UserDBUtils.upData(info);
        }
    }

    /**
     * Back never reaches super.onKeyDown. Pressing back twice within 2000 ms calls
     * ActivityManager.finishAll, and every other key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isPressedBack) {// 连续按两次返回
                    ActivityManager.finishAll();// 退出
                } else {

                    displayToastShort(getString(R.string.activity_live_camera_press_again_to_exit));
                    isPressedBack = true;

                    // The Handler is created on the UI thread, so the reset runs there and does
                    // not race with the next key event.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            isPressedBack = false;
                        }
                    }, 2000);// 每次返回后两秒回填标志位
                }

                return false;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
