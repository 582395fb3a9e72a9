/*
 * Plays a room's video with GiraffePlayer and, beside it, shows the room's chat log, audience list
 * and linked product list. Each list loads page by page through OkUtil.postAnchor into a
 * pull-to-refresh list. onCreate reads every room value from the Intent, then builds the views and
 * starts playback (InitView), loads chat (initListView) and opens a WebSocket that logs into the
 * room. Products load only when if_zhibo is true. Push, cancel and unlink actions are confirmed in
 * a TwoSimpleItemDialog and then posted to the server; a successful push or cancel also sends a
 * push_baby message over the socket. Share taps open ActionFenxiangActivity with request code 421,
 * whose OK result can open the QR layout. Reconnects are scheduled through connectSocketHandler,
 * and onDestroy stops the player, the pending reconnects and the socket.
 */
package com.star.livecloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.ChatListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshChatListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.LiveVisterAdapter;
import com.star.livecloud.adapter.PushRelateProductLiveBAdapter;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.bean.AudienceNumberBean;
import com.star.livecloud.bean.LiveChatBean;
import com.star.livecloud.bean.LiveVisterBean;
import com.star.livecloud.bean.MaibeiListBean;
import com.star.livecloud.bean.MiniQrcodeBean;
import com.star.livecloud.bean.MsgStatusBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.ShareMiniBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.dialog.CommentOperationDialog;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;
import org.selrivo.items.ChatItem;

import tcking.github.com.giraffeplayer.GiraffePlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 *视频，回访界面
 */


