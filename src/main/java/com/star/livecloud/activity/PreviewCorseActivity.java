/*
 * Shows a preview of one course and starts the right playback or live screen from it. onCreate
 * builds the views, seeds detailCorseBean with the id from the intent, and posts a resource-data
 * request. The success callback replaces detailCorseBean with the server's data, fills the screen
 * and attaches the begin, evaluate, share and edit listeners, so those act only after a load has
 * succeeded. For types "2" and "8", begin sets liveType and requests camera and microphone
 * permissions. Once they are granted, liveType 1 opens the resolution popup, whose items call
 * startLive, and liveType 2 calls startLive directly; startLive then either configures camera
 * pushing or posts a live request before opening the next screen.
 */
package com.star.livecloud.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.ResourceDataBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.demo.SimpleWebviewActivity;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.widget.X5WebView;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * One onClick handles the back button, retry tip, share, edit and the popup's items, dispatched by
 * view id; begin and evaluate use their own anonymous listeners instead.
 */
public class PreviewCorseActivity extends MyBaseSwipeBackActivity implements View.OnClickListener {

    private LinearLayout mainLinearLayout;//内容LinearLayout

    private LinearLayout noResuleLinearLayout;//提示LinearLayout

    private TextView clickToFresh;//点击刷新

    private LinearLayout allLinearLayout;//所有LinearLayout

    public static final String CHANGE_LIVE_ACTION = "change_live_action";

    public static final String ID_URI = "id";//课程ID的Intent键

    private LinearLayout btnBack;//返回键

    private TextView tvTitle;

    private ImageView rightImageView;//分享imageview

    private LinearLayout shareLinearLayout;//分享LinearLayout

    private ImageView cover;//课程图片

    private TextView title;//课程标题

    private ImageView typeImageView;//课程类型标签

    private TextView readings;//课程人气

    private TextView startTime;//开始时间

    private LinearLayout evaluate;//评价

    private ImageView firstStar;//一颗星

    private ImageView secondStar;//两颗星

    private ImageView thirdStar;//三颗星

    private ImageView fouthStar;//四颗星

    private ImageView fivthStar;//五颗星

    private TextView evaluateNum;//评价数量

    private X5WebView introWebView;//简介webview

    private LinearLayout introLL;//简介linearLayout

    private TextView firstIntroTV;//第一行文字

    private LinearLayout edit;//编辑

    private TextView begin;//开始

    private PopupWindow definitionPopupWindow;//清晰度PopupWindow

    private LinearLayout otherLinearLayout;//其他区域LinearLayout

    private TextView fdTextView;//流畅

    private TextView sdTextView;//高清

    private TextView hdTextView;//超清

    private TextView cancleTextView;//取消

    /**
     * Starts as a new bean holding only the intent's id, then is replaced as a whole by the
     * server's res_data on success; every later click handler and startLive read whichever
     * instance is current at click time.
     */
    private DetailCorseBean detailCorseBean;//课程详情数据

    /**
     * Set in the success callback and read later by each intro image's load callback, so all
     * pictures share this one width.
     */
    private int introWidth;//简介LinearLayout去掉内边距后的宽度

    //默认最小码率
    private int minBitrate = 1000;

    //默认最大码率
    private int maxBitrate = 1200;

    //初始码率
    private int initBitrate = 1200;

    //默认最佳码率
    private int bestBitrate = 1200;

    //分辨率
    private AlivcResolutionEnum videoResolution;

    //视频帧率
    private AlivcFpsEnum frameRate = AlivcFpsEnum.FPS_25;

    /**
     * Written only by selResolution; startLive's request branch sends whatever it holds as the
     * "img" parameter, which stays "" when selResolution has not run.
     */
    private String screenPX = "";

    /**
     * Set by the begin handler just before initSimple; the permission-granted callback switches on
     * it, and any value other than 1 or 2 (including the initial 0) makes that callback do
     * nothing.
     */
    private int liveType;//直播类型：1视频，2语音

    private static final int PERMISSION_REQUEST_CODE = 100;//录音与相机权限请求码

