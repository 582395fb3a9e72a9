/*
 * Shows the end-of-live summary screen and lets the host share the finished live. onCreate wires
 * the views, then initData copies the selected live's id, image, title, content and QR code from
 * preferences into fields and sends a statistics request; a successful reply fills the watch, like
 * and reward counts and swaps the no-result layout for the scroll view. The WeChat, Moments, QQ
 * and QZone buttons pass those stored fields straight to shareThirdparty. The mini program button
 * first asks the server through getMiniProgramInfo, which answers with either a user name and path
 * or a picture URL, and then shares in the matching mode. Share outcomes from the ShareSDK
 * listener go through fxhandler, which shows them as a toast.
 */
package com.star.livecloud.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.ClassStatisticsBean;
import com.star.livecloud.bean.ShareMiniBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.BlurTransformation;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.selrivo.base.ConfigInfo;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

public class LiveCameraEndActivity extends MyBaseSwipeBackActivity implements View.OnClickListener {



    /**
     * Codes passed to shareThirdparty; all ten values are distinct, so each one selects at most
     * one branch there. The buttons produce WECHAT, WECHATMOMENT, QQ and QZONE, getMiniProgramInfo
     * produces MiniProgram and MiniImg, and the remaining codes are only reachable by a direct
     * call.
     */
    private static final short ACTION_WECHAT = 1, ACTION_WECHATMOMENT = 2, ACTION_QQ = 3, ACTION_QZONE = 6, ACTION_SINAWEIBO = 5,
                               ACTION_TENCENTWEIBO = 7, ACTION_SHORTMESSAGE = 8, ACTION_EMAIL = 9, ACTION_MiniProgram = 10,ACTION_MiniImg=11;

    private LinearLayout mainBackgroundLL,noResuleLinearLayout;//主视图LinearLayout
    private ScrollView mainScrollView;
    private ImageView headImageView;//头像ImageView
    private TextView titleTextView, watchTextView, likeTextView, rewardTextView,clickToFresh;
    /**
     * The three shareMini fields are filled from the getMiniProgramInfo reply, and the rest are
     * filled by initData from preferences. The empty-string defaults mean none of them is null
     * before loading.
     */
    private String shareMiniImg="", shareMiniPath="", shareMiniName="",sel_idx="",sel_url="",img_url="",title="",content="",QRCode="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_camera_end);
        // Only a swipe from the left edge drags the screen away.
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // initView must run first, because initData writes into headImageView and titleTextView,
        // which initView looks up.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initView() {
        noResuleLinearLayout = findViewById(R.id.llNoResult);
        clickToFresh = findViewById(R.id.tvTips);
        clickToFresh.setOnClickListener(this);

        mainScrollView = findViewById(R.id.sv_main_livecameraend_activity);

        //关闭直播训结束界面
        findViewById(R.id.llClose).setOnClickListener(this);
        //返回
        findViewById(R.id.btnReturn).setOnClickListener(this);
        //微信
        findViewById(R.id.llWechat).setOnClickListener(this);
        //微信小程序
        findViewById(R.id.llWechatMiniProgram).setOnClickListener(this);
        //朋友圈
        findViewById(R.id.llWechatMoment).setOnClickListener(this);
        //QQ
        findViewById(R.id.llQQ).setOnClickListener(this);
        //QQ空间
        findViewById(R.id.llQQZone).setOnClickListener(this);

