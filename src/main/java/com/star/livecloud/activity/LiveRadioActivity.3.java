package com.star.livecloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.LiveVisterAdapter;
import com.star.livecloud.bean.AudienceNumberBean;
import com.star.livecloud.bean.LiveSignBean;
import com.star.livecloud.bean.LiveVisterBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import java.util.ArrayList;
import java.util.List;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.RoundedImageView;
import pub.devrel.easypermissions.EasyPermissions;

public class LiveRadioActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {
    private AlivcLivePusher mAlivcLivePusher;
    private AlivcLivePushConfig mAlivcLivePushConfig;

    //直播时间
    private RelativeLayout rlToast;

    private ImageView ivWifiStatus;//wifi状态图标
    private TextView tv4GStatus;//4G状态
    //网络不佳、网速
    public static final int onNetworkPoor = 23333; //网络不佳
    public static final int onNetworkRecovery = 23334; //网络恢复
    public static final int onReconnectStart = 23335; //重连开始
    public static final int onReconnectFail = 23336; //重连失败
    public static final int onReconnectSucceed = 23337; //重连成功
    public static final int onConnectFail = 23339; //连接失败
    public static final int onSendDataTimeout = 23338;//发送数据超时
    private boolean ifSDkPoor;//sdk提示的网络问题
    private TextView tvNetPoor;//网络不佳提示
    private TextView tvNetSpeed;//网络速度，每秒数据量

    private SurfaceView _CameraSurface;

    private boolean mHasPermission;//是否授权

    //开始按钮
    @BindView(R.id.bt_start)
    TextView btStart;

    private LiveVisterAdapter visterAdapter;
    private PullToRefreshListView visterListView;
    private List<LiveVisterBean> visterData;//观众列表
    private int visterPage;//观众列表页码

    private List<LiveSignBean> liveSignBeans;
    private String pushUrl;
    //当前用户
    private UserBeanDB userBeanDB;
    //二维码
    private String QRCode;

    //公告
    private LinearLayout canclegongGaoLL;
    private EditText inputGongGaoET;
    private TextView deleteGongGaoTV;
    private PopupWindow gongGaoPopupWindow;
    private Button sendGongGaoBT;

    //禁言
    private PopupWindow banSayPopupWindow;
    private LinearLayout banSayAllLL;
    private RoundedImageView banSayHeadIV;
    private TextView banSayNameTV, ifBanTextView, banSayCancleTV;

    SurfaceHolder.Callback _CameraSurfaceCallback;
    private View.OnTouchListener mOnTouchListener;
    View.OnClickListener myClickListener;
    @SuppressLint("HandlerLeak")
    private Handler timer_handler;
    @SuppressLint("HandlerLeak")
    private Handler alivcLivePushNetwork_handler;

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Request code 1 shows the image-selection notice; every other code shows the camera
        // notice.
        if (requestCode == 1) {
            Toast.makeText(this, getString(R.string.notice_image_selection_permissions), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.notice_photographing_authority), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an Activity, such as
     * a service or the application.
     */
    public static void startActivity(Context context, RequestBuilder builder) {
        Intent intent = builder.build(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userBeanDB = UserDBUtils.getUserDB();
        // The layout must be inflated before ButterKnife.bind, or btStart stays unbound.
        setContentView(R.layout.activity_live_radio);
        ButterKnife.bind(this);

        liveSignBeans = new ArrayList<>();

        // Before Android 6.0 permissions are granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck();
        } else {
            mHasPermission = true;
        }

        getExtraData();

        // The pusher is set up only after getExtraData, because init reads mAlivcLivePushConfig
        // and it has to be filled by then.
        mAlivcLivePusher = new AlivcLivePusher();

        mAlivcLivePusher.init(mContext, mAlivcLivePushConfig);

        // Listener callbacks post their state to alivcLivePushNetwork_handler by message code.
        // Poor network also switches the icons and text to the failure state and sets ifSDkPoor.
        // Recovery only restores the views and sends no message.
        mAlivcLivePusher.setLivePushNetworkListener(new AlivcLivePushNetworkListener() {
            @Override
            public void onNetworkPoor(AlivcLivePusher pusher) {
                //提示网络不佳
                Message msg = Message.obtain();
                msg.what = onNetworkPoor;
                alivcLivePushNetwork_handler.sendMessage(msg);
                tv4GStatus.setTextColor(getResources().getColor(R.color.red_normal));
                ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_failure));
                tvNetSpeed.setVisibility(View.GONE);
                tvNetPoor.setVisibility(View.VISIBLE);
                ifSDkPoor = true;
            }

            @Override
            public void onNetworkRecovery(AlivcLivePusher pusher) {
                //网络恢复
                tv4GStatus.setTextColor(getResources().getColor(R.color.green1));
                ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_success));
                tvNetSpeed.setVisibility(View.VISIBLE);
                tvNetPoor.setVisibility(View.GONE);
                ifSDkPoor = false;
            }