    /**
     * Checked again with EasyPermissions after AndPermission reports a grant, so both libraries
     * must agree before the live flow continues.
     */
    private String[] PERMISSION_CAMERA_AUDIO = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};//相机、录音权限

    /**
     * Order matters: the layout must be set before initView looks up views, and initView must run
     * before getData because the request callback writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_corse);
        // Only a swipe from the left edge closes the screen.
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        initView();
        getData();
    }

    /**
     * Looks up every view and wires only the listeners that need no course data; begin, evaluate,
     * share and edit get their listeners in the success callback, so before a successful load they
     * do nothing.
     */
    private void initView() {
        mainLinearLayout = (LinearLayout) findViewById(R.id.ll_main_preview_activity);

        //获取提示LinearLayout
        noResuleLinearLayout = (LinearLayout) findViewById(R.id.llNoResult);

        // The tip sits inside the no-result layout; tapping it calls getCorseDetail again through
        // onClick.
        clickToFresh = (TextView) findViewById(R.id.tvTips);
        clickToFresh.setOnClickListener(this);

        allLinearLayout = (LinearLayout) findViewById(R.id.ll_all_preview_activity);

        btnBack = (LinearLayout) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.corse_previewcorse_fragment));

        // The share icon is visible by default and is hidden again in the success callback when
        // res_status is not "1".
        rightImageView = (ImageView) findViewById(R.id.ivIconRight);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_share));
        rightImageView.setPadding(MyUtil.convertDipToPixels(this, 8),
                MyUtil.convertDipToPixels(this, 8),
                MyUtil.convertDipToPixels(this, 8),
                MyUtil.convertDipToPixels(this, 8));

        // loOption is the tappable share area; its click listener is attached only after data with
        // res_status "1" arrives.
        shareLinearLayout = (LinearLayout) findViewById(R.id.loOption);

        cover = (ImageView) findViewById(R.id.iv_cover_preview_activity);

        title = (TextView) findViewById(R.id.tv_title_preview_activity);

        typeImageView = (ImageView) findViewById(R.id.iv_video_type_preview_activity);

        readings = (TextView) findViewById(R.id.tv_readings_preview_activity);

        startTime = (TextView) findViewById(R.id.tv_starttime_preview_activity);

        evaluate = (LinearLayout) findViewById(R.id.ll_evaluate_preview_activity);

        firstStar = (ImageView) findViewById(R.id.iv_frist_star_preview_activity);

        secondStar = (ImageView) findViewById(R.id.iv_second_star_preview_activity);

        thirdStar = (ImageView) findViewById(R.id.iv_third_star_preview_activity);

        fouthStar = (ImageView) findViewById(R.id.iv_fouth_star_preview_activity);

        fivthStar = (ImageView) findViewById(R.id.iv_fivth_star_preview_activity);

        evaluateNum = (TextView) findViewById(R.id.tv_evaluate_num_preview_activity);

        introWebView = (X5WebView) findViewById(R.id.wv_intro_preview_activity);

        // Every link clicked in the intro page loads in this same view; returning true tells the
        // WebView the URL was handled here.
        introWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        introLL = (LinearLayout) findViewById(R.id.ll_intro_preview_activity);

        firstIntroTV = (TextView) findViewById(R.id.tv_firstintro_preview_activity);

        edit = (LinearLayout) findViewById(R.id.ll_edit_preview_activity);

        begin = (TextView) findViewById(R.id.tv_begin_preview_activity);

        //获取清晰度PopupWindow
        View viewDefinitionPopupWindow = LayoutInflater.from(this).inflate(R.layout.popuwindow_definition_preview_activity, null, false);

        // The popup fills the whole window and is focusable, so it takes all touches while shown;
        // the transparent background lets the page show through behind the option panel.
        definitionPopupWindow = new PopupWindow(viewDefinitionPopupWindow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

        definitionPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        definitionPopupWindow.setOutsideTouchable(true);

        definitionPopupWindow.setTouchable(true);

        // This outer area covers the rest of the popup; a tap on it reaches onClick and dismisses
        // the popup without choosing a resolution.
        otherLinearLayout = (LinearLayout) viewDefinitionPopupWindow.findViewById(R.id.ll_other_more_popuwindow);

        otherLinearLayout.setOnClickListener(this);

        fdTextView = (TextView) viewDefinitionPopupWindow.findViewById(R.id.tv_fd_more_popuwindow);

        fdTextView.setOnClickListener(this);

        sdTextView = (TextView) viewDefinitionPopupWindow.findViewById(R.id.tv_sd_more_popuwindow);

        sdTextView.setOnClickListener(this);

        hdTextView = (TextView) viewDefinitionPopupWindow.findViewById(R.id.tv_hd_more_popuwindow);

        hdTextView.setOnClickListener(this);

        cancleTextView = (TextView) viewDefinitionPopupWindow.findViewById(R.id.tv_cancle_more_popuwindow);

        cancleTextView.setOnClickListener(this);
    }

    /**
     * Only the id is filled in here; getCorseDetail reads it inside setHttpParams, and a missing
     * extra leaves the id null.
     */
    private void getData() {
        detailCorseBean = new DetailCorseBean();
        detailCorseBean.setId(getIntent().getStringExtra(ID_URI));

        getCorseDetail();
    }

    /**
     * Shows the loading dialog and posts the resource-data request with the stored user id and
     * course id; it is also re-run by the retry tip.
     */
    private void getCorseDetail() {
        showLoadingDialog();

        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                //接口参数
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_RESOURCE_DATA);

                //用户ID
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());

                //课程ID
                httpParams.put("res_id", detailCorseBean.getId());
            }
        }, new JsonCallback<ResourceDataBean>() {
            // Runs after both success and failure, so the loading dialog started in getCorseDetail
            // is always closed.
            @Override
            public void onFinish() {
                super.onFinish();
                PreviewCorseActivity.this.hideLoading();
            }

            @Override
            public void onSuccess(Response<ResourceDataBean> response) {
                // The no-result tip is shown first and only swapped for the content near the end,
                // so an early return here leaves the retry tip visible.
                noResuleLinearLayout.setVisibility(View.VISIBLE);

                mainLinearLayout.setVisibility(View.GONE);

                // Without res_data the method stops before touching detailCorseBean, so the seeded
                // bean with the intent id stays in place for a retry.
                if (response.body().getRes_data() == null) return;
                // The whole bean is replaced, including the id, so later requests and extras use
                // the server's id.
                detailCorseBean = response.body().getRes_data();

                MyGlideUtil.loadByBurglarproofChain(mContext, detailCorseBean.getCover(), MyGlideUtil.getDefaulOptions(), cover);

                // Types "8", "9" and "10" get the voice badge; "2", "3", "4" and any other value,
                // including null, get the live badge.
                if ("2".equals(detailCorseBean.getType())) {
                    typeImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_circle));
                } else if ("3".equals(detailCorseBean.getType())) {
                    typeImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_circle));
                } else if ("4".equals(detailCorseBean.getType())) {
                    typeImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_circle));
                } else if ("8".equals(detailCorseBean.getType())) {
                    typeImageView.setImageDrawable(getResources().getDrawable(R.drawable.voice_circle));
                } else if ("9".equals(detailCorseBean.getType())) {
                    typeImageView.setImageDrawable(getResources().getDrawable(R.drawable.voice_circle));
                } else if ("10".equals(detailCorseBean.getType())) {
                    typeImageView.setImageDrawable(getResources().getDrawable(R.drawable.voice_circle));
                } else {
                    typeImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_circle));
                }

                // The average score is parsed from text into a double and then matched against
                // half-point thresholds.
                double x5 = Double.valueOf(detailCorseBean.getAvg_score());

                // Each branch sets floor(score) full stars plus a half star when the fraction is
                // at least .5; for example 3.7 matches >= 3.5, giving three full stars and a half
                // fourth. Stars a branch does not name keep whatever drawable they already have,
                // and a score below 0.5 changes none.
                if (x5 >= 5.0) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    secondStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    thirdStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    fouthStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    fivthStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                } else if (x5 >= 4.5) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    secondStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    thirdStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    fouthStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    fivthStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_half));
                } else if (x5 >= 4.0) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    secondStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    thirdStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    fouthStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                } else if (x5 >= 3.5) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    secondStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    thirdStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    fouthStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_half));
                } else if (x5 >= 3.0) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    secondStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    thirdStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                } else if (x5 >= 2.5) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    secondStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    thirdStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_half));
                } else if (x5 >= 2.0) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    secondStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                } else if (x5 >= 1.5) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                    secondStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_half));
                } else if (x5 >= 1.0) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_all));
                } else if (x5 >= 0.5) {
                    firstStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_half));
                }

                //根据课程类型和状态设置开始按钮文字
                if ("2".equals(detailCorseBean.getType()) || "8".equals(detailCorseBean.getType())) {
                    //已结束或已取消
                    if ("2".equals(detailCorseBean.getStatus()) || "4".equals(detailCorseBean.getStatus())) {
                        // For types "2" and "8", statuses "2" and "4" get the go-to-course label
                        // and every other status gets the begin label; all other types always get
                        // the go-to-course label.
                        begin.setText(getResources().getString(R.string.go_corse_previewcorse_fragment));
                    } else {
                        begin.setText(getResources().getString(R.string.begin_previewcorse_fragment));
                    }
                } else {
                    begin.setText(getResources().getString(R.string.go_corse_previewcorse_fragment));
                }

                // The listener reads detailCorseBean when tapped, so it sees the latest loaded
                // data even after a retry.
                begin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For types "2" and "8", statuses "2", "3" and "4" only show a toast; any
                        // other status sets liveType and asks for permissions.
                        if ("2".equals(detailCorseBean.getType())) {//单视频
                            if ("2".equals(detailCorseBean.getStatus())) {
                                displayToastShort(getResources().getString(R.string.video_end_previewcorse_fragment));
                            } else if ("3".equals(detailCorseBean.getStatus())) {
                                displayToastShort(getResources().getString(R.string.video_prohibit_previewcorse_fragment));
                            } else if ("4".equals(detailCorseBean.getStatus())) {
                                displayToastShort(getResources().getString(R.string.video_cancle_previewcorse_fragment));
                            } else {
                                // liveType 1 makes the permission-granted callback open the
                                // resolution popup instead of starting at once.
                                liveType = 1;

                                //判断是否赋予权限
                                initSimple();
                            }
                        } else if ("8".equals(detailCorseBean.getType())) {//单语音
                            if ("2".equals(detailCorseBean.getStatus())) {
                                displayToastShort(getResources().getString(R.string.video_end_previewcorse_fragment));
                            } else if ("3".equals(detailCorseBean.getStatus())) {
                                displayToastShort(getResources().getString(R.string.video_prohibit_previewcorse_fragment));
                            } else if ("4".equals(detailCorseBean.getStatus())) {
                                displayToastShort(getResources().getString(R.string.video_cancle_previewcorse_fragment));
                            } else {
                                // liveType 2 skips the resolution popup; startLive then takes its
                                // request branch because the type is not "2".
                                liveType = 2;

                                //判断是否赋予权限
                                initSimple();
                            }
                        } else {
                            // The video URL must be non-empty and also not the literal text "null"
                            // before any player is opened.
                            if (!MyUtil.isEmpty(detailCorseBean.getVideourl()) && !"null".equals(detailCorseBean.getVideourl())) {//判断视频地址
                                Intent intent = null;

                                // Types "3" and "4" open LiveVideoActivity; every other type
                                // reaching here opens RadioBackedActivity, with the same call_type
                                // 17.
                                if ("3".equals(detailCorseBean.getType()) || "4".equals(detailCorseBean.getType())) {//视频类型
                                    intent = new Intent(mContext, LiveVideoActivity.class);

                                    intent.putExtra("call_type", 17);

                                    // Sharing is hidden in the player unless res_status is "1",
                                    // the same rule that hides this screen's share icon.
                                    if (!"1".equals(detailCorseBean.getRes_status())) {
                                        intent.putExtra("if_hide_share", true);
                                    }

                                    // Type "4" here, like type "9" in the other branch, also marks
                                    // if_zhibo and passes maibei_num.
                                    if ("4".equals(detailCorseBean.getType())) {
                                        intent.putExtra("if_zhibo", true);
                                        intent.putExtra("maibei_num", detailCorseBean.getMaibei_num());
                                    }
                                } else {
                                    intent = new Intent(mContext, RadioBackedActivity.class);

                                    intent.putExtra("call_type", 17);

                                    if (!"1".equals(detailCorseBean.getRes_status())) {
                                        intent.putExtra("if_hide_share", true);
                                    }

                                    if ("9".equals(detailCorseBean.getType())) {
                                        intent.putExtra("if_zhibo", true);
                                        intent.putExtra("maibei_num", detailCorseBean.getMaibei_num());
                                    }
                                }

                                // screen_type "0" maps to true; any other value, including null,
                                // leaves it false. startLiveCamera applies the same rule and
                                // passes the result as portrait.
                                boolean screenOrientation = false;
                                if ("0".equals(detailCorseBean.getScreen_type())) {
                                    screenOrientation = true;
                                }
                                intent.putExtra("videoURL", detailCorseBean.getVideourl());
                                intent.putExtra("roomId", detailCorseBean.getId());
                                intent.putExtra("title", detailCorseBean.getTitle());
                                intent.putExtra("content", detailCorseBean.getShare_intro());
                                intent.putExtra("sel_url", detailCorseBean.getRtmpurl());
                                intent.putExtra("img_url", detailCorseBean.getCover());
                                intent.putExtra("QRCode", detailCorseBean.getShare_url());
                                intent.putExtra("screenOrientation", screenOrientation);

                                PreviewCorseActivity.this.startActivity(intent);

                                // Finishing means back from the player does not return to this
                                // preview.
                                finish();
                            } else {
                                // With no usable URL the tap only shows a toast and stays on this
                                // screen.
                                displayToastShort(getResources().getString(R.string.video_creating_previewcorse_fragment));
                            }
                        }
                    }
                });

                title.setText(detailCorseBean.getTitle());

                readings.setText(detailCorseBean.getReadings());

                startTime.setText(detailCorseBean.getStarttime());

                evaluateNum.setText(detailCorseBean.getEvaluate_num());

                // Opens the evaluation page in a simple web view using the loaded evaluate_url.
                evaluate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PreviewCorseActivity.this, SimpleWebviewActivity.class);

                        intent.putExtra("url", detailCorseBean.getEvaluate_url());

                        startActivity(intent);
                    }
                });

                // With res_status "1" the share area gets onClick; otherwise the icon is hidden
                // and the area keeps no listener.
                if ("1".equals(detailCorseBean.getRes_status())) {
                    shareLinearLayout.setOnClickListener(PreviewCorseActivity.this);
                } else {
                    rightImageView.setVisibility(View.GONE);
                }

                //设置课程编辑按钮点击事件
                edit.setOnClickListener(PreviewCorseActivity.this);

                // Reached only when every step above finished, swapping the retry tip for the
                // content.
                noResuleLinearLayout.setVisibility(View.GONE);

                mainLinearLayout.setVisibility(View.VISIBLE);

                // Inner width of the intro container, for example 1080 wide with 30 and 30 padding
                // gives 1020; each intro picture is later sized to this width.
                introWidth = introLL.getWidth() - introLL.getPaddingRight() - introLL.getPaddingLeft();

                // When the intro field's text form is "-1.0", the intro comes from show_intro_url
                // in the web view and the native list is hidden; otherwise the web view is hidden
                // and the list is built from the JSON.
                if ("-1.0".equals(String.valueOf(detailCorseBean.getLiveintro_json()))) {
                    introWebView.loadUrl(detailCorseBean.getShow_intro_url());

                    //隐藏LinearLayout
                    introLL.setVisibility(View.GONE);
                } else {
                    try {
                        introWebView.setVisibility(View.GONE);

                        //用Gson将简介对象转为Json字符串
                        Gson gson = new Gson();

                        // Gson turns the intro object back into JSON text so org.json can read its
                        // keys by name.
                        String jsonGson = gson.toJson(detailCorseBean.getLiveintro_json());

                        JSONObject jsonObject = new JSONObject(jsonGson);

                        // getString throws JSONException when a key is absent; the catch below
                        // then stops building, keeping only the items added so far.
                        String firstIntroStr = jsonObject.getString("head_content");

                        if (!MyUtil.isEmpty(firstIntroStr)) {
                            firstIntroTV.setText(firstIntroStr);
                        } else {
                            firstIntroTV.setVisibility(View.GONE);
                        }

                        // Each element of contents becomes one inflated row appended to introLL in
                        // array order.
                        JSONArray jsonArray = jsonObject.getJSONArray("contents");

                        int length = jsonArray.length();

                        JSONObject getJsonObject;

                        for (int i = 0; i < length; i++) {
                            getJsonObject = jsonArray.getJSONObject(i);

                            LayoutInflater inflaterDl = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                            View view = inflaterDl.inflate(R.layout.adapter_intro_item, null);

                            ImageView pictureIV = (ImageView) view.findViewById(R.id.iv_introurl_intro_adapter);

                            TextView introTextView = (TextView) view.findViewById(R.id.tv_intro_intro_adapter);

                            // An empty content string hides the text view, leaving just the
                            // picture.
                            if (MyUtil.isEmpty(getJsonObject.getString("content"))) {
                                introTextView.setVisibility(View.GONE);
                            } else {
                                introTextView.setText("" + getJsonObject.getString("content"));
                            }

                            // The image is loaded as a Bitmap so its real size is known before the
                            // ImageView is sized.
                            Glide.with(PreviewCorseActivity.this.mContext).asBitmap().load(MyGlideUtil.buildGlideUrl(getJsonObject.getString("complete_img_path"))).apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // Keeps the picture's aspect ratio at the shared width: with
                                    // introWidth 1020 and an 800x600 bitmap, height = 1020*600/800
                                    // = 765, using integer division.
                                    ViewGroup.LayoutParams params = pictureIV.getLayoutParams();
                                    params.width = introWidth;
                                    // 原始宽高比例的高
                                    params.height = (introWidth * resource.getHeight()) / resource.getWidth();
                                    pictureIV.setLayoutParams(params);
                                    pictureIV.setImageBitmap(resource);
                                }
                            });

                            // Rows are added right away in order; each picture fills in its own
                            // row when it finishes loading, so arrival order does not change the
                            // layout.
                            introLL.addView(view);
                        }
                    } catch (JSONException e) {
                        // A malformed intro only prints the trace; the content stays visible with
                        // whatever rows were built.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.loOption:
                // Opens sharing only when all six share fields are non-null; otherwise the tap
                // does nothing.
                if (detailCorseBean.getShare_intro() != null && detailCorseBean.getId() != null
                        && detailCorseBean.getRtmpurl() != null && detailCorseBean.getCover() != null
                        && detailCorseBean.getTitle() != null && detailCorseBean.getShare_url() != null) {
                    Intent intent = new Intent(mContext, ActionFenxiangActivity.class);

                    intent.putExtra("sel_idx", detailCorseBean.getId());

                    intent.putExtra("sel_url", detailCorseBean.getRtmpurl());

                    intent.putExtra("img_url", detailCorseBean.getCover());

                    intent.putExtra("title", detailCorseBean.getTitle());

                    intent.putExtra("content", detailCorseBean.getShare_intro());

                    intent.putExtra("QRCode", detailCorseBean.getShare_url());

                    // from_preview marks the share screen as opened from this preview.
                    intent.putExtra("from_preview", true);

                    startActivity(intent);
                }
                break;
            // Opens RoomCreateActivity in edit mode, passing the curriculum_id this screen itself
            // received.
            case R.id.ll_edit_preview_activity:
                //直播间
                Intent intent = new Intent(this, RoomCreateActivity.class);

                intent.putExtra("open_type", "2");

                //课程表ID
                intent.putExtra("curriculum_id", getIntent().getStringExtra("curriculum_id"));

                // Types "3" and "10" are not edited here; a dialog shows the manage_url instead
                // and the method returns before any activity starts.
                if ("3".equals(detailCorseBean.getType()) || "10".equals(detailCorseBean.getType())) {//点播
                    SimpleItemDialog dialog = new SimpleItemDialog(this);

                    dialog.show(getResources().getString(R.string.text1_previewcorse_fragment) + "（" + detailCorseBean.getManage_url() + "）");

                    return;
                }

                // live_type becomes "1" for types "2" and "4" and stays "2" for all others.
                String live_type = "2";//视频

                if ("2".equals(detailCorseBean.getType()) || "4".equals(detailCorseBean.getType())) {//直播
                    live_type = "1";
                }

                intent.putExtra("live_type", live_type);

                // The whole bean goes in a Bundle as a Serializable, merged into the intent by
                // putExtras alongside the live_id extra.
                Bundle bundle = new Bundle();

                intent.putExtra("live_id", detailCorseBean.getId());

                bundle.putSerializable("live_bean", detailCorseBean);

                intent.putExtras(bundle);

                startActivity(intent);

                // This preview closes after the edit screen opens.
                finish();
                break;
            // Tapping outside the panel and tapping cancel both close the popup with no resolution
            // chosen.
            case R.id.ll_other_more_popuwindow:
                definitionPopupWindow.dismiss();
                break;
            case R.id.tv_cancle_more_popuwindow:
                definitionPopupWindow.dismiss();
                break;
            // Each item sets videoResolution before calling startLive, which reads it: fd gives
            // 480P, sd 540P and hd 720P. The popup is dismissed afterwards.
            case R.id.tv_fd_more_popuwindow:
                videoResolution = AlivcResolutionEnum.RESOLUTION_480P;

                startLive();

                definitionPopupWindow.dismiss();
                break;
            case R.id.tv_hd_more_popuwindow:
                videoResolution = AlivcResolutionEnum.RESOLUTION_720P;

                startLive();

                definitionPopupWindow.dismiss();
                break;
            case R.id.tv_sd_more_popuwindow:
                videoResolution = AlivcResolutionEnum.RESOLUTION_540P;

                startLive();

                definitionPopupWindow.dismiss();
                break;
            // Runs the request again; the screen keeps showing the tip until a response with data
            // arrives.
            case R.id.tvTips:
                //重新获取课程数据
                getCorseDetail();
                break;
        }
    }

    /**
     * 开始直播
     */
    private void startLive() {
        //显示进度条
        showLoadingDialog();

        // Type "2" configures and starts local camera pushing; other types post a live request
        // first. The loading dialog shown above is closed in startLiveCamera or in the callback.
        if ("2".equals(detailCorseBean.getType())) {//单视频
            //选择分辨率
            selResolution();

            //开启推流
            startLiveCamera();
        } else {
            // Sends the live id with play_type 1, is_record 1 and the resolution code held in
            // screenPX.
            OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                @Override
                public void setHttpParams(HttpParams httpParams) {
                    httpParams.put("api_type", OkUtil.LIVE);

                    httpParams.put("uuid", UserDBUtils.getUserDB().getUuid());

                    httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());

                    httpParams.put("live_id", detailCorseBean.getId());

                    httpParams.put("play_type", 1);

                    httpParams.put("is_record", 1);

                    httpParams.put("img", screenPX);
                }
            }, new JsonCallback<ResponseBean>() {
                @Override
                public void onSuccess(Response<ResponseBean> response) {
                    // On success the share and stream values are saved under fixed preference
                    // keys, the same keys startLiveCamera writes, before the next screen opens.
                    PreviewCorseActivity.this.hideLoading();

                    MyUtil.putStringPreferences(mContext, "selQRCode", detailCorseBean.getShare_url());

                    MyUtil.putStringPreferences(mContext, "selLiveID", detailCorseBean.getId());

                    MyUtil.putStringPreferences(mContext, "selTitle", detailCorseBean.getTitle());

                    MyUtil.putStringPreferences(mContext, "selContent", detailCorseBean.getShare_intro());

                    MyUtil.putStringPreferences(mContext, "selRmtp", detailCorseBean.getRtmpurl());

                    MyUtil.putStringPreferences(mContext, "selImgURL", detailCorseBean.getCover());

                    MyUtil.putStringPreferences(mContext, "Inform_data", detailCorseBean.getInform_data());

                    MyUtil.putStringPreferences(mContext, "isRecord", "1");

                    // The RTMP URL is read back from the value just stored under "selRmtp".
                    String rtmpURL = MyUtil.getStringPreferences(mContext, "selRmtp");

                    LiveRadioActivity.RequestBuilder sBuilder = new LiveRadioActivity.RequestBuilder().rtmpUrl(rtmpURL).maibei_num(detailCorseBean.getMaibei_num());

                    LiveRadioActivity.startActivity(mContext, sBuilder);

                    // The preview closes once the audio live screen is started.
                    PreviewCorseActivity.this.finish();
                }

                // Also covers failure, where no screen opens and the user stays on the preview.
                @Override
                public void onFinish() {
                    super.onFinish();

                    PreviewCorseActivity.this.hideLoading();
                }
            });
        }
    }

    /**
     * 选择视频分辨率
     */
    private void selResolution() {
        // Maps videoResolution to bitrate bounds, frame rate and a screenPX code; for example 540P
        // gives min 800, max 1200, best and initial 1000, and screenPX "2". A value that matches
        // no branch, such as null, keeps the current field values.
        if (videoResolution == AlivcResolutionEnum.RESOLUTION_480P) {
            minBitrate = 500;

            maxBitrate = 800;

            bestBitrate = 800;

            initBitrate = 800;

            frameRate = AlivcFpsEnum.FPS_25;

            screenPX = "1";
        }
        if (videoResolution == AlivcResolutionEnum.RESOLUTION_540P) {
            minBitrate = 800;

            maxBitrate = 1200;

            bestBitrate = 1000;

            initBitrate = 1000;

            frameRate = AlivcFpsEnum.FPS_25;

            screenPX = "2";
        }
        if (videoResolution == AlivcResolutionEnum.RESOLUTION_720P) {
            minBitrate = 1000;

            maxBitrate = 1500;

            bestBitrate = 1200;

            initBitrate = 1200;

            frameRate = AlivcFpsEnum.FPS_25;

            screenPX = "3";
        }
        if (videoResolution == AlivcResolutionEnum.RESOLUTION_1080P) {
            minBitrate = 1200;

            maxBitrate = 1400;

            bestBitrate = 1400;

            initBitrate = 1400;

            frameRate = AlivcFpsEnum.FPS_25;

            screenPX = "4";
        }
    }

    /**
     * 开始推流
     */
    private void startLiveCamera() {
        // Pushing always starts from the front camera.
        AlivcLivePushCameraTypeEnum cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;

        boolean screenOrientation = false;
        if ("0".equals(detailCorseBean.getScreen_type())) {
            screenOrientation = true;
        }

        // These preferences share their keys with startLive's request path, so either live screen
        // finds the same values.
        MyUtil.putStringPreferences(mContext, "selQRCode", detailCorseBean.getShare_url());

        MyUtil.putStringPreferences(mContext, "selLiveID", detailCorseBean.getId());

        MyUtil.putStringPreferences(mContext, "selTitle", detailCorseBean.getTitle());

        MyUtil.putStringPreferences(mContext, "selContent", detailCorseBean.getShare_intro());

        MyUtil.putStringPreferences(mContext, "selRmtp", detailCorseBean.getRtmpurl());

        MyUtil.putStringPreferences(mContext, "selImgURL", detailCorseBean.getCover());

        MyUtil.putStringPreferences(mContext, "Inform_data", detailCorseBean.getInform_data());

        MyUtil.putStringPreferences(mContext, "isRecord", "1");

        // Watermark offsets of 14, site 1 and an empty watermark URL are fixed; the bitrates and
        // frame rate come from selResolution, and bestBitrate is passed as the target.
        LiveCameraActivity.RequestBuilder builder = new LiveCameraActivity.RequestBuilder()
                .cameraFacing(cameraType)
                .dx(14)
                .dy(14)
                .waterMarkSite(1)
                .rtmpUrl(detailCorseBean.getRtmpurl())
                .videoResolution(videoResolution)
                .portrait(screenOrientation)
                .watermarkUrl("")
                .initBitrate(initBitrate)
                .targetBitrate(bestBitrate)
                .minBitrate(minBitrate)
                .frameRate(frameRate)
                .maibei_num(detailCorseBean.getMaibei_num());

        // The loading dialog is closed before the camera screen opens because this path has no
        // request callback to do it.
        hideLoading();

        LiveCameraActivity.startActivity(mContext, builder);

        finish();
    }

    /**
     * 判断是否赋予权限
     */
    private void initSimple() {
        // Asks for the microphone and camera groups. The non-cancelable rationale dialog either
        // resumes the request through executor.execute or cancels it with a refusal toast.
        AndPermission.with(this)
                .permission(Permission.Group.MICROPHONE, Permission.Group.CAMERA)
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                        // 友好地告诉用户要这个权限的用途，请求用户给予。
                        new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle(getString(R.string.jurisdiction))
                                .setMessage(getString(R.string.required_privilege_prompts_for_live_broadcasting))
                                .setPositiveButton(getString(R.string.lbl_enter), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        executor.execute();
                                    }
                                })
                                .setNegativeButton(getString(R.string.lbl_cancle), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        executor.cancel();

                                        MyUtil.showToast(MyGlobal.getContext(), getString(R.string.refuse_required_privilege_prompts_for_live_broadcasting));
                                    }
                                }).show();
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Even after a grant callback the two permissions are checked again; if
                        // either is missing only a toast is shown.
                        if (EasyPermissions.hasPermissions(getApplication(), PERMISSION_CAMERA_AUDIO)) {
                            // liveType 1 shows the resolution popup anchored at the bottom of the
                            // root layout; liveType 2 calls startLive straight away.
                            switch (liveType) {
                                case 1:
                                    definitionPopupWindow.showAtLocation(allLinearLayout, Gravity.BOTTOM, 0, 0);
                                    break;
                                case 2:
                                    startLive();
                                    break;
                            }
                        } else {
                            MyUtil.showToast(MyGlobal.getContext(), getString(R.string.refuse_required_privilege_prompts_for_live_broadcasting));
                        }
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // A toast appears only when a permission was denied permanently; a plain one-time
                // denial is silent.
                if (AndPermission.hasAlwaysDeniedPermission(PreviewCorseActivity.this, permissions)) {
                    MyUtil.showToast(MyGlobal.getContext(), getString(R.string.refuse_required_privilege_prompts_for_live_broadcasting));
                }
            }
        }).start();
    }
}