        //初始化头像ImageView
        headImageView = (ImageView) findViewById(R.id.iv_head_liveend_activity);
        //初始化直播标题TextView
        titleTextView = (TextView) findViewById(R.id.tv_livename_liveend_activity);
        //初始化观看数TextView
        watchTextView = (TextView) findViewById(R.id.tv_watchcount_liveend_activity);
        //初始化点赞数TextView
        likeTextView = (TextView) findViewById(R.id.tv_likecount_liveend_activity);
        //初始化打赏数TextView
        rewardTextView = (TextView) findViewById(R.id.tv_rewardcount_liveend_activity);
        //背景图
        mainBackgroundLL = findViewById(R.id.ll_mainbackground_livecameraend_activity);
        //加载直播背景(模糊)
        Glide.with(this).load(MyGlideUtil.buildGlideUrl(MyUtil.getStringPreferences(mContext, "selImgURL")))
        .apply(RequestOptions.bitmapTransform(new BlurTransformation(25))).into(new SimpleTarget<Drawable>() {
            // Glide loads the image asynchronously with a blur radius of 25 applied. When it is
            // ready, the current state of the drawable becomes the background of the whole layout;
            // if the load never succeeds, the background stays unchanged.
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                mainBackgroundLL.setBackground(resource.getCurrent());
            }
        });
    }

    private void initData() {


        // The preference keys are shared with whatever screen selected the live. getStatistics
        // reads "selLiveID" again itself rather than using sel_idx.
        sel_idx = MyUtil.getStringPreferences(mContext, "selLiveID");
        sel_url = MyUtil.getStringPreferences(mContext, "selRmtp");
        img_url = MyUtil.getStringPreferences(mContext, "selImgURL");
        title = MyUtil.getStringPreferences(mContext, "selTitle");
        content = MyUtil.getStringPreferences(mContext, "selContent");
        QRCode = MyUtil.getStringPreferences(mContext, "selQRCode");
        //加载直播头像
        MyGlideUtil.loadByBurglarproofChain(mContext,UserDBUtils.getUserDB().getUserIcon(),MyGlideUtil.getDefaulOptions(),headImageView);
        //设置直播标题
        titleTextView.setText(title);
        // This dialog stays open until onFinish of the statistics callback dismisses it.
        showLoadingDialog();
        //获取直播统计数
        getStatistics();
    }

    /**
     * Posts CLASS_STATISTICS with the current user id and the selected live id. It is called once
     * from initData and again on each tap of the tvTips retry text, and every caller opens the
     * loading dialog first.
     */
    private void getStatistics() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.CLASS_STATISTICS);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("res_id", MyUtil.getStringPreferences(mContext, "selLiveID"));
            }
        }, new JsonCallback<ClassStatisticsBean>() {

            @Override
            public void onSuccess(Response<ClassStatisticsBean> response) {
                // A reply without rs only produces a toast of the server message. The no-result
                // and scroll views keep their current visibility, so tvTips stays available for a
                // retry.
                if (response.body().getRs() == null) {
                    displayToastShort(response.body().msg);
                    return;
                }
                noResuleLinearLayout.setVisibility(View.GONE);
                mainScrollView.setVisibility(View.VISIBLE);
                //设置观看数
                watchTextView.setText(response.body().getRs().getRead_num());
                //设置点赞数
                likeTextView.setText(response.body().getRs().getZan_num());
                //设置打赏数
                rewardTextView.setText(response.body().getRs().getReward_money());
            }

            @Override
            public void onFinish() {
                // The loading dialog is dismissed here rather than in onSuccess, so a reply with
                // no rs still closes it.
                super.onFinish();
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Return and close both just finish the screen. The mini program button does not share
        // directly but goes through a server lookup first.
        switch (v.getId()) {

            case R.id.btnReturn:
                //返回
                finish();
                break;
            case R.id.llClose:
                //关闭直播训结束界面
                finish();
                break;
            case R.id.llWechat:
                //微信
                shareThirdparty(ACTION_WECHAT);
                break;
            case R.id.llWechatMoment:
                //朋友圈
                shareThirdparty(ACTION_WECHATMOMENT);
                break;
            case R.id.llQQ:
                //QQ
                shareThirdparty(ACTION_QQ);
                break;
            case R.id.llQQZone:
                //QQ空间
                shareThirdparty(ACTION_QZONE);
                break;
            case R.id.llWechatMiniProgram:
                //微信小程序
                getMiniProgramInfo();
                break;
            // Retry: reopens the loading dialog and repeats the statistics request.
            case R.id.tvTips:
                showLoadingDialog();
                getStatistics();
                break;
            default:
                break;
        }

    }
    /**
     * Starts from a webpage share built from title, content, img_url and QRCode, then picks the
     * platform from the code. The MiniProgram branch registers the mini program user name and path
     * with WeChat and rebuilds the params, while MiniImg turns the share into an image share of
     * shareMiniImg. A code with no branch leaves weibo null, and the resulting exception is caught
     * below, so nothing is shared and no message appears.
     */
    void shareThirdparty(int shareTypeId) {
        Platform weibo = null;
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        // QRCode serves both as the link behind the title and as the page URL.
        sp.setTitleUrl(QRCode); // 标题的超链接
        sp.setImageUrl(img_url);
        sp.setUrl(QRCode);

        if (shareTypeId ==ACTION_WECHATMOMENT){
            weibo = ShareSDK.getPlatform(WechatMoments.NAME);
        }else if (shareTypeId ==ACTION_WECHAT){
            weibo = ShareSDK.getPlatform(Wechat.NAME);
        }else if (shareTypeId ==ACTION_QZONE){
            weibo = ShareSDK.getPlatform(QZone.NAME);
        }else if (shareTypeId ==ACTION_QQ){
            weibo = ShareSDK.getPlatform(QQ.NAME);
        }else if (shareTypeId ==ACTION_SINAWEIBO){
            weibo = ShareSDK.getPlatform("SinaWeibo");
        }else if (shareTypeId ==ACTION_TENCENTWEIBO){
            weibo = ShareSDK.getPlatform("TencentWeibo");
        }else if (shareTypeId ==ACTION_SHORTMESSAGE){
            weibo = ShareSDK.getPlatform("ShortMessage");
        }else if (shareTypeId ==ACTION_EMAIL){
            weibo = ShareSDK.getPlatform("Email");
        }else if (shareTypeId == ACTION_MiniProgram) {
            weibo = ShareSDK.getPlatform(Wechat.NAME);
            HashMap<String, Object> multiMap = new HashMap<>();
            multiMap.put("userName", shareMiniName);
            multiMap.put("path", shareMiniPath);
            // The user name and path must be registered with WeChat before share is called, so
            // that this share carries them.
            ShareSDK.setPlatformDevInfo(Wechat.NAME, multiMap);
            // The params are rebuilt with the same fields, and the last setShareType call replaces
            // SHARE_WEBPAGE. As a result, the platform receives type 11 (ACTION_MiniImg).
            sp = new Platform.ShareParams();
            sp.setTitle(title);
            sp.setText(content);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitleUrl(QRCode); // 标题的超链接
            sp.setImageUrl(img_url);
            sp.setUrl(QRCode);
            sp.setShareType(ACTION_MiniImg);
        }else if (shareTypeId == ACTION_MiniImg) {
            weibo = ShareSDK.getPlatform(Wechat.NAME);
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImageUrl(shareMiniImg);
        }
        try {
            // The listener is set before share so that every outcome reaches showShareMessage. Any
            // exception from either call is swallowed.
            weibo.setPlatformActionListener(listiner); // 设置分享事件回调
            weibo.share(sp);
        } catch (Exception e) {

        }

    }

    /**
     * The Handler is created with the activity, so it posts to the thread that built the activity,
     * and the toast is shown there whichever thread the ShareSDK callback arrived on. Only
     * messages whose "type" is 200 show a toast, using the "str" entry.
     */
    @SuppressLint("HandlerLeak")
    private Handler fxhandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i("------------", "5");
            int n = msg.getData().getInt("type");
            msg.getData().getString("content");
            String tips = "";
            if (n == 200) {
                tips = msg.getData().getString("str");
                Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
            }
        }
    };
    //回调
    PlatformActionListener listiner = new PlatformActionListener() {
        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            showShareMessage(getString(R.string.lbl_share_error));
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            Log.i("------------", "7");
            showShareMessage(getString(R.string.lbl_share_success));

        }

        @Override
        public void onCancel(Platform platform, int action) {
            Log.i("------------", "6");
            showShareMessage(getString(R.string.lbl_share_cancle));
        }
    };
    /**
     * Packs str under "str" with type 200 and sends it to fxhandler; the "content" entry is read
     * there but ignored. Any exception while sending is dropped silently.
     */
    void showShareMessage(String str) {
        Log.i("------------", "8");
        try {
            Message message = fxhandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 200);
            bundle.putString("content", "ok");
            bundle.putString("str", str);
            message.setData(bundle);
            fxhandler.sendMessage(message);

        } catch (Exception ee) {
        }
    }



    /**
     * Posts SHARE_MINI with sel_idx and the app type. An info of "config" leads to a mini program
     * share, "picture" leads to an image share, and any other info does nothing. Unlike
     * getStatistics, no loading dialog is shown.
     */
    private void getMiniProgramInfo() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.SHARE_MINI);
                params.put("res_id", sel_idx);
                params.put("type", ConfigInfo.get_app_type());
            }
        }, new JsonCallback<ShareMiniBean>() {

            @Override
            public void onSuccess(Response<ShareMiniBean> response) {
                if ("config".equals(response.body().getInfo())) {
                    shareMiniPath = MyUtil.getStrFromObj(response.body().getPath());
                    shareMiniName= MyUtil.getStrFromObj(response.body().getUser_name()) ;
                    // If either the path or the user name comes back empty, only a toast is shown;
                    // WeChat dev info is registered only when both are non-empty.
                    if(shareMiniPath.equals("")||shareMiniName.equals("")) {
                        displayToastShort(getString(R.string.lbl_get_mini_info_error));
                    }else {
                        shareThirdparty(ACTION_MiniProgram);
                    }
                } else if ("picture".equals(response.body().getInfo())) {
                    shareMiniImg = MyUtil.getStrFromObj(response.body().getPic_url());
                    // An empty picture URL stops the share before shareThirdparty is reached.
                    if(shareMiniImg.equals("")) {
                        displayToastShort(getString(R.string.lbl_get_mini_img_error));
                    }else {
                        shareThirdparty(ACTION_MiniImg);
                    }
                }
            }
        });
    }


}
