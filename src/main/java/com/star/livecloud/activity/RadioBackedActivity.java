/*
 * Plays back a recorded room and lets the host manage it. The video URL and room data come from
 * the launching intent, and GiraffePlayer plays the video. The room's stored chat log, its
 * audience and its linked products are each paged from the server through OkUtil.postAnchor into
 * pull-to-refresh lists. onCreate must read the intent extras before it calls InitView,
 * initListView and onWebSoketConnect, because all three send roomId. A websocket logs into the
 * room and carries product push and withdraw events once the matching HTTP call succeeds. onClick
 * shows and hides the share, QR code and goods overlays, and the isShow flags let onBackPressed
 * close those overlays before it leaves the screen.
 */
package com.star.livecloud.activity;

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
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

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
import com.star.livecloud.adapter.PushRelateProductRadioBAdapter;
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
import org.selrivo.base.ConfigInfo;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;
import org.selrivo.items.ChatItem;

import tcking.github.com.giraffeplayer.GiraffePlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The activity is its own click listener, and onClick switches on the view id. Every view given
 * `this` in InitView and initBanSayPopupWindow therefore lands in that one switch, and a new
 * clickable view needs both a registration and a case there.
 */
public class RadioBackedActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Bound by ButterKnife.bind in onCreate, so it is null until that call. A tap shows the notice
     * dialog through simpleItemDialog.
     */
    @BindView(R.id.llShowVisterDialog)
    LinearLayout llShowVisterDialog;

    /**
     * Used only as the anchor view when the ban popup is shown at the bottom of the screen.
     */
    @BindView(R.id.fl_main_liveradio_activity)
    FrameLayout rootView;

    /**
     * Read once in onCreate. getVister and the socket login and push messages use this snapshot,
     * while the other requests call UserDBUtils.getUserDB() again each time.
     */
    private UserBeanDB userBeanDB;
    private TextView tvVisiterCount, tvVisiterCountMore;
    private ImageView ivStartAndPause;
    /**
     * The next chat-log page to request on pull-up. getListData sets it to 2 after a refresh and
     * adds one after each appended page, so after a refresh and two pull-ups it is 4.
     */
    private int page_no = 1;
    /**
     * Only TYPE_ROOM_HUIFANG is compared against in getListData. Any other call_type, this value
     * included, selects the video-room log query.
     */
    public static final int TYPE_ROOM_SHIPIN = 16; //视频
    public static final int TYPE_ROOM_HUIFANG = 17; //回放用这个
    private int call_type = 0;
    private boolean isMore = false;

    /**
     * Guards onWebSoketConnect against starting a second connection while one is pending. It is
     * cleared in onSocketLost and on each binary frame.
     */
    private boolean ifsocketConnecting;
    private String keyword = "";

    private TextView ifBanTextView, banSayCancleTV;//禁言，取消
    private RoundedImageView banSayHeadIV;//禁言头像
    private TextView banSayNameTV;//禁言姓名
    private PopupWindow banSayPopupWindow;//禁言
    /**
     * Index into visterData of the member shown in the ban popup. It is set from the tapped row in
     * the audience list and read again when the ban toggle is pressed.
     */
    private int banSayPos = -1;//禁言的位置
    private LinearLayout banSayAllLL;//整个弹窗布局
    /**
     * Filled from intent extras in onCreate. QRcode is the share link: it is encoded into the QR
     * image, set as the share URL and copied by the copy-link action.
     */
    private String title = "", content = "", rtmpurl = "", QRcode = "", roomId = "";
    private String imgURL = "";

    /**
     * Overwritten in onCreate by the "videoURL" extra before InitView starts playback.
     */
    private String videoURL = "http://media.example/video/sample.m3u8";

    /**
     * Created on first use in updateAdapter and bound to lvList once; later updates only notify
     * it.
     */
    private AdpObjectList adpObjectList = null;
    WebSocket SocketWorker;
    /**
     * The chat adapter holds this same list object. getListData therefore clears and appends to it
     * instead of replacing it, and getMsgStatus removes entries from it.
     */
    ArrayList<Object> arrChatItems = new ArrayList<>();
    /**
     * Replaced by a new list on every first-page audience load, and appended to on later pages.
     */
    private List<LiveVisterBean> visterData;
    private LiveVisterAdapter visterAdapter;//观众在线列表


    private TextView nameTV, //主播名称
            goodsCount,//推荐商品数量
            noResultTV;//无结果
    private RoundedImageView headIV;//主播头像

    /**
     * Page-size threshold for the audience list. A page with fewer than 20 entries is taken as the
     * last one, so pull-up is turned off. A full page of 20 enables pull-up for the next page.
     */
    private static final int MAX_VISTER_ITEM = 20;
    private boolean ifFirstVister = true;
    private int imdex = -1;
    private PullToRefreshListView visterListView;
    /**
     * The next audience page to request on pull-up. It becomes 2 after a first-page load and grows
     * by one per appended page.
     */
    private int visterPage;

    /**
     * Same last-page test for the product list: fewer than 20 products in a response means no
     * further pull-up.
     */
    private static final int MAX_PRODUCT_ITEM = 20;
    private List<ProductBean> relateProductDatas;
    private PushRelateProductRadioBAdapter relateProductAdapter;
    private PullToRefreshListView relateProductListView;
    /**
     * Starts at 0, so getRelateProductMore's error handler can tell that no page has loaded yet.
     */
    private int relateProductPage;
    private LinearLayout relateProductNoResultLL;//相关产品是否有结果 父布局
    /**
     * The product badge count. It starts from the "maibei_num" extra and drops by one after each
     * successful unlink; any value above 99 is shown as "99+".
     */
    private int nowProductCou = 0;
    /**
     * Lets onBackPressed close the goods overlay first instead of leaving the screen.
     */
    private boolean isShowGoodsLayout = false;

    SimpleItemDialog simpleItemDialog;

    /**
     * Each of the two confirm dialogs is created on first use and then reused. The pending
     * operation is kept in the fields below so that the first confirm listener still acts on the
     * latest request.
     */
    private TwoSimpleItemDialog pushProductDialog;//上推/下架事件
    private TwoSimpleItemDialog cancleProductProductDialog;//取消关联提示
    private String pushId;//上推商品的Id
    private String operationType;//操作类型 1 上推，否则下架
    private ProductBean operationBean;//上推的商品
    private String cancleId;//取消关联产品id

    /**
     * Listener for the audience list. Pulling down reloads page 1 and pulling up appends the page
     * held in visterPage.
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
     * Listener for the product list, with the same page-1 versus next-page split through
     * getRelateProductMore.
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
     * Caches the three views of a chat row in the row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {

        LinearLayout loBlock = null;
        ImageView ivMember = null;
        TextView tvContent = null;
    }

    /**
     * Adapter over arrChatItems for the chat list. Every element must be a ChatItem, because
     * getView casts it without checking.
     */
    public class AdpObjectList extends BaseAdapter {

        private ArrayList<?> arrListItem = null;

        /**
         * The context argument is not stored; row inflation and image loading use the activity's
         * mContext.
         */
        public AdpObjectList(Context context, ArrayList<?> arrListItem) {
            this.arrListItem = arrListItem;
        }

        public int getCount() {

            // Reads the live list size, so a change to arrChatItems is shown only after
            // notifyDataSetChanged.
            return this.arrListItem.size();
        }

        public Object getItem(int position) {

            return this.arrListItem.get(position);
        }

        public long getItemId(int position) {

            // Row ids are positions, so they are not stable across removals.
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder stored in the tag. Rendering depends on
         * item.type: "1" text chat (tap the avatar for member actions), "2" like, "3" reward, "7"
         * a line with the reward icon, "44" an entry notice. Any other type leaves the row's views
         * untouched but for the avatar, which keeps a tap listener on type "1" rows only.
         */
        public View getView(int position, View contentView, ViewGroup parent) {

            // The holder is either created with a freshly inflated row or taken back from a
            // recycled row's tag.
            ViewHolder viewHolder = null;

            if (contentView == null) {

                // Inflated without a parent, so the row uses default layout params rather than the
                // parent's.
                contentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_chat, null);

                viewHolder = new ViewHolder();
                viewHolder.loBlock = (LinearLayout) contentView.findViewById(R.id.loBlock);
                viewHolder.ivMember = (ImageView) contentView.findViewById(R.id.ivMember);
                viewHolder.tvContent = (TextView) contentView.findViewById(R.id.tvContent);

                contentView.setTag(viewHolder);
                // Scaling runs only on first inflation; a recycled row already carries its scaled
                // sizes.
                AutoUtils.autoSize(contentView);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }

            // Positions come from the adapter's own list, so this matches getCount.
            final ChatItem item = (ChatItem) arrListItem.get(position);

            // A null entry returns the row as it was last drawn.
            if (item != null) {

                viewHolder.ivMember.setOnClickListener(null); // a recycled row drops the earlier item's listener
                if ("1".equals(item.type)) {

                    viewHolder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_bg));
                    viewHolder.tvContent.setText(item.name + "：" + item.content);
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), viewHolder.ivMember);

                    //弹出消息选项
                    viewHolder.ivMember.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The avatar is disabled until getMsgStatus's onFinish turns it back
                            // on, so repeated taps cannot start overlapping status requests for
                            // the same row.
                            v.setEnabled(false);
                            getMsgStatus(item, v);
                        }
                    });
                } else if ("2".equals(item.type)) {

                    viewHolder.loBlock.setBackgroundResource(R.drawable.list_chat_fabulous_item);
                    viewHolder.tvContent.setText(item.name + "：" + getString(R.string.activity_live_camera_praised_to_the_anchor));
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), viewHolder.ivMember);

                } else if ("3".equals(item.type)) {

                    viewHolder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_yellow));
                    viewHolder.tvContent.setText(item.name + "：" + item.content);
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), viewHolder.ivMember);
                } else if ("7".equals(item.type)) {

                    viewHolder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_bg));
                    // Type "7" items reach here with name and content already rewritten by
                    // getListData. The name is shown without the separator that other types use.
                    SpannableString spannableString = new SpannableString(item.name + item.content);
                    // The span starts where the name ends, so only the content part is coloured.
                    // For example, a name of 6 characters and a content of 4 colours characters 6
                    // to 10.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6161")), item.name.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.tvContent.setText(spannableString);
                    // This type shows a fixed reward icon instead of loading the sender's avatar.
                    viewHolder.ivMember.setImageDrawable(getResources().getDrawable(R.drawable.reward_icon));
                } else if ("44".equals(item.type)) {

                    viewHolder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_green));
                    viewHolder.tvContent.setText(item.name + "：" + getString(R.string.lbl_come));
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), viewHolder.ivMember);
                }
            }
            return contentView;
        }
    }

    /**
     * Reads every extra before building views. InitView needs ifHideShare and roomId, and the
     * requests started by InitView and initListView send roomId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_backed);
        ButterKnife.bind(this);
        userBeanDB = UserDBUtils.getUserDB();
        // A missing "call_type" extra is treated as a replay room.
        this.call_type = getIntent().getIntExtra("call_type", TYPE_ROOM_HUIFANG);
        videoURL = getIntent().getStringExtra("videoURL");
        roomId = getIntent().getStringExtra("roomId");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        rtmpurl = getIntent().getStringExtra("sel_url");
        QRcode = getIntent().getStringExtra("QRCode");
        imgURL = getIntent().getStringExtra("img_url");
        ifHideShare = getIntent().getBooleanExtra("if_hide_share", false);
        // InitView must run before initListView and the socket connect, because it creates the
        // player and the views that their callbacks update.
        InitView();
        initListView();
        onWebSoketConnect();
        // Only when "if_zhibo" is true is the product list loaded. Otherwise the goods button and
        // the visitor area are hidden, and the product list never gets an adapter.
        if (getIntent().getBooleanExtra("if_zhibo", false))
            getRelateProductMore(true);
        else {
            findViewById(R.id.ivGoodsAllB).setVisibility(View.GONE);
            findViewById(R.id.RLVisitedAll).setVisibility(View.GONE);
        }
    }

    View icPlayer;
    private ImageView ivQRCode = null;

    GiraffePlayer player;
    private boolean play_flag = true;
    private SeekBar sbRadio;
    private TextView tvCurrentDuration, tvDuration;
    private boolean ifHideShare = false;//是否隐藏分享

    /**
     * Wires the audience list, the ban popup, the product list, the share and QR overlays and the
     * player, then starts playback at the end. Playback goes through the Referer header when the
     * app config asks for it.
     */
    private void InitView() {
        getVister(true);
        initBanSayPopupWindow();
        simpleItemDialog = new SimpleItemDialog(mContext);
        findViewById(R.id.llVisitedListHeader).setOnClickListener(this);
        findViewById(R.id.llVisitedList).setVisibility(View.GONE);
        findViewById(R.id.llCloseParticipateList).setOnClickListener(this);
        llShowVisterDialog.setOnClickListener(this);
        visterListView = (PullToRefreshListView) findViewById(R.id.lvListVisiter);
        visterListView.setOnRefreshListener(lvRefresh);
        visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        visterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                banSayPos = position - 1; // the list header is position 0
                // The popup views are filled from the tapped member each time, because one popup
                // instance is shared by all rows.
                MyGlideUtil.loadByBurglarproofChain(mContext, visterData.get(banSayPos).getHeadimgurl(), MyGlideUtil.getDefaulOptions(), banSayHeadIV);
                banSayNameTV.setText(visterData.get(banSayPos).getName() + "");
                // A say status of "2" shows the cancel-ban label; any other value shows the ban
                // label.
                ifBanTextView.setText(getResources().getString("2".equals(visterData.get(banSayPos).getSay_status()) ? R.string.activiti_liveradio_cancle_bansay : R.string.activiti_liveradio_bansay));
                banSayPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });

        tvVisiterCountMore = (TextView) findViewById(R.id.tvVisiterCountMore);

        goodsCount = findViewById(R.id.tvGoddsCountB);
        // A missing extra gives 0. For example, 5 shows "5" and 120 shows "99+".
        nowProductCou = getIntent().getIntExtra("maibei_num", 0);
        if (nowProductCou <= 99) {
            goodsCount.setText(nowProductCou + "");
        } else {
            goodsCount.setText("99+");
        }
        relateProductNoResultLL = (LinearLayout) findViewById(R.id.ll_null_live_activity);
        noResultTV = (TextView) findViewById(R.id.tvTips1);
        // Tapping the placeholder text retries the product load. getRelateProductMore removes this
        // listener when the server returns no products.
        noResultTV.setOnClickListener(this);
        relateProductListView = (PullToRefreshListView) findViewById(R.id.plv_relategoods_live_activity);
        relateProductListView.setOnRefreshListener(relateProductRefresh);
        relateProductListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        tvVisiterCount = (TextView) findViewById(R.id.tvVisiterCount);
        findViewById(R.id.ivGoodsB).setOnClickListener(this);
        findViewById(R.id.llGoodsBlank).setOnClickListener(this);

        headIV = (RoundedImageView) findViewById(R.id.iv_head_livevideo_activity);
        // The header shows the logged-in user's own avatar and name, not data from the intent.
        MyGlideUtil.loadByBurglarproofChain(mContext, UserDBUtils.getUserDB().getUserIcon(), MyGlideUtil.getDefaulOptions(), headIV);
        nameTV = (TextView) findViewById(R.id.tv_name_livevideo_activity);
        nameTV.setText(UserDBUtils.getUserDB().getName());


        // When sharing is hidden the share button gets no listener, so the share panel cannot be
        // opened from it.
        if (ifHideShare)
            findViewById(R.id.ivFenxiang_redio).setVisibility(View.GONE);
        else
            findViewById(R.id.ivFenxiang_redio).setOnClickListener(this);
        findViewById(R.id.llShareBlank).setOnClickListener(this);
        findViewById(R.id.llCancleShare).setOnClickListener(this);
        findViewById(R.id.llQRBlank).setOnClickListener(this);
        //分享二维码
        findViewById(R.id.llShareQrCode).setOnClickListener(this);
        this.findViewById(R.id.llWechat).setOnClickListener(this);
        //分享小程序码
        this.findViewById(R.id.llWechatMiniProgram).setOnClickListener(this);
        this.findViewById(R.id.llWechatMoment).setOnClickListener(this);
        this.findViewById(R.id.llQQ).setOnClickListener(this);
        this.findViewById(R.id.llQQZone).setOnClickListener(this);
        this.findViewById(R.id.llCopyLink).setOnClickListener(this);
        this.findViewById(R.id.ivTuichu).setOnClickListener(this);

        tvCurrentDuration = findViewById(R.id.tvCurrentDuration);
        tvDuration = findViewById(R.id.tvDuration);
        sbRadio = findViewById(R.id.sbRadio);
        ivStartAndPause = (ImageView) findViewById(R.id.ivStartAndPause);
        ivStartAndPause.setOnClickListener(this);

        icPlayer = findViewById(R.id.app_video_box);
        // Set true for each new playback; the info listener clears it once the first video frame
        // renders.
        play_flag = true;
        // The seek bar is handed to the player, and each callback below updates the controls in
        // this activity.
        player = new GiraffePlayer(this);
        player.setSeekBar(sbRadio);
        // On completion the button goes back to the play icon and the elapsed time resets to
        // "00:00".
        player.onComplete(new Runnable() {
            @Override
            public void run() {
                ivStartAndPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_white));
                tvCurrentDuration.setText("00:00");
            }
        }).onInfo(new GiraffePlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                switch (what) {
                    // Only the render-start event is handled; other info codes are ignored.
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://开始渲染画面
                        play_flag = false;
                        break;
                }
            }
        }).onError(new GiraffePlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                // Errors only raise a toast; the controls are left as they are.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.video_play_error), Toast.LENGTH_SHORT).show();
            }
        }).onProgress(new GiraffePlayer.OnProgressListener() {
            @Override
            public void onProgress(String currentTimeStr, String totalTimeStr) {
                tvCurrentDuration.setText(currentTimeStr);
                tvDuration.setText(totalTimeStr);
            }
        });

        // When the stored app config has is_safetychain set to "1", the video is requested with a
        // Referer header taken from safetychain_url. Otherwise the URL is played with no extra
        // headers.
        AppBaseBeanDB appBaseDB = APPBaseDBUtils.getAPPBaseDB();
        if ("1".equals(appBaseDB.getIs_safetychain())) {
            Map<String, String> maps = new HashMap<>();
            maps.put("Referer", appBaseDB.getSafetychain_url());
            player.play(videoURL, maps);
        } else {
            player.play(videoURL);
        }

    }


    /**
     * Builds the ban popup once. Its views are kept in fields so that item clicks and the ban
     * toggle can refresh them for whichever member is selected.
     */
    private void initBanSayPopupWindow() {
        View bansay = LayoutInflater.from(this).inflate(R.layout.popuwindow_bansay, null, false);
        // MATCH_PARENT in both directions, and true makes the popup focusable. The
        // full-screen layout has its own click handler that dismisses it.
        banSayPopupWindow = new PopupWindow(bansay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set so that outside touches can dismiss the popup. It is fully
        // transparent, so the layout's own look shows through.
        banSayPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        banSayPopupWindow.setOutsideTouchable(true);
        banSayPopupWindow.setTouchable(true);
        banSayAllLL = bansay.findViewById(R.id.ll_all_bansay_popuwindow);
        // Clicks on the full-screen container, on the toggle and on cancel all go to onClick.
        banSayAllLL.setOnClickListener(this);
        banSayHeadIV = bansay.findViewById(R.id.iv_head_bansay_popuwindow);
        banSayNameTV = bansay.findViewById(R.id.tv_name_bansay_popuwindow);
        ifBanTextView = bansay.findViewById(R.id.tv_ifban_bansay_popuwindow);
        ifBanTextView.setOnClickListener(this);
        banSayCancleTV = bansay.findViewById(R.id.tv_cancle_bansay_popuwindow);
        banSayCancleTV.setOnClickListener(this);
    }


    /**
     * 推送商品选择弹窗
     */
    public void pushProduct(String id, final String type, ProductBean bean) {
        // These fields are read later by setPushOperation when the user confirms. Storing them
        // here lets a reused dialog act on the latest product even though its listener was built
        // on the first call.
        pushId = id;
        operationType = type;
        operationBean = bean;

        // On confirm the request is sent first, then the dialog closes and the loading overlay
        // shows. setPushOperation's onFinish hides the overlay.
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPushOperation();
                pushProductDialog.dismiss();
                showLoadingDialog();
            }
        };

        // The dialog and its listener are built once; listeners made on later calls are discarded.
        if (pushProductDialog == null) {
            pushProductDialog = new TwoSimpleItemDialog(this, confirmListener);
        }
        // Type "1" asks to push the product; any other type asks to withdraw it.
        if ("1".equals(type)) {
            pushProductDialog.show(getResources().getString(R.string.activity_live_camera_push));
        } else {
            pushProductDialog.show(getResources().getString(R.string.activity_live_camera_cancle_push));
        }
    }

    /**
     * 上推产品接口
     */
    private void setPushOperation() {
        // Posts the push or withdraw for pushId in this room. On success it announces the change
        // over the websocket, shows a toast and reloads the product list from page 1.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.MAIBEI_PUSH_OPERATION);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("res_id", roomId);
                params.put("pid", pushId);
                params.put("operation", operationType);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                if ("1".equals(operationType)) {
                    // operationType "1" is announced as "done" and anything else as "cancel",
                    // using the product kept by pushProduct.
                    onProdutPush("done", operationBean);
                    displayToastShort(getResources().getString(R.string.activity_live_camera_push_relate_product));
                } else {
                    onProdutPush("cancel", operationBean);
                    displayToastShort(getResources().getString(R.string.activity_live_camera_cancle_push_product));
                }

                // A page-1 reload rebuilds the adapter, so the list shows the server's new state.
                getRelateProductMore(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs on both success and failure, so the loading overlay always closes.
                hideLoading();
            }
        });
    }


    /**
     * 取消关联产品点击事件
     *
     * @param id
     */
    public void unRelateProducts(String id) {
        // As in pushProduct, the id goes into a field because the confirm listener is kept from
        // the first call.
        cancleId = id;
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLinkCancel();
                cancleProductProductDialog.dismiss();
                showLoadingDialog();
            }
        };
        // Built once and reused for every unlink confirmation.
        if (cancleProductProductDialog == null) {
            cancleProductProductDialog = new TwoSimpleItemDialog(this, confirmListener);
        }
        cancleProductProductDialog.show(getResources().getString(R.string.activity_live_camera_cancle_product));
    }

    /**
     * 取消关联产品
     */
    private void setLinkCancel() {
        // Posts the unlink for cancleId. On success it reloads the product list and lowers the
        // badge count.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.MAIBEI_LINK_CANCEL);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("res_id", roomId);
                params.put("pids", cancleId);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {

                displayToastShort(getResources().getString(R.string.activity_live_camera_cancle_relate_product));
                getRelateProductMore(true);
                // The badge follows the local counter rather than the reloaded list. For example,
                // 100 drops to 99 and the badge changes from "99+" to "99".
                nowProductCou--;
                if (nowProductCou <= 99) {
                    goodsCount.setText(nowProductCou + "");
                } else {
                    goodsCount.setText("99+");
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
     * 获取关联商品列表
     */
    private void getRelateProductMore(final boolean isPage) {
        // isPage true requests page 1 and rebuilds the list and adapter. false requests
        // relateProductPage and appends to the existing list. The status value sent is fixed at 1.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_MAIBEI_LIST);
                params.put("res_id", roomId);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("status", 1);
                // The page is 1 when isPage is true, otherwise relateProductPage.
                params.put("page", !isPage ? relateProductPage : 1);
            }
        }, new JsonCallback<MaibeiListBean>() {
            @Override
            public void onSuccess(Response<MaibeiListBean> response) {
                relateProductListView.onRefreshComplete();
                if (isPage) {
                    relateProductNoResultLL.setVisibility(View.VISIBLE);
                    relateProductListView.setVisibility(View.GONE);
                    // An empty first page shows the "no linked products" text and removes its
                    // retry listener, so tapping the text does nothing until another load.
                    if (response.body().getMaibei_list().size() <= 0) {//无结果
                        relateProductNoResultLL.setVisibility(View.VISIBLE);
                        noResultTV.setOnClickListener(null);
                        noResultTV.setText(getResources().getString(R.string.activity_live_camera_not_relate_product));
                        relateProductListView.setVisibility(View.GONE);
                    } else {
                        relateProductNoResultLL.setVisibility(View.GONE);
                        relateProductListView.setVisibility(View.VISIBLE);
                        relateProductDatas = new ArrayList<>();
                        relateProductDatas.addAll(response.body().getMaibei_list());
                        // The same test appears on both paths. For example, 20 products enable
                        // pull-up for page 2, and 7 products leave only pull-down.
                        if (response.body().getMaibei_list().size() < MAX_PRODUCT_ITEM) {
                            relateProductListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            relateProductListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        // A fresh adapter is made for each first-page load and bound to the list.
                        relateProductAdapter = new PushRelateProductRadioBAdapter(RadioBackedActivity.this, relateProductDatas, RadioBackedActivity.this);
                        relateProductListView.setAdapter(relateProductAdapter);
                        // Page 1 has just loaded, so pull-up asks for page 2 next.
                        relateProductPage = 2;
                    }
                } else {
                    // The append path relies on the list and adapter made by an earlier first-page
                    // load.
                    relateProductDatas.addAll(response.body().getMaibei_list());
                    if (response.body().getMaibei_list().size() < MAX_PRODUCT_ITEM) {
                        relateProductListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        relateProductListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    relateProductAdapter.notifyDataSetChanged();
                    relateProductPage++;
                }
            }

            @Override
            public void onError(Response<MaibeiListBean> response) {
                super.onError(response);
                relateProductListView.onRefreshComplete();
                // relateProductPage is still 0 only if no page has loaded yet, so the placeholder
                // is shown then. Once a page has loaded, a failed load keeps the current list.
                if (relateProductPage < 2) {//无结果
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
                // Only first-page loads hide the loading overlay; pull-up loads end with
                // onRefreshComplete alone.
                if (isPage) {
                    hideLoading();
                }
            }
        });
    }

    /**
     * Dispatches every registered click by view id; ids not listed fall through and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.tvTips1:
                getRelateProductMore(true);
                break;

            case R.id.ll_all_bansay_popuwindow:
                banSayPopupWindow.dismiss();
                break;
            case R.id.tv_ifban_bansay_popuwindow:
                // Sends the member's current say status. On success the local status flips: "1"
                // becomes "2" with the cancel-ban label, and anything else becomes "1" with the
                // ban label. The audience list is then refreshed.
                showLoadingDialog();
                OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        params.put(OkUtil.API_TYPE, OkUtil.SET_POWER_SAY);
                        params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                        // banSayPos still refers to the row tapped before the popup opened, so the
                        // member must not change between the tap and the response.
                        params.put("member_id", visterData.get(banSayPos).getMember_id());
                        params.put("status", visterData.get(banSayPos).getSay_status());
                    }
                }, new JsonCallback<ShareMiniBean>() {

                    @Override
                    public void onSuccess(Response<ShareMiniBean> response) {
                        if ("1".equals(visterData.get(banSayPos).getSay_status())) {
                            visterData.get(banSayPos).setSay_status("2");
                            ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_cancle_bansay));
                            displayToastShort(getResources().getString(R.string.activiti_liveradio_bansay_success));
                        } else {
                            visterData.get(banSayPos).setSay_status("1");
                            ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_bansay));
                            displayToastShort(getResources().getString(R.string.activiti_liveradio_cancle_bansay_success));
                        }

                        // The audience adapter holds visterData, so the flipped status shows after
                        // this notify.
                        visterAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                });
                break;
            case R.id.tv_cancle_bansay_popuwindow:
                banSayPopupWindow.dismiss();
                break;

            case R.id.llShowVisterDialog:
                // Shows the fixed audience-list notice in the shared simple dialog.
                simpleItemDialog.show(getResources().getString(R.string.dialog_visterlist_notice));
                break;
            // Opening the full list swaps the header for the list and reloads its first page.
            case R.id.llVisitedListHeader:
                findViewById(R.id.llVisitedListHeader).setVisibility(View.GONE);
                findViewById(R.id.llVisitedList).setVisibility(View.VISIBLE);
                getVister(true);
                break;
            case R.id.llCloseParticipateList:
                findViewById(R.id.llVisitedListHeader).setVisibility(View.VISIBLE);
                findViewById(R.id.llVisitedList).setVisibility(View.GONE);
                break;

            case R.id.ivFenxiang_redio://分享
                findViewById(R.id.llShare).setVisibility(View.VISIBLE);
                break;

            // Opens the QR overlay and closes the share panel.
            case R.id.llShareQrCode:
                showQRCodeLayout();
                findViewById(R.id.llShare).setVisibility(View.GONE);
                break;
            case R.id.llQRBlank:
                findViewById(R.id.llQrCode).setVisibility(View.GONE);
                // Clearing the flag keeps onBackPressed in step with the overlay's visibility.
                isShowQRLayout = false;
                break;
            case R.id.ivGoodsB://商品展示
                findViewById(R.id.llGoods).setVisibility(View.VISIBLE);
                isShowGoodsLayout = true;
                break;

            case R.id.llGoodsBlank:
                findViewById(R.id.llGoods).setVisibility(View.GONE);
                isShowGoodsLayout = false;
                break;
            // Toggles playback on the player's live state and swaps the icon to match.
            case R.id.ivStartAndPause:
                if (player.isPlaying()) {
                    player.pause();
                    ivStartAndPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_white));
                } else {
                    player.start();
                    ivStartAndPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_white));
                }
                break;
            // Each share option passes a platform number to shareThirdparty: 1 and 2 for the two
            // WeChat targets, 3 for QQ and 6 for QZone. The share panel is hidden after each.
            case R.id.llWechat:
                shareThirdparty(1);
                findViewById(R.id.llShare).setVisibility(View.GONE);
                break;
            case R.id.llWechatMiniProgram:
                shareMiniProgram();
                findViewById(R.id.llShare).setVisibility(View.GONE);
                break;

            case R.id.llWechatMoment:
                shareThirdparty(2);
                findViewById(R.id.llShare).setVisibility(View.GONE);
                break;


            case R.id.llQQ:
                shareThirdparty(3);
                findViewById(R.id.llShare).setVisibility(View.GONE);
                break;

            case R.id.llQQZone:
                shareThirdparty(6);
                findViewById(R.id.llShare).setVisibility(View.GONE);
                break;
            case R.id.ivTuichu:

                finish();
                break;

            case R.id.llCancleShare:
            case R.id.llShareBlank:
                findViewById(R.id.llShare).setVisibility(View.GONE);
                break;
            case R.id.llCopyLink:
                // Copies the share link held in QRcode, not the video URL.
                MyUtil.copyToClipboard(mContext, QRcode);
                displayToastShort(getString(R.string.lbl_webview_copy_link_success));
                findViewById(R.id.llShare).setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Holds the mini program code once downloaded, so later openings of the QR overlay reuse it
     * instead of requesting it again.
     */
    private Bitmap miniQRcode = null;
    private ImageView ivMiniCode = null;
    private String miniQRcodeUrl = "";

    /**
     * 显示二维码布局
     */
    private void showQRCodeLayout() {
        // With a cached bitmap the image is shown at once. Otherwise the download is started, and
        // its callback fills the image later.
        if (miniQRcode != null) {
            ivMiniCode = (ImageView) findViewById(R.id.ivMiniCode);
            ivMiniCode.setImageBitmap(miniQRcode);
        } else {
            getMiniProgramQRCode();
        }

        findViewById(R.id.llQrCode).setVisibility(View.VISIBLE);
        ivQRCode = (ImageView) findViewById(R.id.ivQRCode);
        // The page QR code is rebuilt at 500 by 500 on every opening. An empty QRcode gives null,
        // which clears the image.
        final Bitmap bitmap = createQRImage(QRcode, 500, 500);
        ivQRCode.setImageBitmap(bitmap);
        isShowQRLayout = true;
    }

    /**
     * 根据url创建二维码bitmap
     */
    public Bitmap createQRImage(String url, final int width, final int height) {
        // Encodes url as a QR code of exactly width by height pixels. It returns null for a null
        // or empty url and when encoding fails.
        try {
            // 判断URL合法性

            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            // Sets UTF-8 as the character set so non-ASCII characters in the URL are encoded as
            // UTF-8 bytes.
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row by row. Index y*width+x for a 500-wide image at x 3, y 2 is
            // 1003.
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // A set module becomes opaque black, and every other pixel opaque white.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the array holds exactly one image row per width
            // entries.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only after a WriterException, which the catch prints.
        return null;
    }

    private String shareMiniImg = "";
    private String shareMiniPath = "";
    private String shareMiniName = "";

    /**
     * Asks the server how the mini program should be shared for this room and app type. An info of
     * "config" shares a mini program card through shareThirdparty(10). An info of "picture" shares
     * the returned image through shareThirdparty(11).
     */
    private void shareMiniProgram() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.SHARE_MINI);
                params.put("res_id", roomId);
                params.put("type", ConfigInfo.get_app_type());
            }
        }, new JsonCallback<ShareMiniBean>() {
            @Override
            public void onSuccess(Response<ShareMiniBean> response) {

                // Any other info value does nothing.
                if (response.body().getInfo().equals("config")) {
                    shareMiniPath = MyUtil.getStrFromObj(response.body().getPath());
                    shareMiniName = MyUtil.getStrFromObj(response.body().getUser_name());

                    // A missing path or user name stops the share with an error toast.
                    if (shareMiniPath.equals("") || shareMiniName.equals("")) {
                        displayToastShort(getString(R.string.lbl_get_mini_info_error));
                    } else {
                        shareThirdparty(10);
                    }

                } else if (response.body().getInfo().equals("picture")) {
                    // An empty picture URL likewise ends with a toast instead of a share.
                    shareMiniImg = MyUtil.getStrFromObj(response.body().getPic_url());
                    if (shareMiniImg.equals("")) {
                        displayToastShort(getString(R.string.lbl_get_mini_img_error));
                    } else {
                        shareThirdparty(11);
                    }

                }
            }
        });
    }

    /**
     * 获取小程序码
     */
    private void getMiniProgramQRCode() {
        // Requests the mini program code for this room at a width of 100. The returned picture URL
        // is loaded as a bitmap, shown, and cached in miniQRcode.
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
                // Glide is given the application context, so the load follows the application
                // lifecycle rather than this activity. buildGlideUrl wraps the URL before loading.
                Glide.with(getApplicationContext()).asBitmap().load(MyGlideUtil.buildGlideUrl(response.body().getPic_url())).apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The mini program block becomes visible only after a bitmap is ready; a
                        // failed load leaves it as it was.
                        findViewById(R.id.llXiaoChengXu).setVisibility(View.VISIBLE);
                        miniQRcode = resource;
                        ivMiniCode = (ImageView) findViewById(R.id.ivMiniCode);
                        ivMiniCode.setImageBitmap(miniQRcode);

                    }

                });


            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the QR overlay first, then the goods overlay, and only then leaves the
        // screen.
        if (isShowQRLayout) {
            findViewById(R.id.llQrCode).setVisibility(View.GONE);
            isShowQRLayout = false;
        } else if (isShowGoodsLayout) {
            findViewById(R.id.llGoods).setVisibility(View.GONE);
            isShowGoodsLayout = false;
        } else {
            super.onBackPressed();
        }
    }


    private boolean isShowQRLayout = false;
    private boolean isDownloadMiniQR = false;

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
        // socketClosing is set before the pending reconnect messages are removed and the socket is
        // closed. The closed callback and any connect still in flight then see it and stop instead
        // of scheduling another attempt.
        socketClosing = true;
        connectSocketHandler.removeCallbacksAndMessages(null);
        if (SocketWorker != null) SocketWorker.close();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null)
            player.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // An OK result for request code 300 also closes this screen.
            case 300:
                finish();
                break;
        }
    }


    /**
     * Same paging scheme as the product list: page 1 replaces, later pages append, and visterPage
     * is the next page. The room is the roomId the screen was opened for.
     */
    private void getVister(boolean isPage) {
        // Requests the audience of roomId for the logged-in user, and updates both visitor count
        // labels with the server's total on every success.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_AUDIENCE_LIST);
                params.put("user_id", userBeanDB.getUserIdx());
                params.put("res_id", roomId);
                // The page is 1 for a refresh, otherwise visterPage.
                params.put("page", isPage ? 1 : visterPage);
            }
        }, new JsonCallback<AudienceNumberBean>() {
            @Override
            public void onSuccess(Response<AudienceNumberBean> response) {
                visterListView.onRefreshComplete();
                // Both count labels show the server's total, not the size of the loaded list.
                tvVisiterCountMore.setText(response.body().getTotal_num());
                tvVisiterCount.setText(response.body().getTotal_num());
                if (isPage) {
                    visterData = new ArrayList<>();
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter = new LiveVisterAdapter(mContext, visterData);
                    visterListView.setAdapter(visterAdapter);
                    visterPage = 2;
                } else {
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter.notifyDataSetChanged();
                    visterPage++;
                }
                // Fewer than 20 audience entries on this page disables pull-up. For example, 20
                // enables it, and pulling up then requests visterPage.
                if (response.body().getAudience_list().size() < MAX_VISTER_ITEM) {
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

    // 分享结果回调
    PlatformActionListener listiner = new PlatformActionListener() {

        // The platform callbacks go through showShareMessage, which posts to fxhandler instead of
        // making the toast here.
        public void onError(Platform platform, int i, Throwable throwable) {
            showShareMessage(getString(R.string.lbl_share_error));
            Log.i("---------", throwable.toString());

        }

        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
            showShareMessage(getString(R.string.lbl_share_success));
        }

        public void onCancel(Platform platform, int i) {
            showShareMessage(getString(R.string.lbl_share_cancle));
        }
    };

    /**
     * Builds webpage share parameters from the title, the content, the QRcode link and imgURL,
     * then picks the platform by number. Numbers 10 and 11 change the parameters for the mini
     * program card and image shares.
     */
    void shareThirdparty(int platt) {

        Platform platform = null;
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);
        shareParams.setText(content);
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitleUrl(QRcode);
        shareParams.setImageUrl(imgURL);
        shareParams.setUrl(QRcode);

        // Numbers 5, 7, 8 and 9 look platforms up by name string. Any number without a branch
        // leaves platform null, so the try below ends in its empty catch and nothing is shared.
        if (platt == 2)
            platform = ShareSDK.getPlatform(WechatMoments.NAME);
        else if (platt == 1)
            platform = ShareSDK.getPlatform(Wechat.NAME);
        else if (platt == 6)
            platform = ShareSDK.getPlatform(QZone.NAME);
        else if (platt == 3)
            platform = ShareSDK.getPlatform(QQ.NAME);
        else if (platt == 5)
            platform = ShareSDK.getPlatform("SinaWeibo");
        else if (platt == 7)
            platform = ShareSDK.getPlatform("TencentWeibo");
        else if (platt == 8)
            platform = ShareSDK.getPlatform("ShortMessage");
        else if (platt == 9)
            platform = ShareSDK.getPlatform("Email");
        else if (platt == 10) {
            // The mini program's user name and path are set as the Wechat platform's dev info
            // before the share, and that setting stays on the platform afterwards.
            platform = ShareSDK.getPlatform(Wechat.NAME);
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("userName", shareMiniName); //小程序原始id
            hashMap.put("path", shareMiniPath); //小程序页面路径
            ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap);

            // Starts from fresh parameters with the same title, text, links and image. The share
            // type is set to 11 instead of the webpage type.
            shareParams = new Platform.ShareParams();
            shareParams.setTitle(title);
            shareParams.setText(content);
            shareParams.setTitleUrl(QRcode);
            shareParams.setImageUrl(imgURL);
            shareParams.setUrl(QRcode);
            shareParams.setShareType(11);
        } else if (platt == 11) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
            // The image share reuses the webpage parameters but switches the type and replaces the
            // image with shareMiniImg.
            shareParams.setShareType(Platform.SHARE_IMAGE);
            shareParams.setImageUrl(shareMiniImg);
        }
        // The result listener is attached just before sharing; any exception from lookup or share
        // is swallowed.
        try {
            platform.setPlatformActionListener(listiner);
            platform.share(shareParams);

        } catch (Exception ex) {

        }
    }

    /**
     * Packs the text into a message of type 200 for fxhandler. Of the bundle's values, fxhandler
     * uses only "type" and "str".
     */
    void showShareMessage(String str) {
        try {
            Message msg = fxhandler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("type", 200);
            b.putString("content", "ok");
            b.putString("str", str);
            msg.setData(b);
            fxhandler.sendMessage(msg);
        } catch (Exception ex) {

        }

    }

    /**
     * Created as a field while the activity is built, so its messages run on that thread and the
     * toast is shown there. Only type 200 produces a toast.
     */
    private Handler fxhandler = new Handler() {
        public void handleMessage(Message msg) {
            int type;
            type = msg.getData().getInt("type");
            String content = msg.getData().getString("content");
            if (type == 200) {
                String str = msg.getData().getString("str");
                Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Receives websocket text frames posted from the socket callback. Only JSON objects get past
     * the checks below.
     */
    Handler sockethandler = new Handler() {
        public void handleMessage(Message msg) {
            String re = msg.getData().getString("info");
            JSONObject json;
            try {
                // A parse exception, or a value that is not a JSON object and fails the cast, ends
                // handling here.
                json = (JSONObject) JSONValue.parse(re);
            } catch (Exception e) {
                return;
            }
            if (json == null) {
                return;
            }

            // For a parsed object, only the "type" field is read, through MyUtil.getStrFromObj.
            MyUtil.getStrFromObj(json.get("type"));
        }
    };


    /**
     * ifsocketConnecting stops overlapping connection attempts. It is set before connecting and
     * cleared when a binary frame arrives, which also schedules a new connect after 10 s, or when
     * the connect fails or the socket drops (onSocketLost). Text frames are handed to sockethandler.
     */
    private void onWebSoketConnect() {
        // Reads the socket URL from the stored user and connects with AndroidAsync. After a
        // successful connect it sends a live_login message for this room and installs the frame
        // and close callbacks.
        if (!ifsocketConnecting) {
            ifsocketConnecting = true;
            String webSocketUrl = UserDBUtils.getUserDB().getSocketUrl();

            AsyncHttpClient.getDefaultInstance().websocket(webSocketUrl, null, new AsyncHttpClient.WebSocketConnectCallback() {

                @Override
                public void onCompleted(Exception ex, WebSocket webSocket) {
                    // A failed connect goes through onSocketLost, which may schedule one retry.
                    if (ex != null) {
                        ex.printStackTrace();
                        onSocketLost();
                        return;
                    }
                    // If the screen was left while connecting, the new socket is closed straight
                    // away and not kept.
                    if (socketClosing) {
                        webSocket.close();
                        return;
                    }
                    // A successful connect restores the single retry, so each later drop can again
                    // schedule one reconnect.
                    socketRetried = false;
                    // A reconnect replaces the open socket: the old one closes, not counted as a drop.
                    if (SocketWorker != null) { SocketWorker.setClosedCallback(null); SocketWorker.close(); }
                    SocketWorker = webSocket;
                    String loginStr = "";
                    try {
                        org.json.JSONObject jsonBody = new org.json.JSONObject();
                        // The login carries the user's uuid, the room id and the stored websocket
                        // session id.
                        jsonBody.put("type", "live_login");
                        jsonBody.put("user_uuid", userBeanDB.getUuid());
                        jsonBody.put("live_room", roomId);
                        jsonBody.put("s_id", userBeanDB.getWebsocketSId());
                        loginStr = jsonBody.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    webSocket.send(loginStr);
                    // Text frames arrive on the socket library's thread, so they are handed to
                    // sockethandler as a Bundle.
                    webSocket.setStringCallback(new WebSocket.StringCallback() {
                        public void onStringAvailable(String s) {
                            Bundle bundle = new Bundle();
                            bundle.putString("info", s);
                            Message msg = new Message();
                            msg.setData(bundle);
                            sockethandler.sendMessage(msg);
                        }
                    });
                    // Each binary frame clears the connecting flag, recycles its buffer and
                    // schedules a new connect in 10 seconds. That connect replaces this socket.
                    webSocket.setDataCallback(new DataCallback() {
                        public void onDataAvailable(DataEmitter emitter, ByteBufferList byteBufferList) {
                            ifsocketConnecting = false;
                            byteBufferList.recycle();
                            // 10秒后重新连接
                            connectSocketHandler.sendEmptyMessageDelayed(1, 10 * 1000);
                        }
                    });
                    webSocket.setClosedCallback(new CompletedCallback() {
                        @Override
                        public void onCompleted(Exception e) {
                            // Only the socket still held in SocketWorker clears the field, so an
                            // older socket closing late cannot drop the newer one.
                            if (SocketWorker == webSocket) SocketWorker = null;
                            onSocketLost();
                        }
                    });
                }

            });
        }
    }

    /**
     * Allows one scheduled retry between successful connects; onSocketLost sets it and a
     * successful connect clears it.
     */
    private boolean socketRetried;
    /**
     * Volatile because socket callbacks read it on the socket library's thread, while onDestroy
     * writes it on the activity's thread.
     */
    private volatile boolean socketClosing;

    /** After a failed connect or a drop, one new attempt in 10 s; none once the screen is left. */
    private void onSocketLost() {
        // Clearing the connecting flag first lets the scheduled retry, or a later onProdutPush
        // failure, start a new connect.
        ifsocketConnecting = false;
        if (!socketRetried && !socketClosing) {
            socketRetried = true;
            connectSocketHandler.sendEmptyMessageDelayed(1, 10 * 1000);
        }
    }

    /**
     * Every message it receives, whatever its code, triggers a connect attempt. onDestroy removes
     * its pending messages.
     */
    Handler connectSocketHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onWebSoketConnect();
        }
    };

    /**
     * 推送
     */

    public void onProdutPush(final String type, ProductBean ps) {
        // Sends a push_baby message with the action, the product's id, image, name and price, the
        // session id, the user uuid and the room. With no open socket the send throws, and the
        // outer catch shows an error toast and starts a reconnect. The message itself is not
        // resent.
        try {
            String jsonstr = "";
            try {
                org.json.JSONObject pa = new org.json.JSONObject();
                pa.put("type", "push_baby");
                pa.put("ptype", "3");
                pa.put("action", type);
                pa.put("id", ps.getId());
                pa.put("s_id", userBeanDB.getWebsocketSId());
                pa.put("user_uuid", userBeanDB.getUuid());
                pa.put("live_room", roomId);
                pa.put("img", ps.getImg());
                pa.put("pname", ps.getPname());
                pa.put("price", ps.getPrice());
                jsonstr = pa.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocketWorker.send(jsonstr);

        } catch (Exception e) {
            displayToastCenter(getString(R.string.alert_videoproduct_error));
            onWebSoketConnect();
        }
    }


    //所有聊天内容
    private PullToRefreshChatListView lvList;

    /**
     * Sets up the chat-log list to allow scrolling during a refresh. Pull-down reloads and pull-up
     * appends, and the first page is loaded at once.
     */
    private void initListView() {
        lvList = (PullToRefreshChatListView) findViewById(R.id.lvList);
        lvList.setScrollingWhileRefreshingEnabled(true);
        lvList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ChatListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ChatListView> refreshView) {
                getListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ChatListView> refreshView) {
                getListData(false);
            }
        });
        getListData(true);
    }


    private void getListData(boolean isRefresh) {
        // A replay room sends roomId as live_room to the liveroom log API. Every other call_type
        // sends it as video_room to the videoroom API. The unused room parameter is null.
        final String live_room = (call_type == TYPE_ROOM_HUIFANG ? roomId : null);
        final String video_room = (call_type == TYPE_ROOM_HUIFANG ? null : roomId);
        final String api_type = (call_type == TYPE_ROOM_HUIFANG ? "get_log_by_liveroom" : "get_log_by_videoroom");
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, api_type);
                params.put("live_room", live_room);
                params.put("video_room", video_room);
                // The page is 1 on refresh, otherwise page_no.
                params.put("page", isRefresh ? 1 : page_no);
            }
        }, new JsonCallback<LiveChatBean>() {

            @Override
            public void onSuccess(Response<LiveChatBean> response) {
                lvList.onRefreshComplete();
                // The chat log uses 10 as its full-page size. For example, 10 or more entries
                // enable pull-up, and 9 leave only pull-down.
                if (response.body().getRs().getContent() != null && response.body().getRs().getContent().size() >= 10)
                    lvList.setMode(PullToRefreshBase.Mode.BOTH);
                else
                    lvList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                // A refresh clears the shared list before appending, and resets the next page to
                // 2.
                if (arrChatItems == null)
                    arrChatItems = new ArrayList<>();
                if (isRefresh) {
                    arrChatItems.clear();
                    page_no = 2;
                } else {
                    page_no++;
                }
                // The loop also re-checks that the content list exists, so a null content adds
                // nothing but still refreshes the adapter.
                for (int i = 0; response.body().getRs().getContent() != null && i < response.body().getRs().getContent().size(); i++) {
                    ChatItem item = new ChatItem();
                    item.setContent(response.body().getRs().getContent().get(i).getContent());
                    item.setImage(response.body().getRs().getContent().get(i).getHeadimgurl());
                    item.setMeaning(response.body().getRs().getContent().get(i).getMeaning());
                    item.setName(response.body().getRs().getContent().get(i).getName());
                    item.setMultiple(response.body().getRs().getContent().get(i).getMultiple());
                    item.setType(response.body().getRs().getContent().get(i).getContent_type());
                    item.setIdx(response.body().getRs().getContent().get(i).getSaying_id());
                    item.setCreatetime(response.body().getRs().getContent().get(i).getCreatetime());
                    item.setRes_id(response.body().getRs().getContent().get(i).getRes_id());
                    item.setComment_index(response.body().getRs().getContent().get(i).getComment_index());
                    item.setUType(response.body().getRs().getContent().get(i).getSaying_ptype());

                    // Type "7" entries get a string resource and two spaces appended to the name,
                    // and their content becomes the unit price followed by another resource
                    // string. getView colours that content part.
                    if ("7".equals(item.type)) {
                        item.name = item.name + getResources().getString(R.string.activiti_liveradio_give_me) + "  ";
                        item.content = response.body().getRs().getContent().get(i).getUnit_price() + getResources().getString(R.string.activiti_liveradio_rad_package);
                    } else if ("3".equals(item.type)) {
                        // Type "3" entries get their content rebuilt from a resource string,
                        // multiple, the literal "个" and meaning.
                        item.content = getString(R.string.activity_live_camera_reward) + item.multiple + "个" + item.meaning;
                    }
                    arrChatItems.add(item);
                }
                // Each successful response ends with a redraw through the adapter that holds
                // arrChatItems.
                updateAdapter();
            }

            @Override
            public void onError(Response<LiveChatBean> response) {
                super.onError(response);
                lvList.onRefreshComplete();
            }
        });
    }


    /**
     * Binds the adapter only once, since it keeps the arrChatItems list. Every later call just
     * notifies it.
     */
    private void updateAdapter() {
        if (adpObjectList == null) {
            adpObjectList = new AdpObjectList(this, arrChatItems);
            lvList.setAdapter(adpObjectList);
        }
        adpObjectList.notifyDataSetChanged();
    }

    /**
     * 获取消息状态
     */
    private void getMsgStatus(final ChatItem item, final View v) {

        // Looks up delete and say status with item.idx sent as member_id. On success it opens the
        // comment operation dialog for that chat item.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_MEMBER_MSG_STATUS);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("member_id", item.idx);
            }
        }, new JsonCallback<MsgStatusBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, re-enabling the avatar that getView disabled on
                // tap.
                v.setEnabled(true);
            }

            @Override
            public void onSuccess(Response<MsgStatusBean> response) {
                Bundle bundle = new Bundle();
                item.setDelete_status(response.body().getDelete_status());
                item.setSay_status(response.body().getSay_status());
                // The item's current index is stored for the dialog. indexOf gives -1 if the item
                // was removed by a refresh meanwhile.
                item.setPos(arrChatItems.indexOf(item));
                bundle.putParcelable("data", item);
                // The dialog receives the updated item in a Bundle under "data", and is obtained
                // through getInstance with the support fragment manager.
                CommentOperationDialog commentOperationDialog = CommentOperationDialog.getInstance(bundle, getSupportFragmentManager(), "CommentOperationDialog");
                commentOperationDialog.setListener(new CommentOperationDialog.CommentOperationDialog_Listener() {
                    @Override
                    public void getDataFrom_DialogFragment(int code, int pos) {
                        // Result code 2 removes the chat entry at the index the dialog returns,
                        // and the list is redrawn.
                        if (code == 2) {
                            arrChatItems.remove(pos);
                            updateAdapter();
                        }
                    }
                });
            }
        });

    }
}