public class LiveVideoActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Created in InitView with mContext; shown with a single notice string when llShowVisterDialog
     * is tapped.
     */
    SimpleItemDialog simpleItemDialog;

    /***
     * 初始化变量
     */
    private PullToRefreshListView visterListView;
    /**
     * Replaced with a new adapter on every page-1 load of the audience list, and only notified on
     * appended pages.
     */
    private LiveVisterAdapter visterAdapter;
    /**
     * A new list is made on each page-1 load, so rows from older loads are dropped rather than
     * merged.
     */
    private List<LiveVisterBean> visterData;
    /**
     * Next audience page to request on pull-up: 2 after a page-1 load, then one more after each
     * appended page.
     */
    private int visterPage;
    /**
     * Read once in onCreate and used for the audience user id and for the uuid and s_id in socket
     * messages; most other requests call UserDBUtils.getUserDB() again.
     */
    private UserBeanDB userBeanDB;


    /**
     * One of two values compared with call_type: TYPE_ROOM_HUIFANG makes getListData request by
     * live room, and any other value requests by video room.
     */
    public static final int TYPE_ROOM_SHIPIN = 0x0010;
    public static final int TYPE_ROOM_HUIFANG = 0x0011;
    /**
     * True from the moment playback is started in InitView until the player reports video
     * rendering start; while true, every share tap in onClick returns without acting.
     */
    private boolean play_flag;
    //播放框的跟布局
    View icPlayer;
    /**
     * Overwritten in onCreate from the "call_type" extra, which defaults to TYPE_ROOM_HUIFANG.
     */
    private int call_type = 0;
    /**
     * Taken from the "sel_url" extra and passed on unchanged to the share screen.
     */
    private String rtmpurl="";
    private PopupWindow banSayPopupWindow;
    private LinearLayout banSayAllLL;
    private RoundedImageView banSayHeadIV;
    private TextView banSayNameTV,ifBanTextView,banSayCancleTV;
    /**
     * Index into visterData of the row whose ban popup is open; stays -1 until a row has been
     * tapped.
     */
    private int banSayPos=-1;
    private TwoSimpleItemDialog pushProductDialog;
    private PullToRefreshListView relateProductListView;
    private List<ProductBean> relateProductDatas;
    private PushRelateProductLiveBAdapter relateProductAdapter;
    /**
     * Next product page to request on pull-up. It starts at 0, so in onError a value below 2 means
     * no page has loaded yet.
     */
    private int relateProductPage;
    private LinearLayout relateProductNoResultLL;//没有数据的时候
    private TextView noResultTV;
    private PullToRefreshChatListView lvList;
    private TextView tvVisiterCount, tvVisiterCountMore, goodsCount;
    private RoundedImageView headIV;
    private TextView nameTV;
    private TwoSimpleItemDialog cancleProductProductDialog;
    /**
     * Stored by pushProduct and unRelateProducts so that the request builders, which run later on
     * confirmation, read the latest values; a second call before confirming overwrites them.
     */
    private String pushId, operationType,cancleId;
    private ProductBean operationBean;
    /**
     * Created once by updateAdapter over arrChatItems and reused after that.
     */
    private AdpObjectList adpObjectList=null;
    /**
     * Next chat page for pull-up; a refresh sets it to 2 and each appended page adds one.
     */
    private int page_no=1;
    private String title,content,QRcode;
    private String roomId="";
    private String imgURL="";
    /**
     * Replaced in onCreate by the "videoURL" extra, which is null when the Intent lacks it.
     */
    private String videoURL="http://traintr1.oss-cn-hangzhou.aliyuncs.com/r7Fbw64s/r74uLnhu_2.m3u8";
    /**
     * Holds ChatItem objects. The chat adapter reads this same list, getListData fills it and
     * getMsgStatus removes rows from it, so it must stay the instance given to AdpObjectList.
     */
    ArrayList<Object> arrChatItems = new ArrayList<Object>();
    /**
     * Cached mini-program code; once getMiniProgramInfo has filled it, showQRCodeLayout shows it
     * again without another request.
     */
    private Bitmap miniQRcode=null;
    private ImageView ivMiniCode=null,ivQRCode=null;
    private View viewQRCode=null;
    private String miniQRcodeUrl="";
    private boolean isDownloadMiniQR=false;
    /**
     * True while llQrCode is visible; onBackPressed checks it before the goods panel.
     */
    private boolean isShowQRLayout=false;


    /**
     * From the "screenOrientation" extra (default true). It feeds setFullScreenOnly and decides
     * whether the goods panel is laid out horizontally.
     */
    private boolean screenOrientation=true;
    /**
     * From "if_hide_share". When true, the share button is hidden and gets no click listener.
     */
    private boolean ifHideShare=false;
    /**
     * Linked product count shown on tvGoddsCount; any value above 99 displays as "99+".
     */
    private int nowProductCou=0;
    /**
     * Guard against overlapping connects; see onWebSoketConnect for when it is set and cleared.
     */
    private boolean ifsocketConnecting;
    private boolean isShowGoodsLayout=false;//是否显示商品列表
    private boolean ifFirstVister=true;


    /**
     * Anchor view for the ban popup, which is shown at its bottom.
     */
    @BindView(R.id.fl_main_liveradio_activity)
    FrameLayout rootView;
    @BindView(R.id.llShowVisterDialog)
    LinearLayout llShowVisterDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind, or the @BindView fields would find no
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);
        ButterKnife.bind(this);
        userBeanDB= UserDBUtils.getUserDB();
        //getArgument
        this.call_type = getIntent().getIntExtra("call_type", TYPE_ROOM_HUIFANG);
        this.videoURL= getIntent().getStringExtra("videoURL");
        this.roomId= getIntent().getStringExtra("roomId");
        title = getIntent().getStringExtra("title");
        content=getIntent().getStringExtra("content");
        rtmpurl=getIntent().getStringExtra("sel_url");
        QRcode=getIntent().getStringExtra("QRCode");
        imgURL=getIntent().getStringExtra("img_url");
        this.screenOrientation=getIntent().getBooleanExtra("screenOrientation",true);
        this.ifHideShare=getIntent().getBooleanExtra("if_hide_share",false);

        // InitView runs first because it assigns the product list and count views that
        // getRelateProductMore uses when if_zhibo is set.
        InitView();
        initListView();
        onWebSoketConnect();
        // Runs after InitView on purpose: it replaces the llQRBlank listener that InitView set to
        // this activity, since a view keeps only its last click listener.
        initQRCodeLayout();
        // Only this flag enables the goods panel; without it the goods button and the visitor area
        // are hidden and no products are requested.
        if (getIntent().getBooleanExtra("if_zhibo",false)){
            getRelateProductMore(true);
            if (screenOrientation){
                ((LinearLayout)findViewById(R.id.llGoods)).setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout llGoodsMain=(LinearLayout)findViewById(R.id.llGoodsMain);
                // Panel width is scaled from the display height: a 1920 px tall display gives
                // 1920*720/1334 = 1036 px with integer division.
                int tempHeight=MyUtil.getDisPlayHeight(this)*720/1334;
                LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(tempHeight, ViewGroup.LayoutParams.MATCH_PARENT);
                // Margin scaled from the display width: 1080 px wide gives 1080*20/750 = 28 px,
                // applied on top, right and bottom.
                int tempWidth=MyUtil.getDisPlayWidth(this)*20/750;
                lllp.setMargins(0,tempWidth,tempWidth,tempWidth);
                llGoodsMain.setLayoutParams(lllp);
            }

        }else {
            findViewById(R.id.ivGoodsAll).setVisibility(View.GONE);
            findViewById(R.id.RLVisitedAll).setVisibility(View.GONE);
        }
    }

    /**
     * Wires up the audience list, ban popup, product list, header, share buttons and player, then
     * starts playback. The audience request is sent first, but its callback arrives later, after
     * visterListView is assigned below.
     */
    private void InitView() {
        getVister(true);
        initBanSayPopupWindow();
        simpleItemDialog=new SimpleItemDialog(mContext);
        findViewById(R.id.llVisitedListHeader).setOnClickListener(this);
        // The visitor list starts hidden; tapping llVisitedListHeader shows it and reloads page 1.
        findViewById(R.id.llVisitedList).setVisibility(View.GONE);
        findViewById(R.id.llCloseParticipateList).setOnClickListener(this);
        llShowVisterDialog.setOnClickListener(this);

        visterListView = (PullToRefreshListView) findViewById(R.id.lvListVisiter);
        visterListView.setOnRefreshListener(lvRefresh);
        // Pull-up stays off until a load returns a full page of 20 (see getVister).
        visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        visterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int posi, long l) {
                banSayPos = posi - 1; // the list header is position 0
                MyGlideUtil.loadByBurglarproofChain(mContext, visterData.get(banSayPos).getHeadimgurl(), MyGlideUtil.getDefaulOptions(), banSayHeadIV);
                banSayNameTV.setText(visterData.get(banSayPos).getName() + "");
                // A say_status of "2" makes the popup offer the cancel-ban text; any other value
                // offers the ban text.
                ifBanTextView.setText(getResources().getString("2".equals(visterData.get(banSayPos).getSay_status()) ? R.string.activiti_liveradio_cancle_bansay : R.string.activiti_liveradio_bansay));
                banSayPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });

        tvVisiterCountMore= (TextView) findViewById(R.id.tvVisiterCountMore);
        goodsCount=(TextView)findViewById(R.id.tvGoddsCount);
        nowProductCou=getIntent().getIntExtra("maibei_num",0);
        // Caps the label: 120 products show "99+", 5 show "5".
        if(nowProductCou <=99){
            goodsCount.setText(""+nowProductCou);
        }else {
            goodsCount.setText(99+"+");
        }

        relateProductNoResultLL=(LinearLayout)findViewById(R.id.ll_null_live_activity);
        noResultTV=(TextView)findViewById(R.id.tvTips1);
        // Tapping the empty-product message retries page 1 until a load clears this listener.
        noResultTV.setOnClickListener(this);
        relateProductListView=(PullToRefreshListView)findViewById(R.id.plv_relategoods_live_activity);
        relateProductListView.setOnRefreshListener(relateProductRefresh);
        relateProductListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        tvVisiterCount= (TextView) findViewById(R.id.tvVisiterCount);
        findViewById(R.id.ivGoods).setOnClickListener(this);
        findViewById(R.id.llGoodsBlank).setOnClickListener(this);

        headIV=(RoundedImageView)findViewById(R.id.iv_head_livevideo_activity);
        MyGlideUtil.loadByBurglarproofChain(mContext,UserDBUtils.getUserDB().getUserIcon(),MyGlideUtil.getDefaulOptions(),headIV);
        nameTV=(TextView)findViewById(R.id.tv_name_livevideo_activity);
        nameTV.setText(UserDBUtils.getUserDB().getName());
        findViewById(R.id.ivTuichu).setOnClickListener(this);
        // When share is hidden no listener is set, so the share handling in onClick can only be
        // reached from the other share buttons.
        if (ifHideShare){
            findViewById(R.id.ivFenxiang).setVisibility(View.GONE);
        }else {
            findViewById(R.id.ivFenxiang).setOnClickListener(this);
        }

        findViewById(R.id.llShareBlank).setOnClickListener(this);
        findViewById(R.id.llCancleShare).setOnClickListener(this);
        findViewById(R.id.llQRBlank).setOnClickListener(this);
        findViewById(R.id.llShareQrCode).setOnClickListener(this);
        findViewById(R.id.llWechat).setOnClickListener(this);
        findViewById(R.id.llWechatMiniProgram).setOnClickListener(this);
        findViewById(R.id.llWechatMoment).setOnClickListener(this);
        findViewById(R.id.llQQ).setOnClickListener(this);
        findViewById(R.id.llQQZone).setOnClickListener(this);
        findViewById(R.id.llCopyLink).setOnClickListener(this);

        viewQRCode = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lyt_popup_qrcode, null);
        ivQRCode = (ImageView) viewQRCode.findViewById(R.id.ivQRCode);

        icPlayer=findViewById(R.id.app_video_box);
        // Set before play so sharing stays blocked until the first frame renders.
        play_flag = true;
        this.player=new GiraffePlayer(this);
        // Passes the screenOrientation extra straight to the player's full-screen-only setting.
        player.setFullScreenOnly(screenOrientation);
        this.player.onComplete(new Runnable() {
            @Override
            public void run() {
            }
        })
                .onInfo(new GiraffePlayer.OnInfoListener() {
                    @Override
                    public void onInfo(int what, int extra) {
                        // Of the info codes matched here, only rendering start changes state: it
                        // clears play_flag and so enables sharing.
                        switch (what) {
                            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                                break;
                            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                                break;
                            case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                                break;
                            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                play_flag = false;
                                break;
                        }
                    }
                })
                .onError(new GiraffePlayer.OnErrorListener() {
                    @Override
                    public void onError(int what, int extra) {
                        // An error shows only a toast; if no frame ever rendered, play_flag stays
                        // true and share taps keep returning early.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.video_play_error), Toast.LENGTH_SHORT).show();
                    }
                });
        /*执行播放代码*/
        AppBaseBeanDB appBaseBeanDB=APPBaseDBUtils.getAPPBaseDB();
        // When the base config says "1", the video is requested with a Referer header set to the
        // configured URL; otherwise it is played with no extra headers.
        if ("1".equals(appBaseBeanDB.getIs_safetychain())) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", appBaseBeanDB.getSafetychain_url());
            player.play(videoURL, headers);

        } else {
            player.play(videoURL);
        }
    }

    /**
     * Builds the full-screen, focusable ban popup once. A transparent background is set so that
     * outside touches dismiss it. Taps on the outer area and on the cancel text dismiss it through
     * onClick, and the ban text sends the toggle request.
     */
    private void initBanSayPopupWindow(){
        View view=LayoutInflater.from(this).inflate(R.layout.popuwindow_bansay,null,false);
        banSayPopupWindow=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        banSayPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        banSayPopupWindow.setOutsideTouchable(true);
        banSayPopupWindow.setTouchable(true);
        banSayAllLL=(LinearLayout)view.findViewById(R.id.ll_all_bansay_popuwindow);
        banSayAllLL.setOnClickListener(this);
        banSayHeadIV=(RoundedImageView)view.findViewById(R.id.iv_head_bansay_popuwindow);
        banSayNameTV=(TextView)view.findViewById(R.id.tv_name_bansay_popuwindow);
        ifBanTextView=(TextView)view.findViewById(R.id.tv_ifban_bansay_popuwindow);
        ifBanTextView.setOnClickListener(this);
        banSayCancleTV=(TextView)view.findViewById(R.id.tv_cancle_bansay_popuwindow);
        banSayCancleTV.setOnClickListener(this);
    }

    /**
     * Called by the product adapter. It stores the arguments, then asks for confirmation; the
     * confirm click posts the operation through setPushOperation.
     */
    public void pushProduct(String pushId, String operationType, ProductBean operationBean) {
        this.pushId = pushId;
        this.operationType = operationType;
        this.operationBean = operationBean;

        View.OnClickListener o = new View.OnClickListener() {//重写方法
            @Override
            public void onClick(View v) {
                setPushOperation();
                pushProductDialog.dismiss();
                showLoadingDialog();
            }
        };
        // The dialog is built once with the first listener. Later calls pass new listeners that
        // are never used, which still works because that listener reads the fields set above.
        if (pushProductDialog == null) {
            pushProductDialog = new TwoSimpleItemDialog(this, o);
        }
        // Operation "1" shows the push prompt; any other value shows the cancel-push prompt.
        if ("1".equals(operationType)) {//推送
            pushProductDialog.show(getResources().getString(R.string.activity_live_camera_push));
        } else {//取消推送
            pushProductDialog.show(getResources().getString(R.string.activity_live_camera_cancle_push));
        }
    }
    /**
     * Posts the push or cancel for pushId in this room. On success it sends a push_baby socket
     * message with action "done" for "1" or "cancel" otherwise, shows a toast and reloads the
     * product list from page 1.
     */
    private void setPushOperation() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.MAIBEI_PUSH_OPERATION);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("res_id",roomId);
                params.put("pid", pushId);
                params.put("operation", operationType);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                if ("1".equals(operationType)) {//推送
                    onProdutPush("done",operationBean);
                    displayToastShort(getResources().getString(R.string.activity_live_camera_push_relate_product));
                } else {
                    onProdutPush("cancel",operationBean);
                    displayToastShort(getResources().getString(R.string.activity_live_camera_cancle_push_product));
                }
                getRelateProductMore(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the loading dialog opened by the confirm click, whether the request
                // succeeded or failed.
                hideLoading();
            }
        });
    }

    /**
     * Stores the product id to unlink and asks for confirmation; as with pushProduct, the dialog
     * is created once and its listener reads the stored field.
     */
    public void unRelateProducts(String cancleId) {
        this.cancleId = cancleId;

        View.OnClickListener o = new View.OnClickListener() {//重写方法
            @Override
            public void onClick(View v) {
                setLinkCancel();
                cancleProductProductDialog.dismiss();
                showLoadingDialog();
            }
        };
        if (cancleProductProductDialog == null) {
            cancleProductProductDialog = new TwoSimpleItemDialog(this, o);
        }
        cancleProductProductDialog.show(getResources().getString(R.string.activity_live_camera_cancle_product));
    }

    /**
     * Posts the unlink of cancleId as "pids". On success it reloads products from page 1 and
     * lowers the shown count by one.
     */
    private void setLinkCancel() {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.MAIBEI_LINK_CANCEL);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("res_id",roomId);
                params.put("pids", cancleId);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                displayToastShort(getResources().getString(R.string.activity_live_camera_cancle_relate_product));
                getRelateProductMore(true);
                // The count drops by exactly one per success, whatever number of ids cancleId
                // holds: 101 becomes 100 and still shows "99+", while 100 becomes 99 and shows
                // "99".
                nowProductCou-=1;
                if(nowProductCou <=99){
                    goodsCount.setText(""+nowProductCou);
                }else {
                    goodsCount.setText(99+"+");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * With isPage true it requests page 1 and rebuilds the list and adapter; with false it
     * requests relateProductPage and appends to the existing list. A page of 20 is treated as
     * full.
     */
    private void getRelateProductMore(final boolean isPage) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_MAIBEI_LIST);
                params.put("res_id", roomId);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("status", 1);
                params.put("page", isPage ? 1 : relateProductPage);
            }
        }, new JsonCallback<MaibeiListBean>() {
            @Override
            public void onSuccess(Response<MaibeiListBean> response) {
                relateProductListView.onRefreshComplete();
                if (isPage) {
                    // The empty state is shown first and then settled by the size check below.
                    relateProductNoResultLL.setVisibility(View.VISIBLE);
                    relateProductListView.setVisibility(View.GONE);
                    if (response.body().getMaibei_list().size() <= 0) {
                        relateProductNoResultLL.setVisibility(View.VISIBLE);
                        // The empty message stops being clickable once a load has answered with no
                        // products.
                        noResultTV.setOnClickListener(null);
                        noResultTV.setText(getResources().getString(R.string.activity_live_camera_not_relate_product));
                        relateProductListView.setVisibility(View.GONE);
                    } else {
                        relateProductNoResultLL.setVisibility(View.GONE);
                        relateProductListView.setVisibility(View.VISIBLE);
                        relateProductDatas = new ArrayList<ProductBean>();
                        relateProductDatas.addAll(response.body().getMaibei_list());
                        // Pull-up is only allowed after a full page: 20 items gives BOTH, 7 items
                        // gives pull-down only.
                        if(response.body().getMaibei_list().size()<20){
                            relateProductListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            relateProductListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        relateProductAdapter = new PushRelateProductLiveBAdapter(LiveVideoActivity.this, relateProductDatas,LiveVideoActivity.this);
                        relateProductListView.setAdapter(relateProductAdapter);
                        // Page 1 is loaded, so the next pull-up asks for page 2.
                        relateProductPage = 2;
                    }
                } else {
                    relateProductDatas.addAll(response.body().getMaibei_list());
                    if(response.body().getMaibei_list().size()<20){
                        relateProductListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        relateProductListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    relateProductAdapter.notifyDataSetChanged();
                    relateProductPage += 1;
                }
            }

            @Override
            public void onError(Response<MaibeiListBean> response) {
                super.onError(response);
                relateProductListView.onRefreshComplete();
                // Below 2 means no page has loaded yet, so the empty state is shown. After a
                // successful load the current list is kept on error.
                if (relateProductPage<2){
                    relateProductNoResultLL.setVisibility(View.VISIBLE);
                    noResultTV.setOnClickListener(null);
                    noResultTV.setText(getResources().getString(R.string.activity_live_camera_not_relate_product));
                    relateProductListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                relateProductListView.onRefreshComplete();
                // Only page-1 loads close the loading dialog; the push and unlink flows that open
                // it reload with isPage true.
                if (isPage){
                    hideLoading();
                }
            }
        });
    }

    /**
     * Tapping the blank area around the QR layout hides it and clears the flag that onBackPressed
     * checks.
     */
    private void initQRCodeLayout(){
        findViewById(R.id.llQRBlank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.llQrCode).setVisibility(View.GONE);
                isShowQRLayout=false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes overlays first, the QR layout and then the goods panel, and leaves the
        // screen only when neither is shown.
        if (isShowQRLayout) {
            findViewById(R.id.llQrCode).setVisibility(View.GONE);
            isShowQRLayout = false;
        }else if (isShowGoodsLayout){
            findViewById(R.id.llGoods).setVisibility(View.GONE);
            isShowGoodsLayout=false;
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Chat log list: pull-down reloads page 1, pull-up loads the next page, and scrolling stays
     * possible during a refresh. The first page is requested at once.
     */
    private void initListView(){
        lvList = (PullToRefreshChatListView) findViewById(R.id.lvList);
        lvList.setScrollingWhileRefreshingEnabled(true);
        lvList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ChatListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ChatListView> pullToRefreshBase) {
                getListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ChatListView> pullToRefreshBase) {
                getListData(false);
            }
        });
        getListData(true);
    }

    /**
     *写按钮的点击事件
     * @param v
     */

    @Override
    public void onClick(View v) {
        // One listener serves the share buttons, panel toggles, ban popup and retry text.
        switch (v.getId()) {
            case R.id.btnBack:
                this.finish();
                break;
            case R.id.llWechat: case R.id.llWechatMoment: case R.id.llQQ: case R.id.llQQZone:
            case R.id.llWechatMiniProgram: case R.id.llShareQrCode: case R.id.llCopyLink:
            case R.id.ivFenxiang:
                // Sharing waits for the first rendered frame.
                if(play_flag){return;}
                // A share needs a non-empty QRcode; otherwise a toast explains the link error.
                if(QRcode!=null && !QRcode.equals("")) {
                    Intent it = new Intent(mContext, ActionFenxiangActivity.class);
                    it.putExtra("sel_idx", roomId);
                    it.putExtra("title", title);
                    it.putExtra("content", content);
                    it.putExtra("sel_url", rtmpurl);
                    it.putExtra("img_url", imgURL);
                    it.putExtra("QRCode", QRcode);
                    //请求码设置为421；
                    startActivityForResult(it, 421);
                }else{
                    displayToastShort(getString(R.string.lbl_url_error_to_share));
                }
                break;
            case R.id.ivGoods:
                // Shown here and hidden by llGoodsBlank or Back, with isShowGoodsLayout tracking
                // its state for onBackPressed.
                findViewById(R.id.llGoods).setVisibility(View.VISIBLE);
                isShowGoodsLayout=true;
                break;
            case R.id.ivTuichu:
                this.finish();
                break;
            case R.id.llCloseParticipateList:
                findViewById(R.id.llVisitedListHeader).setVisibility(View.VISIBLE);
                findViewById(R.id.llVisitedList).setVisibility(View.GONE);
                break;
            case R.id.llGoodsBlank:
                findViewById(R.id.llGoods).setVisibility(View.GONE);
                isShowGoodsLayout=false;
                break;
            case R.id.llShowVisterDialog:
                simpleItemDialog.show(getResources().getString(R.string.dialog_visterlist_notice));
                break;
            case R.id.llVisitedListHeader:
                findViewById(R.id.llVisitedListHeader).setVisibility(View.GONE);
                findViewById(R.id.llVisitedList).setVisibility(View.VISIBLE);
                // Each opening of the visitor list reloads it from page 1.
                getVister(true);
                break;

            case R.id.ll_all_bansay_popuwindow:
                banSayPopupWindow.dismiss();
                break;
            case R.id.tvTips1:
                getRelateProductMore(true);
                break;
            case R.id.tv_cancle_bansay_popuwindow:
                banSayPopupWindow.dismiss();
                break;
            case R.id.tv_ifban_bansay_popuwindow:
                // Sends the row's current say_status. On success the local status flips: "1"
                // becomes "2", and anything else becomes "1". The popup text and a toast follow.
                // For example, after sending "1" the row becomes "2" and the popup then offers the
                // cancel-ban text.
                showLoadingDialog();
                OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        params.put(OkUtil.API_TYPE, OkUtil.SET_POWER_SAY);
                        params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                        params.put("member_id",visterData.get(banSayPos).getMember_id());
                        params.put("status",visterData.get(banSayPos).getSay_status());
                    }
                }, new JsonCallback<ShareMiniBean>() {
                    @Override
                    public void onSuccess(Response<ShareMiniBean> response) {
                        if("1".equals(visterData.get(banSayPos).getSay_status())){
                            visterData.get(banSayPos).setSay_status("2");
                            ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_cancle_bansay));
                            displayToastShort(getResources().getString(R.string.activiti_liveradio_bansay_success));
                        }else{
                            visterData.get(banSayPos).setSay_status("1");
                            ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_bansay));
                            displayToastShort(getResources().getString(R.string.activiti_liveradio_cancle_bansay_success));
                        }
                        // Redraws the audience rows so they reflect the changed status.
                        visterAdapter.notifyDataSetChanged();;
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                });
                break;
        }//switch
    }//onClick

    /**
     * Loads the audience list, 20 per page, with the same page-1 and append rules as the product
     * list, for the shown room (roomId).
     */
    private void getVister(final boolean isPage) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_AUDIENCE_LIST);
                params.put("user_id", userBeanDB.getUserIdx());
                params.put("res_id", roomId);
                params.put("page", isPage ? 1 : visterPage);
            }
        }, new JsonCallback<AudienceNumberBean>() {
            @Override
            public void onSuccess(Response<AudienceNumberBean> response) {
                visterListView.onRefreshComplete();
                // Both count labels are refreshed from total_num on every load, including appended
                // pages.
                tvVisiterCountMore.setText(response.body().getTotal_num());
                tvVisiterCount.setText(response.body().getTotal_num());
                if (isPage) {
                    visterData = new ArrayList<LiveVisterBean>();
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter = new LiveVisterAdapter(mContext, visterData);
                    visterListView.setAdapter(visterAdapter);
                    visterPage = 2;
                } else {
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter.notifyDataSetChanged();
                    visterPage += 1;
                }
                // Same rule as the product list: fewer than 20 rows, for example 12, turns pull-up
                // off.
                if (response.body().getAudience_list().size() < 20) {
                    visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    visterListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onError(Response<AudienceNumberBean> response) {
                super.onError(response);
                // On failure only the spinner stops; the current list and page are kept.
                visterListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is created in InitView; each lifecycle call is forwarded only when it exists.
        if (player!=null){
            player.onResume();
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        if (this.player!=null){
            player.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player!=null){
            player.onDestroy();
        }
        // Set before anything else so that a connect finishing later closes its socket, and
        // onSocketLost schedules no retry.
        socketClosing = true;
        // Drops every pending reconnect, including those queued by binary frames.
        connectSocketHandler.removeCallbacksAndMessages(null);
        if (SocketWorker != null) SocketWorker.close();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player!=null){
            player.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Any result other than OK is ignored.
        if(resultCode!=Activity.RESULT_OK){
            return;
        }

        switch(requestCode){
            // Result of the share screen; the QR layout opens only when it returns showQRCode as
            // true.
            case 421:
                boolean ifshowQRCode=data.getBooleanExtra("showQRCode",false);
                if (ifshowQRCode){
                    showQRCodeLayout();
                }
                break;
            // A result for request code 300 closes this screen.
            case 300:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the cached mini-program code, or requests it when none is cached, then draws the room
     * QR code from QRcode at 500 by 500 px. If QRcode is empty, createQRImage returns null and the
     * image is cleared.
     */
    private void showQRCodeLayout(){
    if (miniQRcode!=null){
        ivMiniCode=(ImageView)findViewById(R.id.ivMiniCode);
        ivMiniCode.setImageBitmap(miniQRcode);
    }else {
        getMiniProgramInfo();
    }

    findViewById(R.id.llQrCode).setVisibility(View.VISIBLE);
    ivQRCode=(ImageView)findViewById(R.id.ivQRCode);
    Bitmap bitmap = createQRImage(QRcode, 500,500);
    ivQRCode.setImageBitmap(bitmap);
        isShowQRLayout = true;
}

    /**
     * Encodes content as a QR code and paints it into an ARGB_8888 bitmap, one opaque black or
     * white pixel per matrix cell. It returns null for null or empty content, or when encoding
     * throws WriterException.
     */
    public Bitmap createQRImage(String content, int widthPix, int heightPix) {
        try {
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }

            // The UTF-8 hint lets non-ASCII text be encoded.
            Map<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Row-major index: with width 500, the cell at x=3, y=2 goes to 2*500+3 =
                        // 1003.
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests the room's mini-program code image URL at width 100, decodes it as a bitmap with
     * Glide, then shows llXiaoChengXu and caches the bitmap in miniQRcode.
     */
    private void getMiniProgramInfo(){
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.MINI_QRCODE);
                params.put("res_id", roomId);
                params.put("width", 100);
            }
    }, new JsonCallback<MiniQrcodeBean>() {
        @Override
        public void onSuccess(Response<MiniQrcodeBean> response) {

                // Loaded with the application context, so the request follows the application's
                // lifecycle rather than this activity's.
                Glide.with(getApplicationContext()).asBitmap()
                        .load(MyGlideUtil.buildGlideUrl(response.body().getPic_url()))
                        .apply(MyGlideUtil.getDefaulOptions())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                findViewById(R.id.llXiaoChengXu).setVisibility(View.VISIBLE);
                                miniQRcode = resource;
                                ivMiniCode = (ImageView) findViewById(R.id.ivMiniCode);
                                ivMiniCode.setImageBitmap(miniQRcode);
                            }
                        });
            }
        });
    }

    /**
     * Loads one chat page for the room. With TYPE_ROOM_HUIFANG it calls get_log_by_liveroom with
     * live_room set and video_room null; any other call_type calls get_log_by_videoroom with the
     * roles swapped. Each response is converted to ChatItem rows.
     */
    private void getListData(final boolean isRefresh) {
        final String api_type;
        final String live_room;
        final String video_room;

        if (call_type==TYPE_ROOM_HUIFANG){
            live_room=roomId;
            video_room=null;
            api_type="get_log_by_liveroom";
        }else {
            video_room=roomId;
            live_room=null;
            api_type="get_log_by_videoroom";
        }
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        params.put(OkUtil.API_TYPE, api_type);
                        params.put("live_room",live_room);
                        params.put("video_room", video_room);
                        params.put("page", isRefresh ? 1 : page_no);
                    }
                }, new JsonCallback<LiveChatBean>() {
                    @Override
                    public void onSuccess(Response<LiveChatBean> response) {
                        lvList.onRefreshComplete();

                        // The chat list uses 10 as its full page: 10 or more rows allow pull-up,
                        // and 9 or fewer, or a null list, allow pull-down only.
                        if (response.body().getRs().getContent()!=null && response.body().getRs().getContent().size()>=10){
                            lvList.setMode(PullToRefreshBase.Mode.BOTH);
                        }else {
                            lvList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        if (arrChatItems==null){
                            arrChatItems = new ArrayList<>();
                        }
                        // A refresh replaces all rows and sets the next page to 2; an append keeps
                        // the rows and moves on one page.
                        if (isRefresh) {
                            arrChatItems.clear();
                            page_no=2;
                        }else {
                            page_no++;
                        }
                        // The null check inside the loop condition makes a null content list add
                        // no rows.
                        for (int i = 0; response.body().getRs().getContent() != null && i < response.body().getRs().getContent().size(); i++) {
                            ChatItem r = new ChatItem();
                            r.setContent(response.body().getRs().getContent().get(i).getContent());
                            r.setImage(response.body().getRs().getContent().get(i).getHeadimgurl());
                            r.setMeaning(response.body().getRs().getContent().get(i).getMeaning());
                            r.setName(response.body().getRs().getContent().get(i).getName());
                            r.setMultiple(response.body().getRs().getContent().get(i).getMultiple());
                            r.setType(response.body().getRs().getContent().get(i).getContent_type());
                            r.setIdx(response.body().getRs().getContent().get(i).getSaying_id());
                            r.setCreatetime(response.body().getRs().getContent().get(i).getCreatetime());
                            r.setRes_id(response.body().getRs().getContent().get(i).getRes_id());
                            r.setComment_index((response.body().getRs().getContent().get(i).getComment_index()));
                            r.setUType(response.body().getRs().getContent().get(i).getSaying_ptype());
                            // Type "7" rows get a suffix on the name, and their content becomes
                            // the unit price plus a fixed string; the adapter then colors
                            // everything after the name.
                            if ("7".equals(r.type)) {
                                r.name=r.name+getResources().getString(R.string.activiti_liveradio_give_me)+"  ";
                                r.content= response.body().getRs().getContent().get(i).getUnit_price() + getResources().getString(R.string.activiti_liveradio_rad_package);
                            } else if ("3".equals(r.type)) {
                                //打赏
                                r.content =
                                        getString(R.string.activity_live_camera_reward)
                                                + r.multiple + "个" + r.meaning;
                            }
                            arrChatItems.add(r);
                        }
                        // Creates the adapter on the first load; later loads only notify it.
                        updateAdapter();
                    }//onsuccess
                    @Override
                    public void onError(Response<LiveChatBean> response) {
                        super.onError(response);
                        lvList.onRefreshComplete();
                    }
                });//postanchor
    }

    /**
     * The adapter wraps arrChatItems by reference, so it only needs notifying after the list
     * changes.
     */
    private void updateAdapter(){
        if (adpObjectList==null){
            adpObjectList=new AdpObjectList(this,arrChatItems);
            lvList.setAdapter(adpObjectList);
        }
        adpObjectList.notifyDataSetChanged();
    }

    /**
     * Pull-down reloads the audience from page 1; pull-up appends visterPage.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getVister(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getVister(false);
        }
    };

    /**
     * Pull-down reloads products from page 1; pull-up appends relateProductPage.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> relateProductRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getRelateProductMore(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getRelateProductMore(false);
        }
    };

    /**
     * Opens the chat socket and logs into the room. The flag is set before connecting so a second
     * call made while a connect is pending returns at once. It is cleared when a binary frame
     * arrives, which also queues another call to this method 10000 ms later, or when the connect
     * fails or the socket drops (onSocketLost).
     */
    private void onWebSoketConnect(){
        if(ifsocketConnecting){
            return;
        }
        ifsocketConnecting=true;
        // The socket URL is read from the user DB on every attempt.
        String socketUrl=UserDBUtils.getUserDB().getSocketUrl();
        AsyncHttpClient.getDefaultInstance().websocket(socketUrl, null, new AsyncHttpClient.WebSocketConnectCallback() {
            @Override
            public void onCompleted(Exception ex, WebSocket webSocket) {
                if (ex != null) {
                    ex.printStackTrace();
                    onSocketLost();
                    return;
                }
                // If the screen was left while connecting, the new socket is closed at once and
                // not kept.
                if (socketClosing) {
                    webSocket.close();
                    return;
                }
                // A successful connect re-arms the single retry that onSocketLost allows.
                socketRetried = false;
                // A reconnect replaces the open socket: the old one closes, not counted as a drop.
                if (SocketWorker != null) { SocketWorker.setClosedCallback(null); SocketWorker.close(); }
                SocketWorker=webSocket;
                // If building the JSON throws, an empty string is still sent.
                String sendStr="";
                try {
                    org.json.JSONObject data = new org.json.JSONObject();
                    data.put("type","live_login");
                    data.put("user_uuid",userBeanDB.getUuid());
                    data.put("live_room",roomId);
                    data.put("s_id", userBeanDB.getWebsocketSId());
                    // Only whether s_id is null is logged; its value is masked.
                    Log.d("----登录地址","s_id-----"+(userBeanDB.getWebsocketSId()==null?"null":"***"));
                    sendStr=data.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                webSocket.send(sendStr);
                // Text frames are handed to sockethandler in a Message bundle under "info", so
                // parsing runs on the handler's thread.
                webSocket.setStringCallback(new WebSocket.StringCallback() {
                    public void onStringAvailable(String s) {
                        Bundle data = new Bundle();
                        data.putString("info",s);
                        Message m=new Message();
                        m.setData(data);
                        sockethandler.sendMessage(m);
                    }//end onStringAvailable
                });
                webSocket.setDataCallback(new DataCallback() {
                    public void onDataAvailable(DataEmitter dataEmitter, ByteBufferList byteBufferList) {
                        ifsocketConnecting=false;
                        // Binary frame contents are released without being read.
                        byteBufferList.recycle();
                        connectSocketHandler.sendEmptyMessageDelayed(1,10000);

                    }
                });
                webSocket.setClosedCallback(new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception e) {
                        // Clears SocketWorker only if it still points at this socket, so a newer
                        // socket is never cleared by an older one closing.
                        if (SocketWorker == webSocket) SocketWorker = null;
                        onSocketLost();
                    }
                });
            }
        });
    }

    /**
     * Allows one retry after a failure or drop; reset to false by each successful connect.
     */
    private boolean socketRetried;
    /**
     * volatile because it is written in onDestroy and read inside the socket library's callbacks.
     */
    private volatile boolean socketClosing;

    /** After a failed connect or a drop, one new attempt in 10 s; none once the screen is left. */
    private void onSocketLost() {
        ifsocketConnecting = false;
        // A second failure before any success schedules nothing more.
        if (!socketRetried && !socketClosing) {
            socketRetried = true;
            connectSocketHandler.sendEmptyMessageDelayed(1, 10 * 1000);
        }
    }
    /**
     * Every message, whatever its what value, triggers a connect attempt; both onSocketLost and
     * the binary-frame callback post what 1 with a 10000 ms delay.
     */
    Handler connectSocketHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onWebSoketConnect();
        }
    };

    /**
     * Created in InitView; null until then, which the lifecycle methods check.
     */
    GiraffePlayer player;
    /**
     * Current open socket; null before the first connect and after its close callback fires.
     */
    WebSocket SocketWorker;
    /**
     * Parses each text frame with json-simple; input that fails to parse or parses to null is
     * dropped silently.
     */
    Handler sockethandler=new Handler() {
        public void handleMessage(Message msg) {
            String d = msg.getData().getString("info");
            JSONObject j;
            try {
                j = (JSONObject) JSONValue.parse(d);
            } catch (Exception e) {
                return;
            }
            if (j == null) {
                return;
            }

            MyUtil.getStrFromObj(j.get("type"));

        }

    };

    /**
     * Sends a push_baby message for product p with the given action, this room, ptype "3", s_id
     * and uuid. Any exception, such as a null SocketWorker before connecting, shows a toast and
     * starts a connect; this message is not resent afterwards.
     */
    public void onProdutPush(String action, ProductBean p) {
        try {
            String sendProduct="";
            try {
                org.json.JSONObject data = new org.json.JSONObject();
                data.put("type", "push_baby");
                data.put("action", action);
                data.put("id", p.getId());
                data.put("img", p.getImg());
                data.put("live_room", roomId);
                data.put("pname", p.getPname());
                data.put("price", p.getPrice());
                data.put("ptype", "3");
                data.put("s_id" ,userBeanDB.getWebsocketSId());
                data.put("user_uuid", userBeanDB.getUuid());
                sendProduct=data.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocketWorker.send(sendProduct);
        }catch (Exception ex){
            displayToastCenter(getString(R.string.alert_videoproduct_error));
            onWebSoketConnect();
        }
    }

    /**
     * List adapter over the chat rows, keeping the list it is given by reference; each row's
     * position serves as its id.
     */
    public class AdpObjectList extends BaseAdapter {
        private ArrayList<?> arrListItem = null;

        public AdpObjectList(Context context, ArrayList<?> arrList) {
            super();
            arrListItem = arrList;
        }

        @Override
        public int getCount() {
            return arrListItem.size();
        }

        @Override
        public Object getItem(int i) {
            return arrListItem.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder=null;
            // New rows are inflated once with a ViewHolder in their tag and scaled by
            // AutoUtils.autoSize; recycled rows reuse the holder.
            if (view == null) {
                view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_chat, null);
                holder = new ViewHolder();
                holder.loBlock = (LinearLayout) view.findViewById(R.id.loBlock);
                holder.ivMember = (ImageView) view.findViewById(R.id.ivMember);
                holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
                view.setTag(holder);
                AutoUtils.autoSize(view);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The cast holds because getListData adds only ChatItem objects to arrChatItems.
            final ChatItem item = (ChatItem) arrListItem.get(i);

            if (item != null) {
                holder.ivMember.setOnClickListener(null); // a recycled row drops the earlier item's listener
                // Only type "1" rows have a clickable avatar. The avatar is disabled on tap until
                // getMsgStatus finishes, so repeated taps cannot stack requests.
                if ("1".equals(item.type)) {
                    holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_bg));
                    holder.tvContent.setText(item.name + "：" + item.content);
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
                    holder.ivMember.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            view.setEnabled(false);
                            getMsgStatus(item,view);
                        }
                    });
                } else if ("2".equals(item.type)) {
                    // Type "2" rows show the name with a fixed praise string instead of their
                    // content.
                    holder.loBlock.setBackgroundResource(R.drawable.list_chat_fabulous_item);
                    holder.tvContent.setText(item.name + "：" + getString(R.string.activity_live_camera_praised_to_the_anchor));
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
                } else if ("3".equals(item.type)) {
                    //黄色背景
                    holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_yellow));
                    holder.tvContent.setText(item.name + "：" + item.content);
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
                } else if ("7".equals(item.type)) {
                    holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_bg));
                    // Colors from the end of name to the end of the text: a 5-character name with
                    // 4 characters of content colors characters 5 to 8. The name already carries
                    // the suffix added in getListData.
                    SpannableString spannableString = new SpannableString(item.name+item.content);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6161")), item.name.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvContent.setText(spannableString);
                    holder.ivMember.setImageDrawable(getResources().getDrawable(R.drawable.reward_icon));
                } else if("44".equals(item.type)){
                    //绿色背景
                    holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_green));
                    holder.tvContent.setText(item.name + "："+getString(R.string.lbl_come));
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
               }
            }
            return view;
        }
    } //adpObjectList

    /**
     * Row view references cached in each row's tag by AdpObjectList.
     */
    public class ViewHolder {
        LinearLayout loBlock = null;
        ImageView ivMember = null;
        TextView tvContent = null;
    }

    /**
     * Sends item.idx as member_id to fetch its delete and say status. On success it copies both
     * into the item, records the item's index in arrChatItems and opens CommentOperationDialog
     * with the item as a Parcelable. onFinish re-enables the tapped avatar after success or
     * failure.
     */
    private void getMsgStatus(final ChatItem item, final View view){
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_MEMBER_MSG_STATUS);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("member_id",item.idx);
            }
        }, new JsonCallback<MsgStatusBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                view.setEnabled(true);
            }

            @Override
            public void onSuccess(Response<MsgStatusBean> response) {
                Bundle args=new Bundle();
                item.setDelete_status(response.body().getDelete_status());
                item.setSay_status(response.body().getSay_status());
                // The index is stored so that the dialog can report back which row to act on.
                item.setPos(arrChatItems.indexOf(item));
                args.putParcelable("data",item);
                CommentOperationDialog.getInstance(args,getSupportFragmentManager(),"CommentOperationDialog")
                        .setListener(new CommentOperationDialog.CommentOperationDialog_Listener() {
                            @Override
                            public void getDataFrom_DialogFragment(int caozuoCode, int position) {
                                // Code 2 from the dialog removes the row at the reported position
                                // and refreshes the list; other codes change nothing here.
                                if (caozuoCode==2){
                                    arrChatItems.remove(position);
                                    updateAdapter();
                                }
                            }
                        });
            }
        });
    }

}
