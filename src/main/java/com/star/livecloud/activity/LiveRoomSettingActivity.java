/*
 * Live room settings screen. ButterKnife binds its views, and the title bar's left icon goes back.
 * Three buttons open other settings screens and one opens an online-count dialog. The intro-page
 * switch is backed by the server: getIsZbxslll is called once on start with a null key and value
 * to read the current state, and on each tap with "is_zbxslll" and "0" or "1" to change it. The
 * reply updates the stored user record and the switch, whose tag "0" or "1" carries the state into
 * the next tap.
 */
package com.star.livecloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.selrivo.base.MyBaseSwipeBackActivity;

public class LiveRoomSettingActivity extends MyBaseSwipeBackActivity {
    @BindView(R.id.title)
    BGATitleBar title;
    @BindView(R.id.bt_screen)
    LinearLayout btScreen;
    @BindView(R.id.bt_forbidden)
    LinearLayout btForbidden;
    @BindView(R.id.iv_showFlowDialog)
    ImageView showFlowDialog;
    @BindView(R.id.bt_watermark_setting)
    LinearLayout btWatermarkSetting;
    @BindView(R.id.ivIntroductionPageSwitch)
    ImageView ivIntroductionPageSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room_setting);
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // Binding must happen after setContentView and before initView, because title is null
        // until it is bound.
        ButterKnife.bind(this);
        initView();
        // A null key and value only ask for the current switch state.
        getIsZbxslll(null,null);
    }

    private void initView() {
        title.setDelegate(new BGATitleBar.Delegate() {

            @Override
            public void onClickLeftCtv() {
                // 点击左侧图标
                onBackPressed();
            }

            @Override
            public void onClickTitleCtv() {
                // 点击中间区域
            }

            @Override
            public void onClickRightCtv() {
                // 点击右侧图标
            }

            @Override
            public void onClickRightSecondaryCtv() {
                // 点击右侧第二图标
            }
        });
    }

    /**
     * The generated binding routes all five views here through debouncing listeners.
     */
    @OnClick({R.id.bt_screen, R.id.bt_forbidden, R.id.bt_watermark_setting, R.id.ivIntroductionPageSwitch, R.id.iv_showFlowDialog})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_screen:
                start(ScreenCoverActivity.class);
                break;
            case R.id.bt_forbidden:
                start(ListofForbiddenWordsActivity.class);
                break;
            case R.id.bt_watermark_setting:
                start(WatermarkSettingActivity.class);
                break;
            case R.id.ivIntroductionPageSwitch:
                // The tag "0" (off) requests "1", and anything else requests "0". For example, a
                // tap before the first reply, while the tag is still unset, sends "0".
                if (ivIntroductionPageSwitch.getTag() == "0") {
                    getIsZbxslll("is_zbxslll", "1");
                } else {
                    getIsZbxslll("is_zbxslll", "0");
                }
                break;
            case R.id.iv_showFlowDialog:
                SimpleItemDialog dialog = new SimpleItemDialog(LiveRoomSettingActivity.this);
                dialog.show(getResources().getString(R.string.online_count_setting));
                break;
        }
    }

    /**
     * Opens the loading dialog, then posts GET_IS_ZBXSLLL with the user id and the optional
     * key/value pair. On success, the user record is saved and the switch follows the server's
     * is_zbxslll if one is returned, otherwise the requested value. The captured value is the same
     * one sent in the request.
     */
    private void getIsZbxslll(final String key, final String value) {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_IS_ZBXSLLL);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put(key, value);
            }
        }, new JsonCallback<ResponseBean>() {

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // Only errcode 1 counts as success; any other code shows the message and leaves
                // the stored record and the switch untouched.
                if (response.body().errcode != 1) {
                    displayToastShort(response.body().msg);
                    return;
                }
                UserBeanDB userDB = UserDBUtils.getUserDB();
                // The requested value, null on the initial load, is saved through
                // setIs_zbxslll before the switch is updated.
                userDB.setIs_zbxslll(value);
                UserDBUtils.upData(userDB);

                // With no state from the server, the requested value drives the switch. For
                // example, a tap on tag "0" sends "1", and a null reply shows the on image with
                // tag "1". A value other than "0" or "1" changes nothing.
                if(response.body().getIs_zbxslll()==null){
                    switch (value) {
                        case "0":
                            //不显示
                            ivIntroductionPageSwitch.setImageResource(R.drawable.live_settings_btn_switch_n);
                            ivIntroductionPageSwitch.setTag("0");

                            break;
                        case "1":
                            //显示
                            ivIntroductionPageSwitch.setImageResource(R.drawable.live_settings_btn_switch_s_1);
                            ivIntroductionPageSwitch.setTag("1");
                            break;
                    }
                }else {
                    // The server's value wins over the request: if "1" was asked for but "0" comes
                    // back, the switch shows off.
                    switch (response.body().getIs_zbxslll()) {
                        case "0":
                            //不显示
                            ivIntroductionPageSwitch.setImageResource(R.drawable.live_settings_btn_switch_n);
                            ivIntroductionPageSwitch.setTag("0");

                            break;
                        case "1":
                            //显示
                            ivIntroductionPageSwitch.setImageResource(R.drawable.live_settings_btn_switch_s_1);
                            ivIntroductionPageSwitch.setTag("1");
                            break;
                    }
                }


            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismisses the dialog opened at the start of getIsZbxslll.
                hideLoading();
            }
        });
    }
}