            @Override
            public void onReconnectStart(AlivcLivePusher pusher) {
                Message msg = Message.obtain();
                msg.what = onReconnectStart;
                alivcLivePushNetwork_handler.sendMessage(msg);
            }

            @Override
            public void onReconnectFail(AlivcLivePusher pusher) {
                Message msg = Message.obtain();
                msg.what = onReconnectFail;
                alivcLivePushNetwork_handler.sendMessage(msg);
            }

            @Override
            public void onReconnectSucceed(AlivcLivePusher pusher) {
                Message msg = Message.obtain();
                msg.what = onReconnectSucceed;
                alivcLivePushNetwork_handler.sendMessage(msg);
            }

            @Override
            public void onConnectFail(AlivcLivePusher pusher) {
            }

            @Override
            public void onSendMessage(AlivcLivePusher pusher) {
            }

            @Override
            public void onSendDataTimeout(AlivcLivePusher pusher) {
            }

            @Override
            public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
                return null;
            }

        });

        mAlivcLivePusher.setLivePushErrorListener(new AlivcLivePushErrorListener() {
            @Override
            public void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error) {
                // A null error is ignored, so no toast or log line is produced for it.
                if (error != null) {
                    displayToastCenter(error.getMsg());
                    Log.e("LiveRadioActivity", error.getMsg());
                }
            }

            @Override
            public void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error) {
                if (error != null) {
                    displayToastCenter(error.getMsg());
                    Log.e("LiveRadioActivity", error.getMsg());
                }
            }
        });

        mAlivcLivePusher.setLivePushInfoListener(new AlivcLivePushInfoListener() {
            @Override
            public void onPreviewStarted(AlivcLivePusher pusher) {
                Log.i("--------live", "onPreviewStarted");
            }

            @Override
            public void onPreviewStoped(AlivcLivePusher pusher) {
                Log.i("--------live", "onPreviewStoped");
            }

            @Override
            public void onPushStarted(AlivcLivePusher pusher) {
                //推流已经开始
                Log.i("--------live", "onPushStarted");
                // Background music is set not to loop once pushing has started.
                mAlivcLivePusher.setBGMLoop(false);
            }

            @Override
            public void onPushPauesed(AlivcLivePusher pusher) {
                //暂停推流
                Log.i("--------live", "onPushPauesed");
            }

            @Override
            public void onPushResumed(AlivcLivePusher pusher) {
                //恢复推流
                Log.i("--------live", "onPushResumed");
            }

            @Override
            public void onPushStoped(AlivcLivePusher pusher) {
                //停止推流
                Log.i("--------live", "onPushStoped");
            }

            @Override
            public void onPushRestarted(AlivcLivePusher pusher) {
                //重新开始推流
                Log.i("--------live", "onPushRestarted");
            }

            @Override
            public void onFirstFramePreviewed(AlivcLivePusher pusher) {
                //首次预览画面
                Log.i("--------live", "onFirstFramePreviewed");
            }

            @Override
            public void onDropFrame(AlivcLivePusher pusher, int countBef, int countAft) {
                //丢帧通知
                Log.i("--------live", "onDropFrame");
            }

            @Override
            public void onAdjustBitRate(AlivcLivePusher pusher, int currentBitrate, int targetBitrate) {
                //码率调整
                Log.i("--------live", "onAdjustBitRate");
            }

            @Override
            public void onAdjustFps(AlivcLivePusher pusher, int currentFps, int targetFps) {
                //帧率调整
                Log.i("--------live", "onAdjustFps");
            }
        });

        initListView();

        onWebSoketConnect();
        QRCode = MyUtil.getStringPreferences(mContext, "selQRCode");

        _CameraSurface = (SurfaceView) findViewById(R.id.camera_surface);
        _CameraSurface.getHolder().addCallback(_CameraSurfaceCallback);
        _CameraSurface.setOnTouchListener(mOnTouchListener);

        getRelateProductMore(true);

        initGongGaoPopupWindow();
        initBanSayPopupWindow();

        initView();

        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog();
                OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        // The empty boolean array passes no replace flag, so each key uses the
                        // library's default put behaviour.
                        params.put("api_type", OkUtil.LIVE, new boolean[0]);
                        params.put("uuid", userBeanDB.getUuid(), new boolean[0]);
                        params.put("user_id", userBeanDB.getUserIdx(), new boolean[0]);
                        // The live ID and recording flag come from preferences stored earlier, not
                        // from the intent.
                        params.put("live_id", MyUtil.getStringPreferences(mContext, "selLiveID"), new boolean[0]);
                        params.put("play_type", 1, new boolean[0]);
                        params.put("is_record", MyUtil.getStringPreferences(mContext, "isRecord"), new boolean[0]);
                    }
                }, new JsonCallback<ResponseBean>() {
                    @Override
                    public void onSuccess(Response<ResponseBean> response) {
                        btStart.setVisibility(View.GONE);
                        rlToast.setVisibility(View.VISIBLE);
                        //启动计时器
                        Message msg = Message.obtain();
                        msg.what = 1000;
                        timer_handler.sendMessageDelayed(msg, 1000);
                        mAlivcLivePusher.startPush(pushUrl);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                });
            }
        });
    }

    private void initGongGaoPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_gonggao, null, false);
        // -1 is MATCH_PARENT for both sides, so the popup covers the screen. Focusable is true so
        // the announcement EditText can receive the keyboard.
        gongGaoPopupWindow = new PopupWindow(view, -1, -1, true);
        // A transparent background is set so that a touch outside the popup can dismiss it; some
        // older Android versions ignore outside touches without one.
        gongGaoPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        gongGaoPopupWindow.setOutsideTouchable(true);
        gongGaoPopupWindow.setTouchable(true);
        canclegongGaoLL = (LinearLayout) view.findViewById(R.id.cancle_loGongGaoFrame);
        canclegongGaoLL.setOnClickListener(myClickListener);
        deleteGongGaoTV = (TextView) view.findViewById(R.id.tv_delete_gonggao_popuwindow);
        deleteGongGaoTV.setOnClickListener(myClickListener);
        sendGongGaoBT = (Button) view.findViewById(R.id.bt_send_gonggao_popuwindow);
        sendGongGaoBT.setOnClickListener(myClickListener);
        inputGongGaoET = (EditText) view.findViewById(R.id.et_input_gonggao_popuwindow);
    }

    private void initBanSayPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_bansay, null, false);
        // Same full-screen, focusable and transparent setup as the announcement popup. All of its
        // clickable views share myClickListener.
        banSayPopupWindow = new PopupWindow(view, -1, -1, true);
        banSayPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        banSayPopupWindow.setOutsideTouchable(true);
        banSayPopupWindow.setTouchable(true);
        banSayAllLL = (LinearLayout) view.findViewById(R.id.ll_all_bansay_popuwindow);
        banSayAllLL.setOnClickListener(myClickListener);
        banSayHeadIV = (RoundedImageView) view.findViewById(R.id.iv_head_bansay_popuwindow);
        banSayNameTV = (TextView) view.findViewById(R.id.tv_name_bansay_popuwindow);
        ifBanTextView = (TextView) view.findViewById(R.id.tv_ifban_bansay_popuwindow);
        ifBanTextView.setOnClickListener(myClickListener);
        banSayCancleTV = (TextView) view.findViewById(R.id.tv_cancle_bansay_popuwindow);
        banSayCancleTV.setOnClickListener(myClickListener);
    }

    /**
     * Loads one page of the audience list. With isPage true it reloads from page 1 and replaces
     * the adapter; otherwise it appends the page held in visterPage, so a reload must have run at
     * least once before any append.
     */
    private void getVister(final boolean isPage) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_AUDIENCE_LIST, new boolean[0]);
                params.put("user_id", userBeanDB.getUserIdx(), new boolean[0]);
                params.put("res_id", MyUtil.getStringPreferences(mContext, "selLiveID"), new boolean[0]);
                // A reload always asks for page 1 and then sets visterPage to 2, so the next
                // append fetches page 2.
                params.put("page", isPage ? 1 : visterPage, new boolean[0]);
            }

        }, new JsonCallback<AudienceNumberBean>() {
            @Override
            public void onSuccess(Response<AudienceNumberBean> response) {
                // Called on both success and error so the pull-to-refresh spinner always stops,
                // even when nothing is added.
                visterListView.onRefreshComplete();
                // A reload builds a new list and adapter instead of clearing the old ones; an
                // append reuses both and bumps the page counter by one.
                if (isPage) {
                    visterData = new ArrayList<>();
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter = new LiveVisterAdapter(LiveRadioActivity.this, visterData);
                    visterListView.setAdapter(visterAdapter);
                    visterPage = 2;
                } else {
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter.notifyDataSetChanged();
                    visterPage++;
                }

                // A page shorter than 20 entries is taken as the last one, so pulling up to load
                // more is turned off. For example 13 entries leaves only pull-down refresh, while
                // exactly 20 keeps both directions, and the next pull-up may return an empty page.
                if (response.body().getAudience_list().size() < 20) {
                    visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    visterListView.setMode(PullToRefreshBase.Mode.BOTH);
                }

            }

            @Override
            public void onError(Response<AudienceNumberBean> response) {
                super.onError(response);
                visterListView.onRefreshComplete();
            }
        });
    }
}
