/*
 * Runs the broadcaster side of an audio-only live session. onCreate reads the push URL from the
 * launch bundle, configures and initializes an AlivcLivePusher, opens the chat websocket and wires
 * up the screen. The start button reports play_type 1 to the server and then starts the push and a
 * one-second timer. Frames from the websocket go through sockethandler, which adds chat rows and
 * updates visitor counts, arrival banners, gift animations and ban and announcement state; chat,
 * pictures, announcements, product pushes and bans are written as JSON to the same socket. SDK
 * network and music callbacks are passed into alivcLivePushNetwork_handler, server calls go
 * through OkUtil.postAnchor, and every way of ending the session runs through onLiveTuichu.
 */
package com.star.livecloud.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushBGMListener;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.LogUtil;
import com.alivc.live.pusher.SurfaceStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshChatListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.AddMusicAdapter;
import com.star.livecloud.adapter.LiveVisterAdapter;
import com.star.livecloud.adapter.MusicAdapter;
import com.star.livecloud.adapter.PushRadioRelateProductAdapter;
import com.star.livecloud.bean.AudienceNumberBean;
import com.star.livecloud.bean.FileBean;
import com.star.livecloud.bean.LiveSignBean;
import com.star.livecloud.bean.LiveVisterBean;
import com.star.livecloud.bean.MaibeiListBean;
import com.star.livecloud.bean.MiniQrcodeBean;
import com.star.livecloud.bean.MsgStatusBean;
import com.star.livecloud.bean.MusicBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.ShareMiniBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionSheetActivity;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.dialog.BaseComplexDialog;
import com.star.livecloud.dialog.CommentOperationDialog;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.myview.GlideRoundTransform;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.AnimMessage;
import com.star.livecloud.utils.Base64BitmapUtil;
import com.star.livecloud.utils.LPAnimationManager;
import com.star.livecloud.utils.LoginUtils;
import com.star.livecloud.utils.MusicFileDBUtils;
import com.star.livecloud.utils.MusicFileUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.zhy.autolayout.utils.AutoUtils;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import okhttp3.MultipartBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONValue;
import org.selrivo.base.ConfigInfo;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.crop.InternalStorageContentProvider;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;
import org.selrivo.items.ActionItem;
import org.selrivo.items.ChatItem;
import org.selrivo.net.NetWorkSpeedUtils;
import org.selrivo.net.RetrofitUtils;
import org.selrivo.widget.ChatEditText;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import skin.support.SkinCompatManager;

/**
 * Live audio broadcast screen with chat, a visitor list with per-user muting, related goods,
 * sharing and a background-music playlist pushed through AlivcLivePusher.
 * Broadcaster screen. It pushes the stream, reports start, pause, continue and end to the server,
 * runs the chat websocket, and shows or shares QR codes.
 * Screen that shows the chat list for a live push, with a network indicator, and a builder for the
 * Intent that opens it.
 * Implements EasyPermissions.PermissionCallbacks, so runtime permission grants and denials are
 * delivered back to this activity.
 */
public class LiveRadioActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {

    // 直播状态
    public static final int LIVEPLAY_END = 0;
    /**
     * These values are what setLive sends as play_type, taken from livePlay; LIVEPLAY_END is 0.
     * BEGIN and CONTINUE make a successful report start the push, while PAUSE and END stop it and
     * broadcast "change_live_action".
     */
    public static final int LIVEPLAY_BEGIN = 1;
    public static final int LIVEPLAY_PAUSE = 2;
    public static final int LIVEPLAY_CONTINUE = 3;

    // LivePusher的状态变化
    public static final int onNetworkPoor = 23333; //网络不佳
    /**
     * Used as Message.what for alivcLivePushNetwork_handler, whose switch matches on these codes;
     * the pusher's network listener builds messages with them in onCreate.
     */
    public static final int onNetworkRecovery = 23334; //网络恢复
    public static final int onReconnectStart = 23335; //重连开始
    public static final int onReconnectFail = 23336; //重连失败
    public static final int onReconnectSucceed = 23337; //重连成功
    public static final int onSendDataTimeout = 23338;//发送数据超时
    public static final int onConnectFail = 23339; //连接失败
    /**
     * The BGM listener posts this code when a track ends and the single-track loop box is
     * unchecked, so the handler can move to the next playlist entry.
     */
    public static final int onCompleted = 23340;

    /**
     * Checked again through EasyPermissions in the AndPermission onGranted action; if either
     * permission is missing there, the screen finishes.
     */
    private static final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };


    /**
     * Set by pushProduct together with operationType and operationBean, and read later by
     * setPushOperation once the confirm dialog is accepted. It is kept in a field because the
     * request runs after pushProduct has returned.
     */
    private String pushId;
    /**
     * Holds the socket from the latest successful connect and stays null until the first connect
     * completes. Every send method writes through it, and a send that throws, including while it
     * is null, is caught and leads to a new login and connect attempt.
     */
    WebSocket SocketWorker;
    @BindView(R.id.fl_main_liveradio_activity)
    FrameLayout rootView;
    //弹窗标识
	private int dlgType = 0;
    /**
     * Read from the bundle key "url" in getExtraData; both the start button and switchLivePush
     * pass it to startPush.
     */
    private String pushUrl;
    // 视频质量参数
    public static final String FRAME_RATE = "frame-rate";
    /**
     * These keys are the ones RequestBuilder.build writes into the launch bundle; getExtraData
     * reads the "url" and "maibei_num" entries from it.
     */
    public static final String MIN_BITRATE = "min-bitrate";
    public static final String INIT_BITRATE = "init-bitrate";
    public static final String TARGET_BITRATE = "target-bitrate";
    public static final String FRONT_CAMERA_FACING = "front_camera_face";
    public static final String WATERMARK_SITE = "watermark_site";
    public static final String MAIBEI_NUM = "maibei_num";
    public static final String VIDEO_RESOLUTION = "video_resolution";
    public static final String SCREENORIENTATION = "screen_orientation";
    public static final String URL = "url";
    public static final String WATERMARK_PATH = "watermark_path";
    public static final String WATERMARK_DX = "watermark_dx";
    public static final String WATERMARK_DY = "watermark_dy";

    //开始按钮
    @BindView(R.id.bt_start)
    TextView btStart;
    @BindView(R.id.ShowNewLL)
    LinearLayout ShowNewLL;
    @BindView(R.id.ShowNewTV)
    TextView ShowNewTV;

    /**
     * The pusher is configured for audio only, yet startPreview still needs this surface; the
     * SurfaceHolder callback starts the preview when the surface is first created.
     */
    private SurfaceView _CameraSurface;
    private TextView tvInit;

    /**
     * "1" means push the product to viewers and any other value means cancel the push; both the
     * dialog text in pushProduct and the message sent by setPushOperation depend on it.
     */
    private String operationType;
    private NetWorkSpeedUtils netWorkSpeedUtils;
    /**
     * Registered in initBroadcastReceiver, called from initView, and unregistered in onDestroy; it
     * drives the Wi-Fi or mobile-network indicator.
     */
    private MyBroadcastReceiver myReceiver;

    private TextView tvNetSpeed;//网络速度，每秒数据量
    private TextView tvNetPoor;//网络不佳提示
    private TextView tvOnline;
    private TextView tvPlayTime;

    private ChatEditText etContent;

    private LinearLayout loPopupMenu;
    /**
     * A new dialog is built each time showNoWIFI runs, so this field refers only to the one shown
     * last.
     */
    private BaseComplexDialog twoSimpleItemDialog;
    private BaseComplexDialog frozenialog;
    private BaseComplexDialog endLiveDialog;
    private TwoSimpleItemDialog deletingMusicDialog;//移除音乐Dialog
    //直播时间
    private RelativeLayout rlToast;
    private TextView tvLastSay;
    private PullToRefreshChatListView lvList;
    private ListView actualList;
    private LinearLayout buttombottonLinearLayout;
    /**
     * Guards onWebSoketConnect against opening a second socket while one is connecting or open. It
     * is set before the connect call and cleared only by a failed connect or by the end and closed
     * callbacks.
     */
    private boolean ifsocketConnecting;//socket正在连接
    private TextView goodsCount;
    private TextView ifBanTextView;

    private LinearLayout mGiftContainer;
	//动漫礼物
    private ImageView ivIGiftGIF;
    /**
     * Static, so its value is shared by every instance and outlives this screen. onResume
     * re-reports the session and restarts the timer only while it is false.
     */
    public static boolean isUserPaused = false; // 是否已经手动暂停
    /**
     * Static and shared like isUserPaused. The timer sets it at the "GO" tick and a successful
     * reconnect sets it again; while it is false, the live clock in timer_handler does not
     * advance.
     */
    public static boolean isRecording; // 是否开始录制

    private TextView tv4GStatus;//4G状态
	// 4G状态icon
    private ImageView ivWifiStatus;//wifi状态图标

    //当前用户
    private UserBeanDB userBeanDB;


    /**
     * 直播推流配置
     */
    AlivcLivePushConfig mAlivcLivePushConfig;
    /**
     * 直播推流SDK核心类
     */
    private AlivcLivePusher mAlivcLivePusher;

	/**
	 * Tracks the preview surface through created, changed, destroyed and recreated states, so that
	 * only the first creation starts the preview.
	 */
	private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;

	//浮动缩放比变量
	private float scaleFactor = 1.0f;
	/**
	 * Set when the SDK reports a poor network or starts reconnecting. While it is true, the live
	 * clock stops advancing and the reconnect overlay stays visible.
	 */
	private boolean isNetError = false;
	/**
	 * Toggled by the llMute button and passed to switchMute, which mutes the pusher's microphone
	 * and swaps the button's icon and label.
	 */
	private boolean f_mute = false;
	private boolean firstpush = true;

	/**
	 * Last value set on the volume seek bar. Turning music sound back on restores it, and falls
	 * back to 30 when it is still 0.
	 */
	private int volume = 0;

    private static final int PERMISSION_REQUEST_CODE = 1;

    private static final String TAG = "LiveRadioActivity";
    /**
     * Marks the shared confirm dialog as the end-live question; btn_confirm_ok ends the session
     * only when dlgType holds this value.
     */
    private static final int TYPE_TUICHE = 80;

    /**
     * Product id stored by unRelateProducts and sent as "pids" when setLinkCancel runs after the
     * dialog is confirmed.
     */
    private String cancleId;
    private PushRadioRelateProductAdapter relateProductAdapter;
    private List<ProductBean> relateProductDatas;
    private PullToRefreshListView relateProductListView;
    /**
     * Next page to request for related goods. A first-page load sets it to 2 and each appended
     * page adds 1; while it is below 2, an error shows the empty view.
     */
    private int relateProductPage;
    private TwoSimpleItemDialog pushProductDialog;//发布Dialog
    private TwoSimpleItemDialog cancleProductProductDialog;//撤销Dialog

    private TextView noResultTV;
    private LinearLayout relateProductNoResultLL;
    private ProductBean operationBean;

    /**
     * Visitor rows for the ban list. A first-page load replaces the list, and later pages are
     * appended to it; banSayPos indexes into it.
     */
    private List<LiveVisterBean> visterData;//观众列表
    private LiveVisterAdapter visterAdapter;
    private PullToRefreshListView visterListView;

    private Button sendGongGaoBT;
    private LinearLayout canclegongGaoLL;
    private TextView deleteGongGaoTV;
    private LinearLayout banSayAllLL;
    private EditText inputGongGaoET;
    private PopupWindow gongGaoPopupWindow;
    private PopupWindow banSayPopupWindow;
    private TextView tvVisiterCount, tvVisiterCountMore;
    private RoundedImageView banSayHeadIV;
    private TextView banSayCancleTV;
    private TextView banSayNameTV;
	/**
	 * Index into visterData of the visitor whose ban popup is open; it starts at -1 until a row is
	 * tapped.
	 */
	private int banSayPos = -1;
	AlertDialog illegalArgumentDialog = null;
	/**
	 * Session state reported by setLive as play_type. It starts at LIVEPLAY_BEGIN, and
	 * onLiveTuichu switches it to LIVEPLAY_END before the final report.
	 */
	private int livePlay = LIVEPLAY_BEGIN;
	/**
	 * Elapsed live time in milliseconds, grown by 1000 each timer tick and formatted by
	 * showTimeCount.
	 */
	private long startTime = 0;
	/**
	 * When true, timer_handler drops ticks and stops rescheduling itself. onLiveTuichu sets it,
	 * and onResume clears it after re-reporting.
	 */
	private boolean isOver = false;
    private ImageView setmuteImageView;
	/**
	 * Countdown counter for timer_handler. The values 3 to 1 are shown, 0 shows "GO", -1 hides the
	 * overlay, and anything lower runs the live clock.
	 */
	private int init_count = 3;
    private RecyclerView reAddMusic;
	//直播分享二维码图片、小程序分享图片
	private ImageView ivQRCode = null;
	private ImageView ivMiniCode = null;
    private RecyclerView reMusic;



    public static final int CHAT_RETURN = 0x100;

    public static boolean ISPRESSBACK = false;
    @BindView(R.id.llAllBan)
    LinearLayout llAllBan;

    @BindView(R.id.banSayText)
    TextView banSayText;
    @BindView(R.id.banSayImage)
    ImageView banSayImage;

    @BindView(R.id.llGongGao)
    LinearLayout llGongGao;
    @BindView(R.id.llShowVisterDialog)
    LinearLayout llShowVisterDialog;
    SimpleItemDialog simpleItemDialog;


    public static boolean ISWEBSOCKETERROR = false;


	/**
	 * Backing list of the chat adapter. updateAdapter trims it to about 300 rows, and getMsgStatus
	 * looks up positions in it.
	 */
	ArrayList<ChatItem> arrChatItems = new ArrayList<ChatItem>();

    File photoUri;


	/**
	 * Created on the first call to updateAdapter, so it stays null until the first chat item
	 * arrives; initListView hands the list this null value.
	 */
	private AdpObjectList adpObjectList = null;
    private static final int RC_CHOOSE_PHOTO = 1;


    private static final int PRC_PHOTO_CAMERA = 0;
    private static final int PRC_PHOTO_PICKER = 1;

	/**
	 * startPreview retries until this is true. It is set directly below Android M, by the
	 * AndPermission onGranted action, or by onRequestPermissionsResult.
	 */
	private boolean mHasPermission = false;


	/**
	 * Delay in milliseconds between startPreview retries while the permissions are not yet
	 * granted.
	 */
	private final int PERMISSION_DELAY = 100;

    private SeekBar sbVolume;

	private MyBaseDialog dlg = null;

	/**
	 * Mirrors the all-member ban state as last reported by the server in a "banned_say" frame. The
	 * llAllBan button sends the opposite request: gag 1 when true, gag 0 when false.
	 */
	private boolean ifAllBan = false;
    /**
     * Visitors that arrived during the current 1.5-second banner window. The first arrival shows
     * the banner, and the delayed runnable hides it and clears this list.
     */
    private List<LiveSignBean> liveSignBeans;
    private MusicAdapter musicAdapter;
    /**
     * Track currently loaded into the pusher's background music, or null. The playlist delete
     * paths clear it when they remove this track, which makes the start box begin again from the
     * first row.
     */
    private MusicBean playBean;
    /**
     * Row index of playBean in the playlist. It is updated by item taps, by the start box and by
     * the next-track step in alivcLivePushNetwork_handler.
     */
    private int playIndex;
    private CheckBox cbStartMusic;
    private CheckBox cbMuteMusic;
    private CheckBox cbLoopMusic;

	/**
	 * Filled by shareMiniProgram from the server reply; shareThirdparty reads them for the
	 * mini-program (10) and picture (11) share types.
	 */
	private String shareMiniName = "";
	private String shareMiniPath = "";
	private String shareMiniImg = "";
	/**
	 * These isShow flags mirror which overlay is open. onBackPressed closes one per press in a
	 * fixed order before it offers to end the session.
	 */
	private boolean isShowShareLayout = false;
	/**
	 * Mini-program code image cached by getMiniProgramQRCode. showQRCodeLayout reuses it and
	 * fetches again only while it is null.
	 */
	private Bitmap miniQRcode = null;
    //二维码
	private String QRCode = "";
	private boolean isDownloadMiniQR = false;
	//小程序分享图片
	private String miniQRcodeUrl = "";
	private boolean isShowQRLayout = false;
	private boolean isShowMusicLayout = false;
	private boolean ifFirstVister = true;
	private boolean isShowAddMusicLayout = false;
	private boolean isShowMoreLayout = false;
    private AddMusicAdapter addMusicAdapter;
	/**
	 * Set while the SDK reports a poor network. It makes timer_handler ignore the periodic speed
	 * updates so they do not overwrite the warning.
	 */
	private boolean ifSDkPoor = false;
    //商品
	private boolean isShowGoodsLayout = false;
	/**
	 * Count of related goods, read from the bundle and decremented after each successful unlink.
	 * The badge shows the exact number up to 99, then "99+".
	 */
	private int nowProductCou = 0;
    /**
     * Next visitor page to request; a first-page load sets it to 2, and each appended page adds 1.
     */
    private int visterPage;//观众列表页码
    /**
     * Created in the constructor. showShareMessage posts share results here so that the toast is
     * shown from this handler instead of from the share callback.
     */
    private Handler fxhandler;

	/**
	 * Handles results delivered as a Bundle holding an int type, an int state and an extraInfo
	 * JSON string. Each message first clears the request guard and hides progress, loading and the
	 * goods refresh spinner, so the next request can run whatever the outcome.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
			msg.getData().getString("extraInfo");
			setThread_flag(false);
			hideProgress();
			hideLoading();
			relateProductListView.onRefreshComplete();
			// A non-zero state for type 46 switches to the empty-goods view before CheckHttpReturn
			// decides whether handling goes on.
			if (state != 0) {
				switch (type) {
					case 46 :
						relateProductNoResultLL.setVisibility(View.VISIBLE);
						relateProductListView.setVisibility(View.GONE);
						break;
				}
			}
			// Only results that pass CheckHttpReturn reach the type switch below; for others the
			// handler stops here after the cleanup above.
			if (!CheckHttpReturn(mContext, state)) {
				return;
			}
			switch (type) {
				// Type 7 mirrors setLive's success path. BEGIN or CONTINUE start the push, with a
				// toast for CONTINUE; PAUSE or END show a toast, stop the push and broadcast
				// "change_live_action". A non-zero state only stops the push.
				case 7 :
					if (state == 0) {
						if (livePlay == LIVEPLAY_BEGIN || livePlay == LIVEPLAY_CONTINUE) {
							switchLivePush(true);
							if (livePlay == LIVEPLAY_CONTINUE) {
								displayToastShort(getString(R.string.activity_live_camera_living_continue));
							}
						} else {
							if (livePlay == LIVEPLAY_PAUSE) {
								displayToastShort(getString(R.string.activity_live_camera_living_pause));
							} else if (livePlay == LIVEPLAY_END) {
								displayToastShort(getString(R.string.activity_live_camera_living_end));
							}
							switchLivePush(false);
							Intent intent = new Intent("change_live_action");
							LocalBroadcastManager.getInstance(LiveRadioActivity.this).sendBroadcast(intent);
						}
					} else {
						switchLivePush(false);
					}
					break;
				// Types 46 and 54 load the first goods page: the list and adapter are rebuilt from
				// "maibei_list", and an empty array shows the no-goods message with its click
				// listener removed.
				case 46 :
				case 54 :
					if (state == 0) {
						try {
							JSONObject resultObj = new JSONObject(msg.getData().getString("extraInfo"));
							JSONArray productArray = resultObj.getJSONArray("maibei_list");
							int num = productArray.length();
							if (num > 0) {
								relateProductNoResultLL.setVisibility(View.GONE);
								relateProductListView.setVisibility(View.VISIBLE);
								relateProductDatas = new ArrayList<ProductBean>();
								for (int i = 0; i < num; i++) {
									JSONObject jsonObj = productArray.getJSONObject(i);
									ProductBean product = new ProductBean();
									product.setId(jsonObj.getLong("id"));
									product.setPname(jsonObj.getString("pname"));
									product.setPintro(jsonObj.getString("pintro"));
									product.setPrice(jsonObj.getString("price"));
									product.setOprice(jsonObj.getString("oprice"));
									product.setYuan_id(jsonObj.getString("yuan_id"));
									product.setImg(jsonObj.getString("img"));
									product.setLink(jsonObj.getString("link"));
									product.setIspush(jsonObj.getString("ispush"));
									product.setUpper(jsonObj.getString("upper"));
									product.setSort_id(jsonObj.getString("sort_id"));
									product.setType(jsonObj.getString("type"));
									product.setSort_num(jsonObj.getString("sort_num"));
									relateProductDatas.add(product);
								}
								// Pages hold 20 rows. A shorter page means no more data, so only
								// pull-from-start refresh stays on. For example, 12 rows allow
								// refresh only, while 20 rows also allow loading more.
								if (num < 20) {
									relateProductListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									relateProductListView.setMode(PullToRefreshBase.Mode.BOTH);
								}
								relateProductAdapter = new PushRadioRelateProductAdapter(LiveRadioActivity.this, relateProductDatas, LiveRadioActivity.this);
								relateProductListView.setAdapter(relateProductAdapter);
								// Page 1 has just been loaded, so the next load-more asks for page
								// 2.
								relateProductPage = 2;
							} else {
								relateProductNoResultLL.setVisibility(View.VISIBLE);
								noResultTV.setOnClickListener(null);
								noResultTV.setText(getResources().getString(R.string.activity_live_camera_not_relate_product));
								relateProductListView.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				// Type 47 appends a further goods page to the existing list and adapter, which an
				// earlier first-page load must already have created, and then moves
				// relateProductPage forward.
				case 47 :
					if (state == 0) {
						try {
							JSONObject jsonObject = new JSONObject(msg.getData().getString("extraInfo"));
							JSONArray habitArray = jsonObject.getJSONArray("maibei_list");
							int num = habitArray.length();
							for (int i = 0; i < num; i++) {
								JSONObject jsonObj = habitArray.getJSONObject(i);
								ProductBean product = new ProductBean();
								product.setId(jsonObj.getLong("id"));
								product.setPname(jsonObj.getString("pname"));
								product.setPintro(jsonObj.getString("pintro"));
								product.setPrice(jsonObj.getString("price"));
								product.setOprice(jsonObj.getString("oprice"));
								product.setYuan_id(jsonObj.getString("yuan_id"));
								product.setImg(jsonObj.getString("img"));
								product.setLink(jsonObj.getString("link"));
								product.setIspush(jsonObj.getString("ispush"));
								product.setUpper(jsonObj.getString("upper"));
								product.setSort_id(jsonObj.getString("sort_id"));
								product.setType(jsonObj.getString("type"));
								product.setSort_num(jsonObj.getString("sort_num"));
								relateProductDatas.add(product);
							}
							if (num < 20) {
								relateProductListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								relateProductListView.setMode(PullToRefreshBase.Mode.BOTH);
							}
							relateProductAdapter.notifyDataSetChanged();
							relateProductPage++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
			}

		}
	};

	/*
	 * 1000: 倒计时与直播计时; 100123: 网速状态 ("网速|状态")
	 */
	@SuppressLint("HandlerLeak")
	private Handler timer_handler = new Handler() {
		// Both the one-second session timer and the NetWorkSpeedUtils updates come in here,
		// because initView passes this handler to NetWorkSpeedUtils.
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what != 1000) {
				try {
					// Speed updates are ignored while ifSDkPoor is set, so the SDK's poor-network
					// warning is not overwritten by the periodic sample.
					if (what == NetWorkSpeedUtils.UPDATE_NET_SPEED && !ifSDkPoor) {
						// msg.obj is read as "speed|status" and split on an escaped pipe, because
						// String.split takes a regex. A status of "0" shows the failure icon and
						// warning; otherwise the speed text is shown, for example "12KB/s|1"
						// displays "12KB/s".
						if (msg.obj.toString().split("\\|")[1].equals("0")) {
							tv4GStatus.setTextColor(getResources().getColor(R.color.red_normal));
							ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_failure));
							tvNetSpeed.setVisibility(View.GONE);
							tvNetPoor.setVisibility(View.VISIBLE);
						} else {
							tv4GStatus.setTextColor(getResources().getColor(R.color.green1));
							ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_success));
							tvNetSpeed.setVisibility(View.VISIBLE);
							tvNetPoor.setVisibility(View.GONE);
							tvNetSpeed.setText(msg.obj.toString().split("\\|")[0]);
						}
					}
				} catch (Exception e) {
				}
			} else {
				// After onLiveTuichu sets isOver, pending ticks end here and no new tick is
				// scheduled, which stops the loop.
				if (isOver) {
					return;
				}
				// Trace with init_count 3. The first four ticks show " 3 ", " 2 ", " 1 " and then
				// "GO", which sets isRecording. The fifth tick (-1) hides the overlay and opens
				// the share panel, and from the sixth tick the clock reads "00:00:01", "00:00:02"
				// and so on.
				if (init_count >= 0) {
					if (init_count == 0) {
						tvInit.setText("GO");
						try {
							isRecording = true;
						} catch (Exception e) {
							displayToastShort(e.getMessage());
							Log.e("LiveRadioActivity", e.toString());
						}
					} else {
						tvInit.setText(" " + init_count + " ");
					}
					init_count--;
				} else if (init_count == -1) {
					findViewById(R.id.loToast).setVisibility(View.GONE);
					findViewById(R.id.llShare).setVisibility(View.VISIBLE);
					isShowShareLayout = true;
					init_count--;
				} else {
					// The clock advances only while there is no network error and recording is on.
					// During a reconnect, the same time is shown again and the overlay stays
					// visible.
					if (!isNetError) {
						rlToast.setVisibility(View.GONE);
						if (isRecording) {
							startTime = startTime + 1000;
						}
					}
					String time = showTimeCount(startTime);
					tvPlayTime.setText(time);
				}
				// Each tick schedules the next one 1000 ms later, so exactly one chain runs as
				// long as it is started once; onResume and the start button are the places that
				// start it.
				if (!isOver) {
					Message timer_msg = Message.obtain();
					timer_msg.what = 1000;
					timer_handler.sendMessageDelayed(timer_msg, 1000);
				}
			}
		}
	};

	/**
	 * Posted 5000 ms after an announcement is shown; it hides the banner and turns the marquee
	 * back into plain end-ellipsizing.
	 */
	@SuppressLint("HandlerLeak")
	Handler gongGaoHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			ShowNewLL.setVisibility(View.GONE);
			ShowNewTV.setEllipsize(TextUtils.TruncateAt.END);
		}
	};

	/**
	 * Runs 4000 ms after a socket failure, end or close. It re-sends the login on the old socket
	 * if there is one, then asks for a new connection, which the ifsocketConnecting guard lets
	 * through only when no connect is pending.
	 */
	@SuppressLint("HandlerLeak")
	Handler connectSocketHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onSign(SocketWorker);
			onWebSoketConnect();
		}
	};

	/**
	 * Receives each websocket text frame inside the Bundle key "info", parses it with json-simple
	 * and dispatches on its "type" field.
	 */
	@SuppressLint("HandlerLeak")
	Handler sockethandler = new Handler() {

		public void handleMessage(Message msg) {
			org.json.simple.JSONObject info_obj = null;
			String jsonStr = msg.getData().getString("info");
			LogUtil.e("sockethandler返回", jsonStr);
			try {
				// A parse failure, or a frame that is not a JSON object (the cast throws), is
				// dropped silently; so is a null parse result, checked below.
				info_obj = (org.json.simple.JSONObject) JSONValue.parse(jsonStr);
			} catch (Exception e) {
				return;
			}
			if (info_obj == null) {
				return;
			}
			final org.json.simple.JSONObject finalJsContentObj = info_obj;
			String type = MyUtil.getStrFromObj(info_obj.get("type"));
			ChatItem ci = new ChatItem();
			// The same ChatItem is filled in by several cases. Only the cases that append it to
			// arrChatItems make it visible in the chat list.
			switch (type) {
				case "radio_say" :
					ci.content = MyUtil.getStrFromObj(info_obj.get("content"));
					ci.image = MyUtil.getStrFromObj(info_obj
							.get("headimgurl"));
					ci.name = MyUtil.getStrFromObj(info_obj.get("name"));
					ci.type = MyUtil.getStrFromObj(info_obj
							.get("content_type"));
					ci.uType = MyUtil.getStrFromObj(info_obj
							.get("saying_ptype"));
					ci.createtime = MyUtil.getStrFromObj(info_obj
							.get("createtime"));
					ci.res_id = MyUtil.getStrFromObj(info_obj.get("res_id"));
					ci.comment_index = MyUtil.getStrFromObj(info_obj
							.get("comment_index"));
					// The sender id comes from member_id when saying_ptype is "2" and from user_id
					// when it is "3"; for any other value idx stays unset, and getMsgStatus later
					// sends that idx.
					if (ci.uType.equals("2")) {
						ci.idx = MyUtil.getStrFromObj(info_obj
								.get("member_id"));
					} else if (ci.uType.equals("3")) {
						ci.idx = MyUtil
								.getStrFromObj(info_obj.get("user_id"));
					}
					arrChatItems.add(ci);
					updateAdapter();
					break;
				case "radio_like" :
					ci.comment_index = MyUtil.getStrFromObj(info_obj
							.get("comment_index"));
					ci.content = MyUtil.getStrFromObj(info_obj
							.get("content"));
					ci.image = MyUtil.getStrFromObj(info_obj
							.get("headimgurl"));
					ci.name = MyUtil.getStrFromObj(info_obj.get("name"));
					ci.type = MyUtil.getStrFromObj(info_obj
							.get("content_type"));
					ci.uType = MyUtil.getStrFromObj(info_obj
							.get("saying_ptype"));
					ci.createtime = MyUtil.getStrFromObj(info_obj
							.get("createtime"));
					ci.res_id = MyUtil.getStrFromObj(info_obj
							.get("res_id"));
					if (ci.uType.equals("2")) {
						ci.idx = MyUtil.getStrFromObj(info_obj
								.get("member_id"));
					} else if (ci.uType.equals("3")) {
						ci.idx = MyUtil.getStrFromObj(info_obj
								.get("user_id"));
					}
					boolean special = false;
					String spString = MyUtil.getStrFromObj(info_obj
							.get("special"));
					// Only a "special" value of exactly "no" lets the like appear in chat; any
					// other value keeps it out of the list.
					if (spString.equals("no")) {
						special = false;
					} else {
						special = true;
					}
					if (!special) {
						arrChatItems.add(ci);
						updateAdapter();
					}

					break;
				case "radio_reward" :
					ci.type = MyUtil.getStrFromObj(info_obj.get("content_type"));
					// For content_type "3", each gift is queued in LPAnimationManager. Gifts whose
					// action_way is not 1 also show the present_img GIF over the screen.
					if ("3".equals(ci.type)) {
						if (MyUtil.getIntFromObj(info_obj.get("action_way")) == 1) {
							AnimMessage message = new AnimMessage(
									MyUtil.getStrFromObj(info_obj.get("name")),
									MyUtil.getStrFromObj(info_obj.get("headimgurl")),
									MyUtil.getIntFromObj(info_obj.get("multiple")),
									MyUtil.getStrFromObj(info_obj.get("meaning")),
									MyUtil.getStrFromObj(info_obj.get("present_img")));
							LPAnimationManager.addAnimalMessage(message);
						} else {
							AnimMessage message = new AnimMessage(
									MyUtil.getStrFromObj(info_obj.get("name")),
									MyUtil.getStrFromObj(info_obj.get("headimgurl")),
									MyUtil.getIntFromObj(info_obj.get("multiple")),
									MyUtil.getStrFromObj(info_obj.get("meaning")),
									MyUtil.getStrFromObj(info_obj.get("present_img")));
							LPAnimationManager.addAnimalMessage(message);

							Glide	.with(getApplicationContext())
									.asGif()
									.load(MyUtil.getStrFromObj(info_obj.get("present_img")))
									.listener(new RequestListener<GifDrawable>() {
										@Override
										public boolean onLoadFailed(@Nullable GlideException e, Object model,
																	Target<GifDrawable> target, boolean isFirstResource) {
											ivIGiftGIF.setVisibility(View.GONE);
											return true;
										}
										@Override
										public boolean onResourceReady(GifDrawable resource, Object model,
																	   Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
											ivIGiftGIF.setVisibility(View.VISIBLE);
											// The overlay GIF is hidden after stay_time seconds;
											// for example, a stay_time of 3 gives a 3000 ms delay.
											// Returning false from onResourceReady lets Glide go
											// on and put the GIF into ivIGiftGIF.
											sockethandler.postDelayed(new Runnable() {
												@Override
												public void run() {
													ivIGiftGIF.setVisibility(View.GONE);
												}
											}, MyUtil.getIntFromObj(finalJsContentObj.get("stay_time"))*1000);
											return false;
										}
									})
									.into(ivIGiftGIF);
						}

					} else if ("7".equals(ci.type)) {
						// content_type "7" becomes a chat row: the sender's name plus a fixed
						// string forms the name part, and unit_price plus another string forms the
						// content, which the adapter's "7" branch draws with a colored content
						// span.
						ci.name = MyUtil.getStrFromObj(info_obj
								.get("name"))
								+ getResources().getString(R.string.activiti_liveradio_give_me) + "  ";
						ci.content = MyUtil.getStrFromObj(info_obj
								.get("unit_price"))
								+ getResources().getString(R.string.activiti_liveradio_rad_package);
						arrChatItems.add(ci);
						updateAdapter();

					}
					break;
				case "radio_send_img" :
					ci.idx = MyUtil.getStrFromObj(info_obj.get("saying_id"));
					ci.content = MyUtil.getStrFromObj(info_obj.get("content"));
					ci.image = MyUtil.getStrFromObj(info_obj
							.get("headimgurl"));
					ci.name = MyUtil.getStrFromObj(info_obj.get("name"));
					ci.type = MyUtil.getStrFromObj(info_obj
							.get("content_type"));
					arrChatItems.add(ci);
					updateAdapter();

					break;
				// Visitor counts come from real_num. The same formatting is repeated for
				// live_login and live_logout below.
				case "radio_login" :
					int real_num_radio_login = MyUtil
							.getIntFromObj(info_obj.get("real_num"));
					String strUserCount_radio_login = "";
					// Counts above 10000 are divided by 10000, rounded half-up to two decimals and
					// given the lbl_wan suffix. For example, 12345 becomes 1.2345, then 1.23,
					// shown as "1.23" plus the suffix, while exactly 10000 stays "10000".
					if (real_num_radio_login > 10000) {
						strUserCount_radio_login = String
								.valueOf((new BigDecimal(real_num_radio_login
										/ 10000d).setScale(2,
										BigDecimal.ROUND_HALF_UP))
										.floatValue())
								+ getString(R.string.lbl_wan);
					} else {
						strUserCount_radio_login = real_num_radio_login + "";
					}
					tvVisiterCount.setText(strUserCount_radio_login);
					tvVisiterCountMore.setText(strUserCount_radio_login);
					// visitor_type "2" reads member_name and member_headimgurl and loads the
					// avatar with a Glide circle crop. Type "1" reads name and headimgurl and
					// loads the avatar through MyGlideUtil.
					if (MyUtil.getStrFromObj(info_obj.get("visitor_type")).equals("2")) {
						LiveSignBean liveSignBean = new LiveSignBean();
						liveSignBean.setImagel(MyUtil.getStrFromObj(info_obj.get("member_headimgurl")));
						liveSignBean.setName(MyUtil.getStrFromObj(info_obj.get("member_name")));
						// A non-empty list means a banner is already showing, so this arrival is
						// added and the text gives the count. For example, a second arrival within
						// 1.5 s shows its own name with "2" filled into and_others_come_in.
						if (liveSignBeans.size() != 0) {
							liveSignBeans.add(liveSignBean);
							((TextView) findViewById(R.id.tv_sign_name)).setText(liveSignBean.getName()
									+ String.format(getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
						} else {
							liveSignBeans.add(liveSignBean);
							findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.tv_sign_name)).setText(liveSignBean.getName()
									+ getString(R.string.come_in));
							Glide	.with(getApplicationContext())
									.load(MyGlideUtil.buildGlideUrl(liveSignBean.getImagel()))
									.apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.default_member).error(R.drawable.default_member))
									.into((ImageView) findViewById(R.id.iv_sign));

							// The first arrival of a window schedules the banner to close after
							// 1500 ms. Clearing liveSignBeans then lets the next arrival open a
							// new banner.
							sockethandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
									liveSignBeans.clear();
								}
							}, 1500);
						}
					} else if (MyUtil.getStrFromObj(info_obj.get("visitor_type")).equals("1")) {
						LiveSignBean liveSignBean = new LiveSignBean();
						liveSignBean.setImagel(MyUtil.getStrFromObj(info_obj.get("headimgurl")));
						liveSignBean.setName(MyUtil.getStrFromObj(info_obj.get("name")));
						if (liveSignBeans.size() != 0) {
							liveSignBeans.add(liveSignBean);
							((TextView) findViewById(R.id.tv_sign_name)).setText(liveSignBean.getName()
									+ String.format(getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
							MyGlideUtil.loadByBurglarproofChain(mContext, liveSignBean.getImagel(), MyGlideUtil.getHeadOptions(), (ImageView) findViewById(R.id.iv_sign));
						} else {
							liveSignBeans.add(liveSignBean);
							findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.tv_sign_name)).setText(liveSignBean.getName()
									+ getString(R.string.come_in));
							MyGlideUtil.loadByBurglarproofChain(mContext, liveSignBean.getImagel(), MyGlideUtil.getHeadOptions(), (ImageView) findViewById(R.id.iv_sign));

							sockethandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
									liveSignBeans.clear();
								}
							}, 1500);
						}
					}
					break;
				// Handled like radio_login: the visitor count is updated and the arrival banner is
				// shown.
				case "live_login" :

					int real_num_live_login = MyUtil
							.getIntFromObj(info_obj.get("real_num"));
					String strUserCount_live_login = "";
					if (real_num_live_login > 10000) {
						strUserCount_live_login = String
								.valueOf((new BigDecimal(real_num_live_login
										/ 10000d).setScale(2,
										BigDecimal.ROUND_HALF_UP))
										.floatValue())
								+ getString(R.string.lbl_wan);
					} else {
						strUserCount_live_login = real_num_live_login + "";
					}
					tvVisiterCount.setText(strUserCount_live_login);
					tvVisiterCountMore.setText(strUserCount_live_login);
					if (MyUtil.getStrFromObj(info_obj.get("visitor_type")).equals("2")) {
						LiveSignBean liveSignBean = new LiveSignBean();
						liveSignBean.setImagel(MyUtil.getStrFromObj(info_obj.get("member_headimgurl")));
						liveSignBean.setName(MyUtil.getStrFromObj(info_obj.get("member_name")));
						if (liveSignBeans.size() != 0) {
							liveSignBeans.add(liveSignBean);
							((TextView) findViewById(R.id.tv_sign_name)).setText(liveSignBean.getName()
									+ String.format(getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
						} else {
							liveSignBeans.add(liveSignBean);
							findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.tv_sign_name)).setText(liveSignBean.getName()
									+ getString(R.string.come_in));
							Glide	.with(getApplicationContext())
									.load(MyGlideUtil.buildGlideUrl(liveSignBean.getImagel()))
									.apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.default_member).error(R.drawable.default_member))
									.into((ImageView) findViewById(R.id.iv_sign));

							sockethandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
									liveSignBeans.clear();
								}
							}, 1500);
						}
					} else if (MyUtil.getStrFromObj(info_obj.get("visitor_type")).equals("1")) {
						LiveSignBean liveSignBean = new LiveSignBean();
						liveSignBean.setImagel(MyUtil.getStrFromObj(info_obj.get("headimgurl")));
						liveSignBean.setName(MyUtil.getStrFromObj(info_obj.get("name")));
						if (liveSignBeans.size() != 0) {
							liveSignBeans.add(liveSignBean);
							((TextView) findViewById(R.id.tv_sign_name)).setText(liveSignBean.getName()
									+ String.format(getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
						} else {
							liveSignBeans.add(liveSignBean);
							findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.tv_sign_name)).setText(liveSignBean.getName()
									+ getString(R.string.come_in));
							MyGlideUtil.loadByBurglarproofChain(mContext, liveSignBean.getImagel(), MyGlideUtil.getHeadOptions(), (ImageView) findViewById(R.id.iv_sign));
							sockethandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
									liveSignBeans.clear();
								}
							}, 1500);
						}
					}
					break;
				// Only the count is updated on logout; no banner is shown.
				case "live_logout" :
					int real_num_live_logout = MyUtil
							.getIntFromObj(info_obj.get("real_num"));
					String strUserCount_live_logout = "";
					if (real_num_live_logout > 10000) {
						strUserCount_live_logout = String
								.valueOf((new BigDecimal(real_num_live_logout
										/ 10000d).setScale(2,
										BigDecimal.ROUND_HALF_UP))
										.floatValue())
								+ getString(R.string.lbl_wan);
					} else {
						strUserCount_live_logout = real_num_live_logout + "";
					}

					tvVisiterCount.setText(strUserCount_live_logout);
					tvVisiterCountMore.setText(strUserCount_live_logout);
					break;
				case "banned_say" :
					// gag 0 means all members are now banned: the button shows the lift-ban icon
					// and label, and ifAllBan is set. Any other value restores the ban label and
					// clears the flag, so the next tap asks for the opposite.
					if (MyUtil.getIntFromObj(info_obj.get("gag")) == 0) {
						displayToastShort(getResources().getString(R.string.activiti_liveradio_bansay_success));
						banSayImage.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_ban));
						banSayText.setText(getResources().getString(R.string.lbl_all_cancle_ban));
						ifAllBan = true;
					} else {
						displayToastShort(getResources().getString(R.string.activiti_liveradio_cancle_bansay_success));
						banSayImage.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_ban_s));
						banSayText.setText(getResources().getString(R.string.lbl_all_ban));
						ifAllBan = false;
					}
					break;
				// An empty content means the announcement was removed, so the saved "Inform_data"
				// preference is cleared and the banner hidden. Otherwise the text is saved, which
				// lets llGongGao prefill the editor, and shown as an endless marquee for 5 s.
				case "live_inform" :
					String live_inform=MyUtil.getStrFromObj(info_obj.get("content"));
					if(MyUtil.isEmpty(live_inform)){
						displayToastShort(getResources().getString(R.string.activiti_liveradio_delete_success));
						inputGongGaoET.setText("");
						MyUtil.putStringPreferences(mContext, "Inform_data", "");
						MyUtil.hideKeyboard(mContext, inputGongGaoET);
						gongGaoPopupWindow.dismiss();
						gongGaoHandler.removeCallbacksAndMessages(null);
						ShowNewLL.setVisibility(View.GONE);
						ShowNewTV.setEllipsize(TextUtils.TruncateAt.END);
					}else{
						displayToastShort(getResources().getString(R.string.activiti_liveradio_send_success));
						inputGongGaoET.setText(""+MyUtil.getStrFromObj(info_obj.get("content")));
						MyUtil.putStringPreferences(mContext, "Inform_data",MyUtil.getStrFromObj(info_obj.get("content")));
						MyUtil.hideKeyboard(mContext, inputGongGaoET);
						gongGaoPopupWindow.dismiss();
						gongGaoHandler.removeCallbacksAndMessages(null);
						ShowNewLL.setVisibility(View.VISIBLE);
						ShowNewTV.setText(MyUtil.getStrFromObj(info_obj.get("content")));
						ShowNewTV.setSelected(true);
						ShowNewTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						ShowNewTV.setMarqueeRepeatLimit(-1);
						// Any earlier hide message was removed above, so the banner shown now gets
						// its full 5000 ms before gongGaoHandler hides it.
						gongGaoHandler.sendEmptyMessageDelayed(1, 5000);
					}

					break;
				// A frozen account or a server-side end gives a dialog that an outside touch
				// cannot dismiss; its OK button runs onLiveTuichu, which ends the session and
				// finishes the screen.
				case "block_master" :
					frozenialog = new BaseComplexDialog(LiveRadioActivity.this,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									onLiveTuichu();
									frozenialog.dismiss();
								}
							}, null, getString(R.string.lbl_enter));
					frozenialog.setCanceledOnTouchOutside(false);
					frozenialog.show(getResources().getString(R.string.warning_account_is_frozen));
					break;
				case "end_live" :
					endLiveDialog = new BaseComplexDialog(LiveRadioActivity.this,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									onLiveTuichu();
									endLiveDialog.dismiss();
								}
							}, null, getString(R.string.lbl_enter));
					endLiveDialog.setCanceledOnTouchOutside(false);
					endLiveDialog.show(getResources().getString(R.string.warning_end_live));
					break;
				// An "offline" frame only affects this device when its user_id matches the
				// signed-in user; ErrorDialog then offers a forced return to login.
				case "offline" :
					if (MyUtil.getStrFromObj(info_obj.get("user_id")).equals(userBeanDB.getUserIdx())) {
						ErrorDialog(MyUtil.getStrFromObj(info_obj.get("msg")));
					}
					break;
			}
		}
	};

	/**
	 * Share results from any platform are turned into a toast through showShareMessage; errors are
	 * also logged.
	 */
	PlatformActionListener listiner = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			showShareMessage(getString(R.string.lbl_share_error));
			Log.i("---------", throwable.toString());
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
			showShareMessage(getString(R.string.lbl_share_success));
		}

		@Override
		public void onCancel(Platform platform, int action) {
			showShareMessage(getString(R.string.lbl_share_cancle));
		}
	};

	/**
	 * Receives the SDK network codes and the BGM completion code. Because it is created during
	 * construction, it runs on the main looper, so its view changes are made there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler alivcLivePushNetwork_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// A poor network sets isNetError, which freezes the clock in timer_handler and
				// shows the reconnecting text in the overlay.
				case onNetworkPoor :
					// 重连接中
					isNetError = true;
					rlToast.setVisibility(View.VISIBLE); // 显示重连中
					tvInit.setTextSize(18);
					tvInit.setText(getString(R.string.activity_live_camera_network_error_reconnecting));
					break;
				// When a reconnect starts, the background image is swapped; onReconnectSucceed
				// puts the normal one back.
				case onReconnectStart :
					isNetError = true;
					//切换背景图
					findViewById(R.id.loMainFrame).setBackground(getResources().getDrawable(R.drawable.radio_bg2));
					break;
				// A failed reconnect shows an alert. show_Alert resets dlgType, so its OK button
				// only dismisses and does not end the session.
				case onReconnectFail :
					// 重连失败
					show_Alert(getString(R.string.activity_live_camera_reconnect_fail));
					break;
				case onReconnectSucceed :
					findViewById(R.id.loMainFrame).setBackground(getResources().getDrawable(R.drawable.diantai_bg));
					// Recovery steps run only if an error was recorded. They restart the clock,
					// hide the overlay, and log in to and reconnect the chat socket.
					if (isNetError) {
						isRecording = true;
						isNetError = false;
						tvInit.setText("");
						rlToast.setVisibility(View.GONE); // 隐藏重连中
						displayToastCenter(getString(R.string.activity_live_camera_reconnect_seccess));
						onSign(SocketWorker);
						onWebSoketConnect();
					}
					break;
				// Runs when a track ends with the loop box unchecked. It clears the highlight on
				// every row, marks the next track and starts it.
				case onCompleted :
					// 播放列表下一首（单曲循环由推流器重复）
					List<MusicBean> musicList = musicAdapter.getData();
					if (!cbLoopMusic.isChecked() && !musicList.isEmpty()) {
						// Wraps around the playlist. With three tracks and the third (index 2)
						// playing, (2+1) % 3 gives 0, the first track. If playBean is null or no
						// longer in the list, indexOf returns -1 and playback restarts at index 0.
						playIndex = (musicList.indexOf(playBean) + 1) % musicList.size();
						for (MusicBean bean : musicList) {
							bean.setClick(false);
						}
						playBean = musicList.get(playIndex);
						playBean.setClick(true);
						musicAdapter.notifyDataSetChanged();
						mAlivcLivePusher.startBGMAsync(playBean.getmPath());
					}
					break;
			}
		}
	};

	/**
	 * Builds fxhandler, which shows the "str" text as a short toast for type 200 messages and
	 * ignores any other type.
	 */
	public LiveRadioActivity() {
		fxhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Bundle bundle = msg.getData();
				int t = bundle.getInt("type");
				@SuppressWarnings("unused")
				String content = bundle.getString("content");
				switch (t) {
					case 200 :
						String str = bundle.getString("str");
						Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};
	}

	/**
	 * Pull-down reloads visitors from page 1; pull-up asks getVister for the next page.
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
	 * Same pattern for related goods: pull-down reloads page 1 and pull-up fetches
	 * relateProductPage.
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
	 * One listener serves the screen's buttons, the announcement and ban popups, and the buttons
	 * of the shared MyBaseDialog, dispatching on the view id.
	 */
	View.OnClickListener myClickListener = new View.OnClickListener() {
		public void onClick(android.view.View v) {
			switch (v.getId()) {
				//返回
				case R.id.ivTuichu :
					// dlgType marks which question the shared confirm dialog is asking. Only TYPE_TUICHE
					// makes OK end the live session; any other type just dismisses it.
					dlgType = TYPE_TUICHE;
					show_Confirm(getString(R.string.list_item_live_whether_to_end));
					break;
				//点此刷新
				case R.id.tvTips1 :
					getRelateProductMore(true);
					break;
				//推流退出确定键
				case R.id.btn_confirm_ok :
					if (dlgType == TYPE_TUICHE) {
						onLiveTuichu();
					}
					dlg.dismiss();
					break;
				//推流退出取消键
				case R.id.btn_confirm_no :
					dlg.dismiss();
					break;
				// Sends the chat text; onVideoSay ignores blank input and input over 100
				// characters.
				case R.id.btnSend :
					onVideoSay();
					break;
				case R.id.ivSayClose :
					findViewById(R.id.loLastSay).setVisibility(View.GONE);
					break;
				//直播人数
				case R.id.llShowVisterDialog :
					simpleItemDialog.show(getResources().
							getString(R.string.dialog_visterlist_notice));
					break;
				case R.id.ivFenxiang :
					findViewById(R.id.llShare).setVisibility(View.VISIBLE);
					isShowShareLayout = true;
					break;
				case R.id.ivChat :
					findViewById(R.id.loChatFrame).setVisibility(View.VISIBLE);
					etContent.requestFocus();
					MyUtil.showKeyboard(mContext, etContent);
					break;
				case R.id.bt_add_music_back :
					findViewById(R.id.ll_add_music).setVisibility(View.GONE);
					isShowAddMusicLayout = false;
					break;
				case R.id.ivMore :
					findViewById(R.id.llMore).setVisibility(View.VISIBLE);
					buttombottonLinearLayout.setVisibility(View.GONE);
					isShowMoreLayout = true;
					break;
				case R.id.llMoreBlank :
					findViewById(R.id.llMore).setVisibility(View.GONE);
					buttombottonLinearLayout.setVisibility(View.VISIBLE);
					isShowMoreLayout = false;
					break;
				// Opens the announcement editor. The text saved under "Inform_data" prefills it,
				// and the delete button is shown only when such text exists.
				case R.id.llGongGao :
					findViewById(R.id.llMore).setVisibility(View.GONE);
					buttombottonLinearLayout.setVisibility(View.VISIBLE);
					gongGaoPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
					MyUtil.showKeyboard(mContext, inputGongGaoET);
					String gonggao = MyUtil.getStringPreferences(mContext, "Inform_data");
					if(MyUtil.isEmpty(gonggao)){
						deleteGongGaoTV.setVisibility(View.GONE);
						inputGongGaoET.setText("");
					}else{
						deleteGongGaoTV.setVisibility(View.VISIBLE);
						inputGongGaoET.setText(gonggao);
					}

					isShowMoreLayout = false;
					break;
				case R.id.bt_send_gonggao_popuwindow :
					sendGongGao();
					break;
				case R.id.tv_delete_gonggao_popuwindow :
					deleteGongGao();
					break;
				case R.id.cancle_loGongGaoFrame :
					MyUtil.hideKeyboard(mContext, inputGongGaoET);
					gongGaoPopupWindow.dismiss();
					break;
				case R.id.ll_picture :
					findViewById(R.id.llMore).setVisibility(View.GONE);
					buttombottonLinearLayout.setVisibility(View.VISIBLE);
					getPhotoFromCameraOrAlbum(false);
					break;
				// The mute flag is flipped first, and switchMute then applies the new value to the
				// pusher and the button.
				case R.id.llMute :
					f_mute = !f_mute;
					switchMute(f_mute);
					break;
				case R.id.ivGoods:
					findViewById(R.id.llGoods).setVisibility(View.VISIBLE);
					isShowGoodsLayout = true;
					break;
				case R.id.llGoodsBlank :
					findViewById(R.id.llGoods).setVisibility(View.GONE);
					isShowGoodsLayout = false;
					break;
				case R.id.llMusic :
					findViewById(R.id.llMore).setVisibility(View.GONE);
					findViewById(R.id.ll_music).setVisibility(View.VISIBLE);
					buttombottonLinearLayout.setVisibility(View.VISIBLE);
					isShowMusicLayout = true;
					isShowMoreLayout = false;
					break;
				case R.id.ll_music_blank :
					findViewById(R.id.ll_music).setVisibility(View.GONE);
					isShowMusicLayout = false;
					break;
				case R.id.ivOption:
					if (loPopupMenu == null) {
						return;
					}
					if (loPopupMenu.getVisibility() == View.VISIBLE) {
						loPopupMenu.setVisibility(View.GONE);
					} else {
						loPopupMenu.setVisibility(View.VISIBLE);
					}
					break;
				//禁言
				case R.id.llAllBan :
					// Sends the request opposite to the current state. The button's look only
					// changes when a "banned_say" frame arrives in sockethandler.
					if (ifAllBan) {
						setIfBanSay(1);
					} else {
						setIfBanSay(0);
					}
					break;
				case R.id.llShareQrCode :
					showQRCodeLayout();
					findViewById(R.id.llShare).setVisibility(View.GONE);
					isShowShareLayout = false;
					break;
				case R.id.llQRBlank :
					findViewById(R.id.llQrCode).setVisibility(View.GONE);
					isShowQRLayout = false;
					break;

				// Opens the add-music panel with the device's audio files and marks those already
				// saved in the playlist database as selected. The empty view is used when the scan
				// returns null.
				case R.id.add_music :
				case R.id.bt_add :
					findViewById(R.id.ll_add_music).setVisibility(View.VISIBLE);
					isShowAddMusicLayout = true;
					if (MusicFileUtils.getAllMediaList(getApplicationContext(), null) != null) {
						if (MusicFileDBUtils.getMusicFileDB() != null) {
							List<MusicBean> selectedMusicFiles = MusicFileDBUtils.getMusicFileDB();
							List<MusicBean> allMusicFiles = MusicFileUtils.getAllMediaList(getApplicationContext(), null);
							for (int i = 0; i < allMusicFiles.size(); i++) {
								for (int ii = 0; ii < selectedMusicFiles.size(); ii++) {
									// Files are matched to saved entries by id with a nested loop,
									// so n scanned files and m saved entries cost n×m comparisons.
									if (allMusicFiles.get(i).getId() == selectedMusicFiles.get(ii).getId()) {
										allMusicFiles.get(i).setSelect(true);
									}
								}
							}
							String str = String.format(getString(R.string.search_for_music_resources), String.valueOf(allMusicFiles.size()));
							TextView tvSize = (TextView) findViewById(R.id.tv_size);
							tvSize.setText(Html.fromHtml(str));
							addMusicAdapter.setNewData(allMusicFiles);
						} else {
							List<MusicBean> allMusicFiles = MusicFileUtils.getAllMediaList(getApplicationContext(), null);
							addMusicAdapter.setNewData(allMusicFiles);
						}
					} else {
						addMusicAdapter.setEmptyView(getErrorView());
					}
					break;
				// These numbers are the share types handled by shareThirdparty: 1 Wechat, 2
				// WechatMoments, 6 QZone, 3 QQ. Each button also closes the share panel.
				case R.id.llWechat :
					shareThirdparty(1);
					findViewById(R.id.llShare).setVisibility(View.GONE);
					isShowShareLayout = false;
					break;
				case R.id.llWechatMoment :
					shareThirdparty(2);
					findViewById(R.id.llShare).setVisibility(View.GONE);
					isShowShareLayout = false;
					break;
				case R.id.llQQZone :
					shareThirdparty(6);
					findViewById(R.id.llShare).setVisibility(View.GONE);
					isShowShareLayout = false;
					break;
				case R.id.llQQ :
					shareThirdparty(3);
					findViewById(R.id.llShare).setVisibility(View.GONE);
					isShowShareLayout = false;
					break;
				case R.id.llShareBlank :
				case R.id.llCancleShare :
					findViewById(R.id.llShare).setVisibility(View.GONE);
					isShowShareLayout = false;
					break;
				// Copies the same QRCode link that the QR image encodes.
				case R.id.llCopyLink :
					MyUtil.copyToClipboard(mContext, QRCode);
					displayToastShort(getString(R.string.lbl_webview_copy_link_success));

					findViewById(R.id.llShare).setVisibility(View.GONE);
					isShowShareLayout = false;
					break;
				case R.id.llWechatMiniProgram:
					shareMiniProgram();
					findViewById(R.id.llShare).setVisibility(View.GONE);
					isShowShareLayout = false;
					break;
				// Tapping the collapsed header expands the visitor list and reloads it from page
				// 1.
				case R.id.llVisitedListHeader :
					findViewById(R.id.llVisitedListHeader).setVisibility(View.GONE);
					findViewById(R.id.llVisitedList).setVisibility(View.VISIBLE);
					getVister(true);
					break;
				case R.id.llCloseParticipateList:
					findViewById(R.id.llVisitedListHeader).setVisibility(View.VISIBLE);
					findViewById(R.id.llVisitedList).setVisibility(View.GONE);
					break;

				// Toggles the speaking ban for the visitor at banSayPos; the row must have been
				// chosen by the item click listener in initView first.
				case R.id.tv_ifban_bansay_popuwindow :
					showLoadingDialog();
					OkUtil.postAnchor(this, new OkUtil.BasetParams() {
						@Override
						public void setHttpParams(HttpParams params) {
							params.put(OkUtil.API_TYPE, OkUtil.SET_POWER_SAY);
							params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
							params.put("member_id", visterData.get(banSayPos).getMember_id());
							// The row's current say_status is sent unchanged. On success the local
							// copy flips, so "1" becomes "2" with the lift-ban label, and "2"
							// becomes "1".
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
							visterAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							hideLoading();
						}
					});
					break;
				case R.id.tv_cancle_bansay_popuwindow :
					banSayPopupWindow.dismiss();
					break;
				case R.id.ll_all_bansay_popuwindow :
					banSayPopupWindow.dismiss();
					break;
			}

		}
	};

	/**
	 * 摄像头输出处理
	 */
	SurfaceHolder.Callback _CameraSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Only the first creation starts the preview, and only if the pusher already exists; a
			// surface recreated after being destroyed is just marked RECREATED.
			if (mSurfaceStatus == SurfaceStatus.UNINITED) {
				mSurfaceStatus = SurfaceStatus.CREATED;
				try {
					if (mAlivcLivePusher != null) {
						startPreview();
					}
				} catch (Exception e) {
					Log.e("LiveRadioActivity", e.toString());
				}
			} else if (mSurfaceStatus == SurfaceStatus.DESTROYED) {
				// No preview is restarted here; the recreated state is only recorded.
				mSurfaceStatus = SurfaceStatus.RECREATED;
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			mSurfaceStatus = SurfaceStatus.CHANGED;
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceStatus = SurfaceStatus.DESTROYED;
		}
	};

	/*
	 * 触屏关闭弹幕输入框，隐藏键盘
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		// Returning true consumes the touch, so any touch on the surface only closes the chat
		// input and keyboard.
		public boolean onTouch(View v, MotionEvent event) {
			try {
				findViewById(R.id.loChatFrame).setVisibility(View.GONE);
				MyUtil.hideKeyboard(mContext);
			} catch (Exception e) {
			}

			return true;
		}
	};

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The photo-picker request code gets the image-selection message; any other denied request
        // gets the camera message.
        if (requestCode == PRC_PHOTO_PICKER) {
            Toast.makeText(this, getString(R.string.notice_image_selection_permissions), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.notice_photographing_authority), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added because the caller may pass a non-Activity Context, which
     * cannot start an activity without it.
     */
    public static void startActivity(Context context, RequestBuilder builder) {
        Intent intent = builder.build(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The order here matters: permissions are checked, the bundle is read into
     * mAlivcLivePushConfig, the pusher is initialized with that config, listeners are set, and
     * then the views, socket and data loads are started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userBeanDB = UserDBUtils.getUserDB();
        setContentView(R.layout.activity_live_radio);
        ButterKnife.bind(this);

        liveSignBeans = new ArrayList<>();

        // From Android M, permissions are granted at runtime, so mHasPermission stays false until
        // a grant arrives; below M, the install-time grant counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck();
        } else {
            mHasPermission = true;
        }

        // Must run before init, because it builds the push config that init receives.
        getExtraData();

        mAlivcLivePusher = new AlivcLivePusher();

        mAlivcLivePusher.init(mContext, mAlivcLivePushConfig);

        // SDK network events are posted to alivcLivePushNetwork_handler; poor-network and recovery
        // also update the network icons directly.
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
                // Marks the SDK's own poor-network report so that timer_handler stops overwriting
                // the warning with speed samples until recovery clears it.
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
                // Recovery clears both flags, which lets the clock run again and speed samples
                // reach the indicator.
                isNetError = false;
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

        // System and SDK errors are shown in a centered toast and logged; neither stops the push
        // here.
        mAlivcLivePusher.setLivePushErrorListener(new AlivcLivePushErrorListener() {
            @Override
            public void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error) {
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
                // Each time a push starts, music looping is turned off in the pusher, whatever the
                // loop box shows.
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

        // The chat list must be set up before the socket connects, because incoming frames call
        // updateAdapter, which uses lvList and actualList.
        initListView();

        // The first connect attempt. The socket callbacks then schedule reconnects through
        // connectSocketHandler after failures and closes.
        onWebSoketConnect();
        QRCode = MyUtil.getStringPreferences(mContext, "selQRCode");

        _CameraSurface = (SurfaceView) findViewById(R.id.camera_surface);
        // The surface callback starts the preview once the surface exists, which may happen after
        // onCreate returns.
        _CameraSurface.getHolder().addCallback(_CameraSurfaceCallback);
        _CameraSurface.setOnTouchListener(mOnTouchListener);

        // Loads the first page of related goods and refreshes the goods badge list.
        getRelateProductMore(true);

        initGongGaoPopupWindow();
        initBanSayPopupWindow();

        initView();

        // Starting is reported to the server first. Only on success is the start button hidden,
        // the countdown overlay shown, the timer started and the push begun.
        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog();
                OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        // play_type 1 equals LIVEPLAY_BEGIN; is_record is passed on from the
                        // "isRecord" preference.
                        params.put("api_type", OkUtil.LIVE);
                        params.put("uuid", userBeanDB.getUuid());
                        params.put("user_id", userBeanDB.getUserIdx());
                        params.put("live_id", MyUtil.getStringPreferences(mContext, "selLiveID"));
                        params.put("play_type", 1);
                        params.put("is_record", MyUtil.getStringPreferences(mContext, "isRecord"));
                    }
                }, new JsonCallback<ResponseBean>() {
                    @Override
                    public void onSuccess(Response<ResponseBean> response) {
                        // The push starts at once, while the timer counts down 3, 2, 1 and "GO"
                        // before the clock begins.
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

    /**
     * Builds the announcement popup once; its buttons share myClickListener, and the EditText is
     * kept so that both sending and the socket echo can read and reset it.
     */
    private void initGongGaoPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_gonggao, null, false);
        // MATCH_PARENT for both sides, so the popup covers the screen. Focusable is true so
        // the announcement EditText can receive the keyboard.
        gongGaoPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        gongGaoPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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

    /**
     * Builds the per-visitor ban popup once; the item click listener in initView fills its avatar,
     * name and toggle label before showing it.
     */
    private void initBanSayPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_bansay, null, false);
        banSayPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        banSayPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
     * Loads one page of the visitor list. isPage true asks for page 1 and rebuilds the list and
     * adapter; false asks for visterPage and appends.
     */
    private void getVister(final boolean isPage) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_AUDIENCE_LIST);
                params.put("user_id", userBeanDB.getUserIdx());
                params.put("res_id", MyUtil.getStringPreferences(mContext, "selLiveID"));
                // Page 1 restarts the list; otherwise the next page stored by the last successful
                // load is requested.
                params.put("page", isPage ? 1 : visterPage);
            }

        }, new JsonCallback<AudienceNumberBean>() {
            @Override
            public void onSuccess(Response<AudienceNumberBean> response) {
                visterListView.onRefreshComplete();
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

                // As with goods, fewer than 20 rows means the last page, so load-more is turned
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
                visterListView.onRefreshComplete();
            }
        });
    }

    /**
     * 获取更多商品
     *
     * @param isPage
     */
    private void getRelateProductMore(final boolean isPage) {
        // Fetches a page of goods linked to the current live (status 1). A first-page load
        // replaces the list and adapter, and a later page appends and moves relateProductPage
        // forward.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_MAIBEI_LIST, true);
                httpParams.put("res_id", MyUtil.getStringPreferences(mContext, "selLiveID"), true);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                httpParams.put("status", 1, true);
                httpParams.put("page", isPage ? 1 : relateProductPage, true);
            }
        }, new JsonCallback<MaibeiListBean>() {
            @Override
            public void onSuccess(Response<MaibeiListBean> response) {
                relateProductListView.onRefreshComplete();
                // The empty view is shown first and then replaced by the list when rows arrive, so
                // an empty first page ends on the no-goods message.
                if (isPage) {
                    relateProductNoResultLL.setVisibility(View.VISIBLE);
                    relateProductListView.setVisibility(View.GONE);
                    if (response.body().getMaibei_list().size() <= 0) {
                        relateProductNoResultLL.setVisibility(View.VISIBLE);
                        noResultTV.setOnClickListener(null);
                        noResultTV.setText(getResources().getString(R.string.activity_live_camera_not_relate_product));
                        relateProductListView.setVisibility(View.GONE);
                    } else {
                        relateProductNoResultLL.setVisibility(View.GONE);
                        relateProductListView.setVisibility(View.VISIBLE);
                        relateProductDatas = new ArrayList<>();
                        relateProductDatas.addAll(response.body().getMaibei_list());
                        if (response.body().getMaibei_list().size() < 20) {
                            relateProductListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            relateProductListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        relateProductAdapter = new PushRadioRelateProductAdapter(LiveRadioActivity.this, relateProductDatas, LiveRadioActivity.this);
                        relateProductListView.setAdapter(relateProductAdapter);
                        relateProductPage = 2;
                    }
                } else {
                    relateProductDatas.addAll(response.body().getMaibei_list());
                    if (response.body().getMaibei_list().size() < 20) {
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
                // An error before any page has loaded shows the empty message; an error on a later
                // page keeps the rows already shown.
                if (relateProductPage < 2) {
                    relateProductNoResultLL.setVisibility(View.VISIBLE);
                    noResultTV.setOnClickListener(null);
                    noResultTV.setText(getResources().getString(R.string.activity_live_camera_not_relate_product));
                    relateProductListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Only first-page loads hide the loading dialog, matching the calls that show it.
                if (isPage) {
                    hideLoading();
                }
            }
        });
    }

    // 取消关联
    public void unRelateProducts(final String id) {
        // The id is stored in a field because the dialog's listener runs later. The dialog is
        // built once and reused, so the listener made on later calls is not attached;
        // setLinkCancel reads cancleId at confirm time.
        cancleId = id;
        View.OnClickListener cancleListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLinkCancel();
                cancleProductProductDialog.dismiss();
            }
        };
        if (cancleProductProductDialog == null) {
            cancleProductProductDialog = new TwoSimpleItemDialog(this, cancleListener);
        }
        cancleProductProductDialog.show(getResources().getString(R.string.activity_live_camera_cancle_product));
    }

    /**
     * Unlinks cancleId from the live, then reloads page 1 and lowers the badge count.
     */
    private void setLinkCancel() {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.MAIBEI_LINK_CANCEL, true);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                httpParams.put("res_id", MyUtil.getStringPreferences(mContext, "selLiveID"), true);
                httpParams.put("pids", cancleId, true);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                displayToastShort(getResources().getString(R.string.activity_live_camera_cancle_relate_product));
                getRelateProductMore(true);
                // The badge drops by one per successful unlink. For example, 100 linked goods
                // become 99 and the badge changes from "99+" to "99".
                nowProductCou--;
                if (nowProductCou <= 99)
                    goodsCount.setText(nowProductCou + "");
                else
                    goodsCount.setText("99+");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    // 推送操作
    public void pushProduct(String pushId, String operationType, ProductBean bean) {
        // The values are stored in fields because the confirm listener and setPushOperation use
        // them after this method returns. The dialog, and its first listener, are built only once.
        this.pushId = pushId;
        this.operationType = operationType;
        this.operationBean = bean;
        View.OnClickListener pushListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPushOperation();
                pushProductDialog.dismiss();
                showLoadingDialog();
            }
        };
        if (pushProductDialog == null) {
            pushProductDialog = new TwoSimpleItemDialog(this, pushListener);
        }
        // operationType "1" asks to push the product; any other value asks to withdraw it.
        if (("1").equals(operationType))
            pushProductDialog.show(getResources().getString(R.string.activity_live_camera_push));
        else
            pushProductDialog.show(getResources().getString(R.string.activity_live_camera_cancle_push));
    }

    /**
     * Tells the server about the push or withdrawal. On success it sends a push_baby frame ("done"
     * or "cancel") so viewers see the change, then reloads the goods list.
     */
    private void setPushOperation() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.MAIBEI_PUSH_OPERATION, true);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx(), true);
                httpParams.put("res_id", MyUtil.getStringPreferences(mContext, "selLiveID"), true);
                httpParams.put("pid", pushId, true);
                httpParams.put("operation", operationType, true);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                if (("1").equals(operationType)) {
                    onProdutPush("done", operationBean);
                    displayToastShort(getResources().getString(R.string.activity_live_camera_push_relate_product));
                } else {
                    onProdutPush("cancel", operationBean);
                    displayToastShort(getResources().getString(R.string.activity_live_camera_cancle_push_product));
                }
                getRelateProductMore(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Closes the topmost open overlay, one per press, in this order: QR, goods, more, share,
     * music, add-music. With none open, it asks whether to end the live session.
     */
    @Override
    public void onBackPressed() {
        if (isShowQRLayout) {
            findViewById(R.id.llQrCode).setVisibility(View.GONE);
            isShowQRLayout = false;
            return;
        }
        if (isShowGoodsLayout) {
            findViewById(R.id.llGoods).setVisibility(View.GONE);
            isShowGoodsLayout = false;
            return;
        }
        if (isShowMoreLayout) {
            findViewById(R.id.llMore).setVisibility(View.GONE);
            buttombottonLinearLayout.setVisibility(View.VISIBLE);
            isShowMoreLayout = false;
            return;
        }

        if (isShowShareLayout) {
            findViewById(R.id.llShare).setVisibility(View.GONE);
            isShowShareLayout = false;
            return;
        }
        if (isShowMusicLayout) {
            findViewById(R.id.ll_music).setVisibility(View.GONE);
            isShowMusicLayout = false;
            return;
        }
        if (isShowAddMusicLayout) {
            findViewById(R.id.ll_add_music).setVisibility(View.GONE);
            isShowAddMusicLayout = false;
            return;
        } else {
            dlgType = TYPE_TUICHE;
            show_Confirm(getString(R.string.list_item_live_whether_to_end));
        }
    }

    /**
     * Re-reports the session and restarts the timer only if isOver was set and the user has not
     * paused, so a screen that was not ended is left alone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isUserPaused) {
            if (isOver) {
                setLive();
                isOver = false;
                Message message = Message.obtain();
                message.what = 1000;
                timer_handler.sendMessageDelayed(message, 1000);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();

        LPAnimationManager.release();

        // The receiver registered in initBroadcastReceiver is removed here; the net speed sampler
        // is stopped next.
        unregisterReceiver(myReceiver);

        /**
         * 停止显示网络
         */
        netWorkSpeedUtils.stopShowNetSpeed();
        // 停止推流和预览
        try {
            // A stop is attempted only while pushing; any exception from stopping is swallowed, so
            // destroy and the socket close still run.
            if (mAlivcLivePusher.isPushing()) {
                //停止推流
                mAlivcLivePusher.stopPush();
            }
            mAlivcLivePusher.stopPreview();
        } catch (Exception e) {
        }
        // 销毁推流实例
        mAlivcLivePusher.destroy();
        // Closes the chat socket; onWebSoketConnect then opens no other.
        if (SocketWorker != null) {
            SocketWorker.close();
        }
    }

    /**
     * Starts the camera preview on _CameraSurface, polling until mHasPermission is set.
     */
    private void startPreview() {
        // 没有权限时每100毫秒重试一次
        if (!mHasPermission) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPreview();
                }
            }, PERMISSION_DELAY);
            return;
        }
        // 设置预览显示模式 全屏拉伸填充
        mAlivcLivePusher.setPreviewMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL);
        // Preview starts asynchronously; the info listener logs onPreviewStarted when it is up.
        mAlivcLivePusher.startPreviewAysnc(_CameraSurface);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                boolean isAllGranted = true;

                // 判断是否所有的权限都已经授予了
                for (int i = 0; i < permissions.length; i++) {
                    // Only a denied CAMERA or RECORD_AUDIO permission counts; a denial of any
                    // other permission in the same request leaves isAllGranted true.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        int tips = 0;
                        if (android.Manifest.permission.CAMERA.equals(permissions[i])) {
                            tips = R.string.no_camera_permission;
                        } else if (android.Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                            tips = R.string.no_record_audio_permission;
                        }
                        if (tips != 0) {
                            isAllGranted = false;
                        }
                    }
                }
                // Setting this unblocks the startPreview retry loop on its next 100 ms check.
                mHasPermission = isAllGranted;
                break;
            }

            default:
                break;
        }
    }

    /**
     * Reads the push URL and the goods count from the "bundle" extra and builds an audio-only push
     * config. Without the bundle, nothing is set.
     */
    void getExtraData() {
        Bundle bundle_extra = getIntent().getBundleExtra("bundle");
        if (bundle_extra != null) {
            pushUrl = bundle_extra.getString("url");
            nowProductCou = bundle_extra.getInt("maibei_num", 0);

            // With 100 retries 3000 ms apart, the SDK keeps trying to reconnect for up to about
            // 300 seconds.
            if (mAlivcLivePushConfig == null) {
                mAlivcLivePushConfig = new AlivcLivePushConfig();
            }
            //重连次数
            mAlivcLivePushConfig.setConnectRetryCount(100);
            //重推间隔
            mAlivcLivePushConfig.setConnectRetryInterval(3 * 1000);
            mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_180P);//分辨率
            mAlivcLivePushConfig.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT);//前置摄像头
            mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_8);
            mAlivcLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_CUSTOM);//自定义质量模式
            mAlivcLivePushConfig.setMinVideoBitrate(500);            //   QM_CUSTOM模式下传入自定义最小视频码率
            mAlivcLivePushConfig.setTargetVideoBitrate(500);      //   QM_CUSTOM模式下传入自定义目标视频码率
            mAlivcLivePushConfig.setInitialVideoBitrate(500);     //   QM_CUSTOM模式下传入自定义初始视频码率
            mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);//竖屏预览
            // Audio only, so the video resolution, fps and bitrate settings above have no picture
            // to encode.
            mAlivcLivePushConfig.setAudioOnly(true);//只推流音频
        }
    }

    //动态获取权限机制
    private void permissionCheck() {
        // Asks for the microphone and camera groups. A rationale dialog can continue or cancel the
        // request; cancelling, or a permanent denial, finishes the screen.
        AndPermission.with(this)
                .permission(Permission.Group.MICROPHONE, Permission.Group.CAMERA)
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {// 提示弹窗。
                        new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle(getString(R.string.jurisdiction))
                                .setMessage(getString(R.string.required_privilege_prompts_for_live_broadcasting))
                                .setPositiveButton(getString(R.string.lbl_enter), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Continues the pending permission request after the user
                                        // accepts the rationale.
                                        executor.execute();
                                    }
                                })
                                .setNegativeButton(getString(R.string.lbl_cancle), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling the request also leaves the screen, since
                                        // pushing needs these permissions.
                                        executor.cancel();
                                        MyUtil.showToast(MyGlobal.getContext(), getString(R.string.refuse_required_privilege_prompts_for_live_broadcasting));
                                        finish();
                                    }
                                }).show();
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Checks again with EasyPermissions that both CAMERA and RECORD_AUDIO are
                        // held before allowing the preview to start.
                        if (EasyPermissions.hasPermissions(getApplication(), permissionManifest)) {
                            mHasPermission = true;
                        } else {
                            mHasPermission = false;
                            MyUtil.showToast(MyGlobal.getContext(), getString(R.string.refuse_required_privilege_prompts_for_live_broadcasting));
                            finish();
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Only a permanent denial, made with "don't ask again", closes the screen;
                        // an ordinary denial keeps it open with mHasPermission still false.
                        if (AndPermission.hasAlwaysDeniedPermission(LiveRadioActivity.this, permissions)) {// 用户勾选了不再提示并且拒绝了权限
                            MyUtil.showToast(MyGlobal.getContext(), getString(R.string.refuse_required_privilege_prompts_for_live_broadcasting));
                            finish();
                        }
                    }
                }).start();
    }

	/**
	 * Binds the screen's views and listeners, starts the gift animator, the net speed sampler and
	 * the connectivity receiver, fetches the mini-program code, and wires the visitor list and the
	 * music playlist to the pusher.
	 */
	private void initView() {
		simpleItemDialog = new SimpleItemDialog(mContext);
		findViewById(R.id.ivFenxiang).setOnClickListener(myClickListener);
		findViewById(R.id.ivTuichu).setOnClickListener(myClickListener);

		findViewById(R.id.ivChat).setOnClickListener(myClickListener);

		findViewById(R.id.btnSend).setOnClickListener(myClickListener);
		findViewById(R.id.ivSayClose).setOnClickListener(myClickListener);

		findViewById(R.id.llVisitedListHeader).setOnClickListener(myClickListener);
		findViewById(R.id.llCloseParticipateList).setOnClickListener(myClickListener);
		llShowVisterDialog.setOnClickListener(myClickListener);

		findViewById(R.id.llShareBlank).setOnClickListener(myClickListener);
		findViewById(R.id.llCancleShare).setOnClickListener(myClickListener);
		findViewById(R.id.llQRBlank).setOnClickListener(myClickListener);
		findViewById(R.id.llShareQrCode).setOnClickListener(myClickListener);
		findViewById(R.id.llWechat).setOnClickListener(myClickListener);
		findViewById(R.id.llWechatMiniProgram).setOnClickListener(myClickListener);
		findViewById(R.id.llWechatMoment).setOnClickListener(myClickListener);
		findViewById(R.id.llQQ).setOnClickListener(myClickListener);
		findViewById(R.id.llQQZone).setOnClickListener(myClickListener);
		findViewById(R.id.llCopyLink).setOnClickListener(myClickListener);

		findViewById(R.id.llMusic).setOnClickListener(myClickListener);
		findViewById(R.id.ll_music_blank).setOnClickListener(myClickListener);
		findViewById(R.id.add_music).setOnClickListener(myClickListener);
		findViewById(R.id.bt_add_music_back).setOnClickListener(myClickListener);
		findViewById(R.id.loLastSay).setVisibility(View.GONE);
		findViewById(R.id.ll_picture).setOnClickListener(myClickListener);

		findViewById(R.id.ivMore).setOnClickListener(myClickListener);
		findViewById(R.id.llMoreBlank).setOnClickListener(myClickListener);

		findViewById(R.id.llMute).setOnClickListener(myClickListener);
		ivIGiftGIF = (ImageView) findViewById(R.id.iv_Gift_GIF);
		llGongGao.setOnClickListener(myClickListener);
		llAllBan.setOnClickListener(myClickListener);

		setmuteImageView = (ImageView) findViewById(R.id.iv_setmute_live_activity);
		buttombottonLinearLayout = (LinearLayout) findViewById(R.id.ll_buttom_livecamera_activity);


		reMusic = (RecyclerView) findViewById(R.id.re_music);
		reAddMusic = (RecyclerView) findViewById(R.id.re_music_add);
		cbStartMusic = (CheckBox) findViewById(R.id.cb_start_music);
		cbMuteMusic = (CheckBox) findViewById(R.id.cb_mute_music);
		cbLoopMusic = (CheckBox) findViewById(R.id.cb_loop_music);
		sbVolume = (SeekBar) findViewById(R.id.sb_volume);

		// LPAnimationManager needs init before the container is added; the gift frames queued in
		// sockethandler are drawn into mGiftContainer.
		LPAnimationManager.init(this);
		mGiftContainer = (LinearLayout) findViewById(R.id.ll_gift_container);
		LPAnimationManager.addGiftContainer(mGiftContainer);

		// Each seek bar move is applied at once to the music volume and stored in volume for the
		// sound checkbox to restore.
		sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				volume = progress;
				mAlivcLivePusher.setBGMVolume(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		findViewById(R.id.ivGoods).setOnClickListener(myClickListener);
		goodsCount = (TextView) findViewById(R.id.tvGoddsCount);
		// The badge shows the exact count up to 99; for example, 150 is shown as "99+".
		if (nowProductCou <= 99) {
			goodsCount.setText(nowProductCou + "");
		} else {
			goodsCount.setText("99+");
		}
		findViewById(R.id.llGoodsBlank).setOnClickListener(myClickListener);
		relateProductListView = (PullToRefreshListView) findViewById(R.id.plv_relategoods_live_activity);
		relateProductListView.setOnRefreshListener(relateProductRefresh);
		relateProductListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		relateProductNoResultLL = (LinearLayout) findViewById(R.id.ll_null_live_activity);
		noResultTV = (TextView) findViewById(R.id.tvTips1);
		noResultTV.setOnClickListener(myClickListener);

		ivWifiStatus = (ImageView) findViewById(R.id.ivWifiStatus);
		tvNetSpeed = (TextView) findViewById(R.id.tvNetSpeed);
		tv4GStatus = (TextView) findViewById(R.id.tv4GStatus);

		tvNetPoor = (TextView) findViewById(R.id.tvNetpoor);
		tvVisiterCount = (TextView) findViewById(R.id.tvVisiterCount);
		tvVisiterCountMore = (TextView) findViewById(R.id.tvVisiterCountMore);
		tvLastSay = (TextView) findViewById(R.id.tvLastSay);
		tvInit = (TextView) findViewById(R.id.tvInit);

		rlToast = (RelativeLayout) findViewById(R.id.loToast);

		etContent = (ChatEditText) findViewById(R.id.etContent);
		etContent.setProcessingBack(true);
		etContent.setOnBackPressListener(new ChatEditText.OnBackPressListener() {
			@Override
			public boolean onBackPressed() {
				findViewById(R.id.loChatFrame).setVisibility(View.GONE);
				MyUtil.hideKeyboard(mContext);
				return true;
			}
		});
		// The clock starts at zero, so before the first tick the label reads "00:00:00".
		startTime = 0;
		tvPlayTime = (TextView) findViewById(R.id.tvPlayTime);
		tvPlayTime.setText("00:00:00");
		// The sampler posts its results to timer_handler as UPDATE_NET_SPEED messages, which share
		// that handler with the session timer.
		netWorkSpeedUtils = new NetWorkSpeedUtils(mContext, timer_handler);
		Handler handler = new Handler();
		// Sampling starts 4 seconds after the views are bound.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				netWorkSpeedUtils.startShowNetSpeed();

			}
		}, 4000);

		// From here on, connectivity changes update the indicator and can open the no-Wi-Fi
		// dialog.
		initBroadcastReceiver();
		getMiniProgramQRCode();

		visterListView = (PullToRefreshListView) findViewById(R.id.lvListVisiter);
		visterListView.setOnRefreshListener(lvRefresh);
		visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Opens the ban popup for the tapped visitor; banSayPos stores the row so that the toggle
		// button knows whom it acts on.
		visterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts the list header
				banSayPos = position - 1;
				MyGlideUtil.loadByBurglarproofChain(
							 mContext
							, visterData.get(banSayPos).getHeadimgurl()
							, MyGlideUtil.getDefaulOptions(), banSayHeadIV
						   );
				banSayNameTV.setText(visterData.get(banSayPos).getName() + "");
				// say_status "2" means this visitor is banned already, so the toggle offers to
				// lift the ban.
				if("2".equals(visterData.get(banSayPos).getSay_status())) {
					ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_cancle_bansay));
				} else {
					ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_bansay));
				}
				banSayPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

			}
		});

		// Two adapters: musicAdapter is the saved playlist in the music panel, and addMusicAdapter
		// lists the device's audio files in the add panel.
		musicAdapter = new MusicAdapter();
		reMusic.setLayoutManager(new LinearLayoutManager(this));
		reMusic.setAdapter(musicAdapter);

		addMusicAdapter = new AddMusicAdapter();
		reAddMusic.setLayoutManager(new LinearLayoutManager(this));
		reAddMusic.setAdapter(addMusicAdapter);


		//刚进去有数据时不显示无数据界面，无数据时显示无数据界面
		if (MusicFileDBUtils.getMusicFileDB() == null) {
			findViewById(R.id.ll_music_control).setVisibility(View.GONE);
			musicAdapter.setEmptyView(getErrorMusicView());
		} else {
			// The saved playlist comes from the music database, and the controls stay visible.
			musicAdapter.setNewData(MusicFileDBUtils.getMusicFileDB());
		}
		// Tapping a file in the add panel toggles it in or out of the playlist and the database,
		// and keeps the selection mark in step.
		addMusicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				MusicBean musicBean = addMusicAdapter.getData().get(position);
				// Removing a file drops every playlist row with the same id, and also stops the
				// music if that file is playing.
				if (musicBean.isSelect()) {
					musicBean.setSelect(false);
					for (int i = 0; i < musicAdapter.getData().size(); i++) {
						if (musicAdapter.getData().get(i).getId() == addMusicAdapter.getData().get(position).getId()) {
							musicAdapter.remove(i);
							if(musicAdapter.getData().size() == 0) {
								findViewById(R.id.ll_music_control).setVisibility(View.GONE);
								musicAdapter.setEmptyView(getErrorMusicView());
							}
							if (playBean != null && playBean.getId() == addMusicAdapter.getData().get(position).getId()) {
								playBean = null;
								mAlivcLivePusher.stopBGMAsync();
								// When the removed track was looping, both loop and start are
								// unchecked; unchecking start runs its pause branch.
								if (cbLoopMusic.isChecked()) {
									cbLoopMusic.setChecked(false);
									cbStartMusic.setChecked(false);
								}
							}
						}
					}
					MusicFileDBUtils.deleteMusic(musicBean.getId());
				} else {
					// Adding saves the file to the database and appends it to the playlist. The
					// first addition also shows the controls and removes the empty footer.
					MusicFileDBUtils.addMusicFile(musicBean);
					musicAdapter.addData(musicBean);
					musicBean.setSelect(true);
					if(findViewById(R.id.ll_music_control).getVisibility() == View.GONE) {
						findViewById(R.id.ll_music_control).setVisibility(View.VISIBLE);
						musicAdapter.removeAllFooterView();
					}
				}
				// Refreshes the tapped row so that its selected mark matches the new state.
				addMusicAdapter.setData(position, musicBean);
			}
		});

		// A child click on a playlist row asks before removing that row from the playlist and the
		// database.
		musicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
				// A new dialog, with a listener that captures this position, is built for every
				// click, so the confirm removes the row that was tapped.
				deletingMusicDialog = new TwoSimpleItemDialog(LiveRadioActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deletingMusicDialog.dismiss();
						MusicBean bean = (MusicBean) adapter.getData().get(position);
						// Playback stops and playBean is cleared only when the removed row is the
						// playing track. Unchecking the start box then runs its pause branch.
						if (bean == playBean) {
							playBean = null;
							mAlivcLivePusher.stopBGMAsync();
							cbStartMusic.setChecked(false);
						}
						// The database entry is deleted before the row leaves the adapter; an
						// empty playlist then hides the controls and shows the add prompt.
						MusicFileDBUtils.deleteMusic(bean.getId());
						adapter.remove(position);
						if(adapter.getData().size() == 0) {
							findViewById(R.id.ll_music_control).setVisibility(View.GONE);
							musicAdapter.setEmptyView(getErrorMusicView());
						}
					}
				});
				deletingMusicDialog.show(getResources().getString(R.string.do_you_want_to_remove_songs));
			}
		});

		// Tapping a row makes it the current track, highlights it alone and starts it in the
		// pusher.
		musicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				playBean = (MusicBean) adapter.getData().get(position);
				playIndex = position;
				playBean.setClick(true);
				// playBean is set before the box is checked, so the start listener takes its
				// resume branch instead of loading the first row; startBGMAsync below then loads
				// the tapped track.
				if (!cbStartMusic.isChecked()) {
					cbStartMusic.setChecked(true);
				}
				musicAdapter.setData(position, playBean);
				// Clears the highlight from every other row, so only one row is marked as playing.
				for (int i = 0; i < adapter.getData().size(); i++) {
					if (i != position) {
						MusicBean bean = musicAdapter.getData().get(i);
						bean.setClick(false);
						musicAdapter.setData(i, bean);
					}
				}
				mAlivcLivePusher.startBGMAsync(playBean.getmPath());


			}
		});

		// Only completion is acted on; the other BGM events are ignored here, and progress is
		// logged.
		mAlivcLivePusher.setLivePushBGMListener(new AlivcLivePushBGMListener() {
			@Override
			public void onStarted() {

			}

			@Override
			public void onStoped() {

			}

			@Override
			public void onPaused() {

			}

			@Override
			public void onResumed() {

			}

			@Override
			public void onProgress(long progress, long duration) {
				Log.d("音乐进度", "总进度" + progress + "-----当前进度" + duration);
			}

			@Override
			public void onCompleted() {
				// without single-track loop, let the handler move on to the next track
				if (!cbLoopMusic.isChecked()) {
					Message message = Message.obtain();
					message.what = onCompleted;
					alivcLivePushNetwork_handler.sendMessage(message);
				}
			}

			@Override
			public void onDownloadTimeout() {

			}

			@Override
			public void onOpenFailed() {

			}
		});


		// Checked means music sound on. Unchecking sets the volume to 0 and locks the seek bar;
		// checking restores the stored volume, or 30 if it was 0.
		cbMuteMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					mAlivcLivePusher.setBGMVolume(0);
					sbVolume.setEnabled(false);
				} else {
					sbVolume.setEnabled(true);
					if (volume == 0) {
						mAlivcLivePusher.setBGMVolume(30);
					} else
						mAlivcLivePusher.setBGMVolume(volume);
				}
			}
		});
		// Checked means the pusher repeats the current track; unchecked lets the completion path
		// step through the playlist.
		cbLoopMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mAlivcLivePusher.setBGMLoop(isChecked);
				if(isChecked) {
					MyUtil.showToast(MyGlobal.getContext(), getString(R.string.music_single_cycle));
				}else {
					MyUtil.showToast(MyGlobal.getContext(), getString(R.string.music_list_loop));
				}
			}
		});
		// Checking resumes the current track, or starts the first playlist row when none is
		// chosen; unchecking pauses the music.
		cbStartMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (playBean != null) {
						mAlivcLivePusher.resumeBGM();
					} else {
						// With no track chosen, playback begins at row 0, which is highlighted
						// like a tapped row.
						playBean = musicAdapter.getData().get(0);
						playIndex = 0;
						mAlivcLivePusher.startBGMAsync(playBean.getmPath());
						playBean.setClick(true);
						musicAdapter.setData(playIndex, playBean);
					}
				} else {
					mAlivcLivePusher.pauseBGM();
				}
			}
		});


	}

    /**
     * Opens the action sheet under request code 423. onActivityResult reads the chosen item: 1000
     * goes to the camera, 1001 to the album picker.
     */
    public void getPhotoFromCameraOrAlbum(boolean isLogoSelector) {
        Intent intent = new Intent(this, ActionSheetActivity.class);
        if (isLogoSelector) {
            intent.putExtra("isLogoSelector", true);
        } else {
            ArrayList<ActionItem> arrActionItems = new ArrayList<>();
            arrActionItems.add(new ActionItem(1000, getString(R.string.lbl_take_picture1), 0));
            arrActionItems.add(new ActionItem(1001, getString(R.string.lbl_select_local_picture), 1));
            intent.putParcelableArrayListExtra("actionList", arrActionItems);
            intent.putExtra("actionList", arrActionItems);
        }
        // The result comes back under 423 with the "selected" extra set to the chosen action id.
        startActivityForResult(intent, 423);
    }

    /**
     * Mutes or unmutes the pusher's microphone and swaps the button's icon and text; an exception
     * is logged and leaves the view as it was.
     */
    private void switchMute(boolean mute) {//静音
        try {
            findViewById(R.id.llMute).setSelected(mute);
            mAlivcLivePusher.setMute(mute);
            if (mute) {
                setmuteImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_mute));
                ((TextView) findViewById(R.id.tvMute)).setText(getString(R.string.lbl_cancle_mute));
            } else {
                setmuteImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_mute_s));
                ((TextView) findViewById(R.id.tvMute)).setText(getString(R.string.lbl_mute));
            }
        } catch (Exception ex) {
            Log.e("LiveRadioActivity", ex.toString());
        }
    }

    /**
     * Formats milliseconds as HH:MM:SS using whole hours, minutes and seconds.
     */
    public String showTimeCount(long time) {
        // 360000000 ms is 100 hours, which the two-digit hour field cannot show, so the label
        // resets to zeros instead.
        if (time >= 360000000) {
            return "00:00:00";
        }
        String timeCount = "";
        long hourc = time / 3600000;
        String hour = "0" + hourc;
        // Two-digit padding keeps the last two characters of "0" plus the number, so 5 gives "05"
        // and 12 gives "012", then "12". For example, 3725000 ms gives 1 h, 2 min and 5 s, shown
        // as "01:02:05".
        hour = hour.substring(hour.length() - 2, hour.length());

        long minuec = (time - hourc * 3600000) / (60000);
        String minue = "0" + minuec;
        minue = minue.substring(minue.length() - 2, minue.length());

        long secc = (time - hourc * 3600000 - minuec * 60000) / 1000;
        String sec = "0" + secc;
        sec = sec.substring(sec.length() - 2, sec.length());
        timeCount = hour + ":" + minue + ":" + sec;
        return timeCount;
    }

    /**
     * Opens the chat websocket and sends the login as soon as it connects. It also sets up a
     * reconnect whenever the connect fails or the socket ends or closes, until the screen is
     * destroyed.
     */
    private void onWebSoketConnect() {
        // Keeps a second socket from being opened while one is connecting or open. Only a failed
        // connect and the end and closed callbacks clear this flag.
        if (!ifsocketConnecting && !isDestroyed()) {
            ifsocketConnecting = true;
            String wsUrl = UserDBUtils.getUserDB().getSocketUrl();
            AsyncHttpClient.getDefaultInstance().websocket(wsUrl,
                    null,
                    new AsyncHttpClient.WebSocketConnectCallback() {

                        @Override
                        public void onCompleted(Exception e, WebSocket webSocket) {
                            // On failure, the guard is cleared and a retry is scheduled 4000 ms
                            // later through connectSocketHandler.
                            if (e != null) {
                                e.printStackTrace();
                                ifsocketConnecting = false;
                                onSocketError();
                                connectSocketHandler.sendEmptyMessageDelayed(1, 4000);
                                return;
                            }
                            // The new socket replaces the field at once, and the login is sent
                            // before any frame is handled.
                            SocketWorker = webSocket;
                            onSign(SocketWorker);
                            // Frames arrive on the socket's thread; wrapping each one in a Message
                            // moves the parsing and all view changes onto sockethandler.
                            webSocket.setStringCallback(new WebSocket.StringCallback() {
                                public void onStringAvailable(String s) {
                                    Bundle b = new Bundle();
                                    b.putString("info", s);
                                    Message msg = new Message();
                                    msg.setData(b);
                                    sockethandler.sendMessage(msg);
                                }
                            });

                            // When the socket ends, the guard is cleared and a reconnect is
                            // scheduled in 4 s.
                            webSocket.setEndCallback(new CompletedCallback() {

                                @Override
                                public void onCompleted(Exception e) {
                                    ifsocketConnecting = false;
                                    connectSocketHandler.sendEmptyMessageDelayed(1, 4000);
                                }
                            });
                            webSocket.setClosedCallback(new CompletedCallback() {

                                @Override
                                public void onCompleted(Exception e) {
                                    // A close first tries a login on the closing socket, then
                                    // schedules a reconnect in the same way as an end.
                                    onSign(SocketWorker);
                                    ifsocketConnecting = false;
                                    connectSocketHandler.sendEmptyMessageDelayed(1, 4000);
                                }
                            });
                        }
                    });
        }
    }

    /** The room websocket could not be opened; LiveCameraActivity marks it. */
    void onSocketError() {
    }

    // send websocket
    private void onSign(WebSocket webSocket) {
        // Sends the "live_login" frame that joins the socket to the room stored as "selLiveID"; a
        // null socket is skipped. If building the JSON fails, an empty string is sent.
        if (webSocket == null) {
            return;
        }
        String post = "";
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("type", "live_login");
            postJson.put("user_uuid", userBeanDB.getUuid());
            postJson.put("live_room", MyUtil.getStringPreferences(mContext, "selLiveID"));
            postJson.put("s_id", userBeanDB.getWebsocketSId());
            Log.d("----登录地址", "s_id-----");
            post = postJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webSocket.send(post);
    }

    /**
     * Sets up the chat list with refresh turned off and a header row. Because of the header, list
     * positions are one more than indexes in arrChatItems.
     */
    private void initListView() {
        lvList = (PullToRefreshChatListView) findViewById(R.id.lvList);
        actualList = lvList.getRefreshableView();
        lvList.setScrollingWhileRefreshingEnabled(true);
        lvList.setMode(PullToRefreshBase.Mode.DISABLED);
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.adapter_livechat_head, null);
        ((TextView) headerView.findViewById(R.id.tv_text_livechat_header_adapter))
                .setText(getResources().getString(R.string.activity_live_camera_info_text1));
        actualList.addHeaderView(headerView);
        // adpObjectList is still null here; updateAdapter creates and attaches the adapter when
        // the first chat item arrives.
        lvList.setAdapter(adpObjectList);

        actualList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // A touch on the chat closes the input and keyboard; returning false still lets
                // the list scroll.
                if (action == MotionEvent.ACTION_DOWN) {
                    findViewById(R.id.loChatFrame).setVisibility(View.GONE);
                    MyUtil.hideKeyboard(mContext);
                }

                return false;
            }
        });
    }

    /**
     * Ends the session. isOver stops the timer, the push stops, a broadcast tells listeners to
     * close live screens, LIVEPLAY_END is reported, and the end screen opens.
     */
    void onLiveTuichu() {
        isOver = true;
        switchLivePush(false);
        String intentAction = "com.star.alivc.action.CloseLiveActivity";
        Intent intent = new Intent(intentAction);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        // livePlay must be END before setLive runs, since setLive sends it as play_type.
        livePlay = LIVEPLAY_END;
        setLive();
        startActivity(new Intent(this, LiveCameraEndActivity.class));
        finish();
    }

    /**
     * Creates the adapter on first use, trims the oldest row past 300 rows, refreshes the list and
     * scrolls to the newest row.
     */
    void updateAdapter() {
        if (adpObjectList == null) {
            adpObjectList = new AdpObjectList(this, arrChatItems);
            lvList.setAdapter(adpObjectList);
        }
        // One row is removed per call. For example, 301 rows drop to 300, so the list stays near
        // 300 when items arrive one at a time.
        if (adpObjectList != null && adpObjectList.getCount() > 300) {
            arrChatItems.remove(0);
        }
        adpObjectList.notifyDataSetChanged();
        // Scrolls to the last item index; the header row shifts list positions by one.
        MyUtil.scrollListViewTo(
                actualList,
                arrChatItems.size() - 1);
    }

    /**
     * Asks the server how to share the mini program. "config" supplies a page path and user name
     * for share type 10, and "picture" supplies an image for type 11; a missing field shows an
     * error toast.
     */
    private void shareMiniProgram() {//分享小程序
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.SHARE_MINI);
                httpParams.put("res_id", MyUtil.getStringPreferences(mContext, "selLiveID"));
                httpParams.put("type", ConfigInfo.get_app_type());
            }
        }, new JsonCallback<ShareMiniBean>() {
            @Override
            public void onSuccess(Response<ShareMiniBean> response) {
                if ("config".equals(response.body().getInfo())) {
                    shareMiniPath = MyUtil.getStrFromObj(response.body().getPath());
                    shareMiniName = MyUtil.getStrFromObj(response.body().getUser_name());
                    if (shareMiniPath.equals("") || shareMiniName.equals("")) {
                        displayToastShort(getString(R.string.lbl_get_mini_info_error));
                        return;
                    }
                    shareThirdparty(10);
                } else if ("picture".equals(response.body().getInfo())) {
                    shareMiniImg = MyUtil.getStrFromObj(response.body().getPic_url());
                    if (shareMiniImg.equals("")) {
                        displayToastShort(getString(R.string.lbl_get_mini_img_error));
                        return;
                    }
                    shareThirdparty(11);
                }
            }
        });
    }

    /**
     * Fetches the mini-program code for this live at width 100 and caches it for showQRCodeLayout.
     */
    private void getMiniProgramQRCode() {//获取小程序二维码
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.MINI_QRCODE);
                httpParams.put("res_id", MyUtil.getStringPreferences(mContext, "selLiveID"));
                httpParams.put("width", 100);
            }
        }, new JsonCallback<MiniQrcodeBean>() {
            @Override
            public void onSuccess(Response<MiniQrcodeBean> response) {
                Glide.with(LiveRadioActivity.this.getApplicationContext())
                        .asBitmap()
                        .load(MyGlideUtil.buildGlideUrl(response.body().getPic_url()))
                        .apply(MyGlideUtil.getDefaulOptions())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // The mini-program block becomes visible only once the image has
                                // loaded, and the bitmap is kept in miniQRcode for later.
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
     * Shows the QR panel with the cached mini-program code, fetching it again if missing, and
     * encodes QRCode into a 500×500 image.
     */
    private void showQRCodeLayout() {
        if (miniQRcode != null) {
            ivMiniCode = (ImageView) findViewById(R.id.ivMiniCode);
            ivMiniCode.setImageBitmap(miniQRcode);
        } else getMiniProgramQRCode();

        findViewById(R.id.llQrCode).setVisibility(View.VISIBLE);
        ivQRCode = (ImageView) findViewById(R.id.ivQRCode);
        // An empty QRCode makes createQRImage return null, so the image view is left empty.
        Bitmap bitmap = createQRImage(QRCode, 500, 500);
        ivQRCode.setImageBitmap(bitmap);
        isShowQRLayout = true;
    }

    /**
     * Encodes a URL as a QR code in UTF-8 and draws it into an ARGB_8888 bitmap of the given size,
     * with black for set modules and white for the rest.
     */
    public Bitmap createQRImage(String url, int width, int height) {
        try {
            // An empty or null URL returns null before any encoding; an encoding error is logged
            // and also returns null.
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height,
                    hst);
            // One int per pixel, stored row by row. A 500×500 image holds 250000 values, and pixel
            // (3, 2) is at index 2×500+3 = 1003.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y))
                        pixels[y * width + x] = 0xff000000;
                    else
                        pixels[y * width + x] = 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports livePlay to the server and starts or stops the push to match.
     */
    private void setLive() {// 设置开始或暂停或继续接口
        // The request guard stops a second report while one is running; onFinish clears it
        // whatever the result.
        if (getThread_flag())
            return;
        setThread_flag(true);
        final String live_id = MyUtil.getStringPreferences(mContext, "selLiveID");
        final String isRecord = MyUtil.getStringPreferences(mContext, "isRecord");
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put("api_type", OkUtil.LIVE);
                httpParams.put("uuid", UserDBUtils.getUserDB().getUuid());
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                httpParams.put("live_id", live_id);
                // Sent as text; for example, LIVEPLAY_PAUSE goes out as "2".
                httpParams.put("play_type", String.valueOf(livePlay));
                httpParams.put("is_record", isRecord);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                if (livePlay == LIVEPLAY_BEGIN || livePlay == LIVEPLAY_CONTINUE) {
                    switchLivePush(true);
                    if (livePlay == LIVEPLAY_CONTINUE) {
                        displayToastShort(getString(R.string.activity_live_camera_living_continue));
                    }
                } else if (livePlay == LIVEPLAY_PAUSE) {
                    displayToastShort(getString(R.string.activity_live_camera_living_pause));
                } else if (livePlay == LIVEPLAY_END) {
                    displayToastShort(getString(R.string.activity_live_camera_living_end));
                }
                // PAUSE and END stop the push and broadcast "change_live_action" after the toast
                // is shown.
                if (livePlay != LIVEPLAY_BEGIN && livePlay != LIVEPLAY_CONTINUE) {
                    switchLivePush(false);
                    Intent intent = new Intent("change_live_action");
                    LocalBroadcastManager.getInstance(LiveRadioActivity.this).sendBroadcast(intent);
                }
            }

            @Override
            public void onError(Response<ResponseBean> response) {
                super.onError(response);
                // A failed report stops the push whatever state was being reported.
                switchLivePush(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
                setThread_flag(false);
            }
        });
    }

    /**
     * Builds a new confirm dialog whose buttons go to myClickListener; set dlgType before calling
     * so that OK knows what to do.
     */
    public void show_Confirm(String info) {
        try {
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgConfirm", "", info, myClickListener, myClickListener);
            dlg.show();
        } catch (Exception ex) {
        }
    }

    /**
     * A one-button alert. dlgType is reset so that its OK button only dismisses the dialog.
     */
    public void show_Alert(String info) {
        try {
            dlgType = 0;
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgAlert", "", info, myClickListener, null);
            dlg.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Sends a room-wide "banned_say" frame: 0 bans everyone and 1 lifts the ban. The content is
     * fixed text describing the change.
     */
    public void setIfBanSay(int i) {
        try {
            String post = "";
            try {
                JSONObject postJson = new JSONObject();
                postJson.put("type", "banned_say");
                if (i == 0) {
                    postJson.put("content", "主播设置全体禁言");
                } else {
                    postJson.put("content", "主播取消全体禁言");
                }
                postJson.put("gag", i);
                postJson.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                postJson.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                post = postJson.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The UI changes only when sockethandler gets a "banned_say" frame; no local state is
            // changed here.
            SocketWorker.send(post);
        } catch (Exception ex) {
            // Any send failure, including a null socket, shows a toast, retries the login and asks
            // for a new connection.
            displayToastCenter(getString(R.string.alert_videoproduct_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }

    /**
     * Sends the editor text as a "live_inform" frame (content_type 5). sockethandler handles the
     * incoming frame, saving and showing the text and closing the popup.
     */
    public void sendGongGao() {
        try {

            String post = "";
            try {
                JSONObject postJson = new JSONObject();
                postJson.put("type", "live_inform");
                postJson.put("content", inputGongGaoET.getText().toString());
                postJson.put("content_type", 5);
                postJson.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                postJson.put("user_uuid", UserDBUtils.getUserDB().getUuid());

                post = postJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SocketWorker.send(post);
        } catch (Exception ex) {
            displayToastCenter(getString(R.string.alert_videoproduct_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }

    /**
     * Sends "live_inform" with no content. sockethandler treats an empty content as removal,
     * clearing the saved text and the banner.
     */
    public void deleteGongGao()
    {
        try {
            String strJsonSay = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("type", "live_inform");
                obj.put("content_type", 5);

                obj.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                obj.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                strJsonSay = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocketWorker.send(strJsonSay);
        }catch (Exception ex)
        {
            displayToastCenter(getString(R.string.alert_videoproduct_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }

    /**
     * Tells the room that a product was pushed ("done") or withdrawn ("cancel"), sending its id,
     * image, name and price.
     */
    public void onProdutPush(String sAction,ProductBean product)
    {
        try {
            String strJsonSay = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("type", "push_baby");
                obj.put("action",sAction);

                obj.put("id", product.getId());
                obj.put("img", product.getImg());//商品图片地址
                obj.put("live_room", MyUtil.getStringPreferences(mContext, "selLiveID"));
                obj.put("pname", product.getPname());//商品名称
                obj.put("price", product.getPrice());//商品价格
                obj.put("ptype", "3");
                obj.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                obj.put("user_uuid", UserDBUtils.getUserDB().getUuid());

                strJsonSay = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocketWorker.send(strJsonSay);
        }catch (Exception ex)
        {
            displayToastCenter(getString(R.string.alert_videoproduct_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }



    /**
     * Sends the chat text as "radio_say" and shows it as the last message. The input is cleared
     * only after a send.
     */
    private void onVideoSay() {
        try {
            String content = etContent.getText().toString();
            // Blank input, or input over 100 characters, is ignored, and the text stays in the
            // box. For example, 101 characters send nothing.
            if (!(content.trim().equals("") || content.length() > 100)) {
                String strJsonSay = "";
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("type", "radio_say");
                    obj.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                    obj.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                    obj.put("user_name", UserDBUtils.getUserDB().getUserName());
                    obj.put("user_headimgurl", UserDBUtils.getUserDB().getUserIcon());
                    obj.put("content", content);
                    obj.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                    strJsonSay = obj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SocketWorker.send(strJsonSay);
                tvLastSay.setText(content);
                etContent.setText("");
            }
        }catch (Exception ex)
        {
            displayToastCenter(getString(R.string.alert_videosay_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }
    /**
     * Empty view for the playlist; its add button goes through myClickListener the same way as
     * add_music.
     */
    private View getErrorMusicView() {
        View rootView = getLayoutInflater().inflate(R.layout.error_add_music_view, (ViewGroup) reAddMusic.getParent(), false);
        rootView.findViewById(R.id.bt_add).setOnClickListener(myClickListener);
        return rootView;
    }

    /**
     * Shown when connectivity changes to mobile data. The confirm button just closes the dialog;
     * the other opens PreviewCorseActivity for this live and finishes this screen.
     */
    private void showNoWIFI() {
        twoSimpleItemDialog = new BaseComplexDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_confirm_twosimple_dialog:
                        twoSimpleItemDialog.dismiss();
                        break;
                    case R.id.tv_cancle_twosimple_dialog:
                        twoSimpleItemDialog.dismiss();
                        start(PreviewCorseActivity.class, new BaseIntent() {
                            @Override
                            public void setIntent(Intent intent) {
                                intent.putExtra("id", MyUtil.getStringPreferences(mContext, "selLiveID"));
                            }
                        });
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }, getString(R.string.lbl_cancle), getString(R.string.lbl_enter));
        twoSimpleItemDialog.setCanceledOnTouchOutside(false);
        twoSimpleItemDialog.show(getResources().getString(R.string.no_wifi_dialog_tips));
    }

    /**
     * Plain empty view, used when the device audio scan returns null.
     */
    private View getErrorView() {
        View rootView = getLayoutInflater().inflate(R.layout.list_empty_view, (ViewGroup) reAddMusic.getParent(), false);
        return rootView;
    }
    /**
     * Shares the live page as a webpage through ShareSDK. sharetype selects the platform, and
     * types 10 and 11 share the mini program or its picture to Wechat.
     */
    void shareThirdparty(int sharetype) {
        String sUrl = MyUtil.getStringPreferences(mContext,"selQRCode");
        String sTitle = MyUtil.getStringPreferences(mContext, "selTitle");
        String sConent = MyUtil.getStringPreferences(mContext, "selContent");
        String sIMG = MyUtil.getStringPreferences(mContext, "selImgURL");
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(sTitle);
        sp.setText(sConent);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitleUrl(sUrl);
        sp.setImageUrl(sIMG);
        sp.setUrl(sUrl);
        Platform port = null;
        //微信朋友圈
        if (sharetype == 2) {
            port = ShareSDK.getPlatform(WechatMoments.NAME);
        }
        //微信联系人
        else if (sharetype == 1) {
            port = ShareSDK.getPlatform(Wechat.NAME);
        }
        //QQ空间
        else if (sharetype == 6) {
            port = ShareSDK.getPlatform(QZone.NAME);

        }
        //QQ联系人
        else if (sharetype == 3) {
            port = ShareSDK.getPlatform(QQ.NAME);

        }
        //新浪微博
        else if (sharetype == 5) {
            port = ShareSDK.getPlatform("SinaWeibo");
        }
        //腾讯微博
        else if (sharetype == 7) {
            port = ShareSDK.getPlatform("TencentWeibo");
        }
        //短信
        else if (sharetype == 8) {
            port = ShareSDK.getPlatform("ShortMessage");
        }
        //邮箱
        else if (sharetype == 9) {
            port = ShareSDK.getPlatform("Email");
        }else if(sharetype==10)
        {
            // Type 10 registers the mini-program user name and path for Wechat and rebuilds the
            // share params with share type 11.
            port = ShareSDK.getPlatform(Wechat.NAME);
            // 跳小程序需要设置
            HashMap<String, Object> wechatMiniAppHashMap = new HashMap<>();
            wechatMiniAppHashMap.put("userName", shareMiniName);
            wechatMiniAppHashMap.put("path", shareMiniPath);
            ShareSDK.setPlatformDevInfo(Wechat.NAME, wechatMiniAppHashMap);

            sp = new Platform.ShareParams();
            sp.setTitle(sTitle);
            sp.setText(sConent);
            sp.setTitleUrl(sUrl);
            sp.setImageUrl(sIMG);
            sp.setUrl(sUrl);
            sp.setShareType(11);
        }else if(sharetype == 11)
        {
            // Type 11 reuses the webpage params, switches them to an image share and sets the
            // image URL from shareMiniImg.
            port = ShareSDK.getPlatform(Wechat.NAME);
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImageUrl(shareMiniImg);
        }
        // A type that matches no branch leaves port null. The exception that follows is swallowed,
        // so nothing is shared and no toast is shown.
        try {
            port.setPlatformActionListener(listiner);
            port.share(sp);
        } catch (Exception ex) {
        }
    }

    /**
     * Posts the text to fxhandler as type 200, which shows it as a toast.
     */
    void showShareMessage(String sError) {
        try {
            Message msg = fxhandler.obtainMessage();
            Bundle b = new Bundle();// 存放数据
            b.putInt("type", 200);
            b.putString("content", "ok");
            b.putString("str", sError);
            msg.setData(b);
            fxhandler.sendMessage(msg);
        } catch (Exception ex) {
        }
    }

    /**
     * Listens for the share-refresh action, which is ignored, and for connectivity changes, which
     * drive the network indicator.
     */
    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.star.alivc.action.RefreshFenxiangOK");//监听分享信息
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        myReceiver = new MyBroadcastReceiver();
        registerReceiver(myReceiver, filter);
    }

    /**
     * EasyPermissions calls this again once PRC_PHOTO_CAMERA is granted, which then opens the
     * camera.
     */
    @AfterPermissionGranted(PRC_PHOTO_CAMERA)
    private void choicePhotoCamera() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            takePicture();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.no_camera_permission),
                    PRC_PHOTO_CAMERA, perms);
        }
    }
    /**
     * Opens the camera with an output file named by the current milliseconds; the result comes
     * back under request code 34.
     */
    private void takePicture() {

        // The folder is created before the camera writes. photoUri is kept in a field because
        // onActivityResult reads its path.
        photoUri = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMG_/" + System.currentTimeMillis() + ".jpg");
        photoUri.getParentFile().mkdirs();
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(
                    getApplicationContext(),
                    getPackageName(),
                    photoUri);
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //如果有SD卡，获取SD卡的存储路径
            imageUri = Uri.fromFile(photoUri);
        } else {
            imageUri = InternalStorageContentProvider.CONTENT_URI;
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, 34);

    }

    /**
     * Opens the photo picker for a single image once the permissions are held, and is called again
     * by EasyPermissions after a grant.
     */
    @AfterPermissionGranted(PRC_PHOTO_PICKER)
    private void choicePhotoWrapper() {

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(null) // 拍照保存照片的目录，如果不传递该参数的话就没有拍照功能
                    .maxChooseCount(1) // 图片选择张数的最大值
                    .selectedPhotos(null) // 当前已选中的图片路径集合
                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                    .build();
            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.error_image_selection_permissions),
                    PRC_PHOTO_PICKER, perms);
        }
    }


    /**
     * Handles three request codes: a picked photo (RC_CHOOSE_PHOTO) or a camera shot (34) is
     * uploaded, and the action sheet result (423) chooses the source.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result stops here for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            // 选择图片或拍照后上传
            case RC_CHOOSE_PHOTO:
            case 34:
                // The picker's first selected path or the camera file is loaded as a bitmap and
                // compressed again before upload.
                Glide.with(this)
                        .asBitmap()
                        .load(requestCode == RC_CHOOSE_PHOTO ? BGAPhotoPickerActivity.getSelectedPhotos(data).get(0) : photoUri.getAbsolutePath())
                        .apply(MyGlideUtil.getDefaulOptions())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // JPEG at quality 100, so the upload size depends on the image
                                // content.
                                resource.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                MultipartBody.Builder builder = new MultipartBody.Builder();
                                builder.setType(MultipartBody.FORM);
                                StringBuffer stringBuffer = new StringBuffer().append("[");
                                long currentTimeMillis = System.currentTimeMillis();
                                // The part is named by the current milliseconds, and that name is
                                // listed in img_names. For example, 123 gives a part "123" and the
                                // text ["123"].
                                builder.addFormDataPart(String.valueOf(currentTimeMillis), null,
                                        RetrofitUtils.createPartFrombytes(baos.toByteArray()));
                                stringBuffer.append("\"" + String.valueOf(currentTimeMillis) + "\"").append("]");

                                postFiles(builder, stringBuffer.toString());
                            }
                        });
                break;
            // 选择图片来源：1000 拍照，1001 相册
            case 423:
                // The action sheet returns its chosen id in "selected": 1000 opens the camera path
                // and 1001 the album path.
                if (data != null) {
                    switch (data.getIntExtra("selected", 0)) {
                        case 1000:
                            choicePhotoCamera();
                            break;
                        case 1001:
                            choicePhotoWrapper();
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Adds the upload API type, the user and the names list, uploads the file, and sends the first
     * returned path to the room as a picture message.
     */
    private void postFiles(MultipartBody.Builder builder, String name) {
        showLoadingDialog();

        builder.addFormDataPart(OkUtil.API_TYPE, OkUtil.MULTIPLE_UPLOAD_IMG);
        builder.addFormDataPart("user_id", UserDBUtils.getUserDB().getUserIdx());
        builder.addFormDataPart("img_names", name);

        OkUtil.postFiles(this, builder, new JsonCallback<FileBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<FileBean> response) {
                sendPicture(response.body().getRs().get(0).getComplete_img_path());
            }
        });
    }
    /**
     * Sends "radio_send_img" with the uploaded image path; a send failure shows a toast and tries
     * to reconnect.
     */
    private void sendPicture(String content) {
        try {
            try {
                JSONObject obj = new JSONObject();
                obj.put("type", "radio_send_img");
                obj.put("user_uuid", userBeanDB.getUuid());
                obj.put("content", content);
                obj.put("s_id", userBeanDB.getWebsocketSId());
                String strJsonSay = obj.toString();
                SocketWorker.send(strJsonSay);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch (Exception ex)
        {
            displayToastCenter(getString(R.string.alert_videosay_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }
    /**
     * Shows a forced-logout alert colored by the current skin. Its button closes every activity,
     * clears the user record and opens the login screen for the account type.
     */
    private void ErrorDialog(String strInfo) {
        int themeID;
        // The default label comes before case "", so an unknown skin name gets the default theme1
        // color.
        switch (SkinCompatManager.getInstance().getCurSkinName()) {
            default:
            case "":
                themeID = R.color.theme1;
                break;
            case "red":
                themeID = R.color.theme1_red;
                break;
            case "blue":
                themeID = R.color.theme1_blue;
                break;
            case "orange":
                themeID = R.color.theme1_orange;
                break;
            case "purple":
                themeID = R.color.theme1_purple;
                break;
            case "yellow":
                themeID = R.color.theme1_yellow;
                break;

        }

        StyledDialog.buildIosAlert(MyGlobal.getContext().getResources().getString(R.string.lbl_tips),
                strInfo, new MyDialogListener() {

                    @Override
                    public void onFirst() {
                        ActivityManager.finishAll();
                        MyGlobal appCos = (MyGlobal) MyGlobal.getContext().getApplicationContext();
                        Intent intent2 = null;
                        // The login type has to be read before Cancellation clears the user
                        // record. An anchor goes to zLoginActivity, every other type to the phone
                        // login screen.
                        if(UserDBUtils.getUserDB().getLoginType()==LoginUtils.LOGIN_TYPE_ANCHOR) {
                            intent2 = new Intent(MyGlobal.getContext(), zLoginActivity.class);
                            intent2.putExtra("callType", 3);
                        }
                        else
                        {
                            intent2 = new Intent(MyGlobal.getContext(), AudiencePhoneLoginActivity.class);
                            intent2.putExtra("loginType", "TYPE_PHONE_ACCOUNT");
                        }
                        UserDBUtils.Cancellation();

                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appCos.startActivity(intent2);

                    }

                    @Override
                    public void onSecond() {

                    }
                }).setBtnSize(16).setBtnText(MyGlobal.getContext()
                .getResources().getString(R.string.lbl_enter)).setBtnColor(0, themeID, 0).show();

    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Fetches a chat sender's ban and delete status, then opens CommentOperationDialog for that
     * message.
     */
    private void getMsgStatus( ChatItem item , View v) {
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
                // Enables the avatar again after the request ends, undoing setEnabled(false) from
                // the click, so a second tap cannot start another request while one is pending.
                v.setEnabled(true);
            }

            @Override
            public void onSuccess(Response<MsgStatusBean> response) {
                Bundle bundle = new Bundle();
                item.setDelete_status(response.body().getDelete_status());
                item.setSay_status(response.body().getSay_status());
                // The position is looked up in arrChatItems now, and the dialog later returns it
                // so that the right row can be removed.
                item.setPos(arrChatItems.indexOf(item));
                bundle.putParcelable("data", item);
                CommentOperationDialog
                        .getInstance(bundle, getSupportFragmentManager(), "CommentOperationDialog")
                        .setListener(new CommentOperationDialog.CommentOperationDialog_Listener() {
                            @Override
                            public void getDataFrom_DialogFragment(int source_type, int pos) {
                                // source_type 2 removes the message at the returned position and
                                // refreshes the list.
                                if( source_type == 2){
                                    arrChatItems.remove(pos);
                                    updateAdapter();
                                }
                            }
                        });
            }
        });


    }
    /**
     * The isPushing checks make repeated calls with the same value do nothing.
     */
    private void switchLivePush(boolean pushConfigInfo) {
        // start (or resume after a pause, which stopped it) or stop the push
        if (pushConfigInfo && !mAlivcLivePusher.isPushing()) {
            mAlivcLivePusher.startPush(pushUrl);
        } else if (!pushConfigInfo && mAlivcLivePusher.isPushing()) {
            mAlivcLivePusher.stopPush();
        }
    }

    /**
     * Updates the network indicator when connectivity changes: Wi-Fi shows the Wi-Fi icon, mobile
     * data shows a 2G, 3G or 4G label and the no-Wi-Fi dialog, and no network shows the Wi-Fi
     * icon.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "com.star.alivc.action.RefreshFenxiangOK":
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:// 网络变化监听
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isAvailable()) {
                        if ("WIFI".equals(networkInfo.getTypeName())) {
                            tv4GStatus.setVisibility(View.GONE);
                            ivWifiStatus.setVisibility(View.VISIBLE);
                        } else {// 移动数据
                            // Every change to mobile data opens a new no-Wi-Fi dialog.
                            showNoWIFI();
                            TelephonyManager tm = (TelephonyManager) LiveRadioActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                            // Maps the radio type to a label; the UMTS, EVDO and HSPA family
                            // counts as 3G, and GPRS, EDGE, CDMA, 1xRTT and iDEN count as 2G.
                            switch (tm.getNetworkType()) {
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    tv4GStatus.setText("3G");
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    tv4GStatus.setText("4G");
                                    break;
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    tv4GStatus.setText("2G");
                                    break;
                                default:
                                    // 4G
                                    tv4GStatus.setText("4G");
                                    break;
                            }
                            tv4GStatus.setVisibility(View.VISIBLE);
                            ivWifiStatus.setVisibility(View.GONE);
                        }
                    } else {
                        // With no usable network, the Wi-Fi icon is shown instead of a mobile
                        // label.
                        tv4GStatus.setVisibility(View.GONE);
                        ivWifiStatus.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds a chat row's views so that a recycled row skips the lookups.
     */
    public class ViewHolder {
        LinearLayout loBlock = null;
        ImageView ivMember = null;
        TextView tvContent = null;
        ImageView ivPicture = null;
    }

    /**
     * Chat list adapter over arrChatItems; it draws each row by the item's type string.
     */
    public class AdpObjectList extends BaseAdapter {
        private ArrayList<?> arrListItem = null;

        public AdpObjectList(Context context, ArrayList<?> arrListItem) {
            this.arrListItem = arrListItem;
        }

        /**
         * Counts only the chat items; the list's header row is added by the ListView.
         */
        public int getCount() {
            return arrListItem.size();
        }

        public Object getItem(int position) {
            return arrListItem.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row keeps the visibility, background and picture listener of the item it
            // showed before. This is why each branch below sets visibility again. The avatar
            // listener is cleared, and the row's picture is tagged with its item so that a load
            // still running for the item shown before is dropped.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取列表项
                convertView = inflater.inflate(R.layout.list_item_chat, null);

                holder = new ViewHolder();
                holder.loBlock = (LinearLayout) convertView.findViewById(R.id.loBlock);
                holder.ivMember = (ImageView) convertView.findViewById(R.id.ivMember);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_picture);

                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ChatItem item = (ChatItem) arrListItem.get(position);
            holder.ivMember.setOnClickListener(null);
            holder.ivPicture.setTag(item);

            if (item != null) {
                // Only picture ("10") and plain chat ("1") rows make the avatar clickable, which
                // opens the message status dialog.
                switch (item.type) {
                    case "10":
                    case "1":
                        // 点击头像查询消息状态
                        holder.ivMember.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.setEnabled(false);
                                getMsgStatus(item,v);
                            }
                        });
                        break;
                }
            }

            if (item != null) {
                switch (item.type) {
                    // Picture messages hide the text, load the sender avatar and load item.content
                    // as the image with rounded corners, at most 270 dp on each side.
                    case "10":// 图片消息
                        // 设置显示方式 start
                        holder.tvContent.setVisibility(View.GONE);
                        holder.ivPicture.setVisibility(View.VISIBLE);
                        holder.loBlock.setBackground(null);
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
                        RequestOptions options = new RequestOptions()
                                .centerCrop()
                                .placeholder(R.drawable.default_icon)
                                .error(R.drawable.default_icon)
                                .priority(Priority.HIGH)
                                .transform(new GlideRoundTransform());
                        final ViewHolder finalViewHolder = holder;
                        Glide.with(LiveRadioActivity.this.getApplicationContext())
                                .asBitmap()
                                .load(MyGlideUtil.buildGlideUrl(item.content))
                                .apply(options)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        if (finalViewHolder.ivPicture.getTag() != item) {
                                            return;
                                        }
                                        finalViewHolder.ivPicture.setImageBitmap(resource);
                                        finalViewHolder.ivPicture.setAdjustViewBounds(true);
                                        finalViewHolder.ivPicture.setMaxHeight(Base64BitmapUtil.dip2px(getApplicationContext(), 270f));
                                        finalViewHolder.ivPicture.setMaxWidth(Base64BitmapUtil.dip2px(getApplicationContext(), 270f));
                                    }
                                });
                        // 设置显示方式 end

                        holder.ivPicture.setOnClickListener(new View.OnClickListener() {
                            // Tapping the picture opens PicturePreviewActivity with the image URL.
                            @Override
                            public void onClick(View v) {
                                //跳转到图片预览页面
                                start(PicturePreviewActivity.class, new BaseIntent() {
                                    @Override
                                    public void setIntent(Intent in) {
                                        in.putExtra("image", item.content);
                                    }
                                });
                            }
                        });
                        break;
                    case "2":
                        //点赞
                        //设置显示方式
                        holder.tvContent.setVisibility(View.VISIBLE);
                        holder.ivPicture.setVisibility(View.GONE);
                        // Like rows ("2") show a fixed text after the sender's name, on the like
                        // background.
                        holder.loBlock.setBackgroundResource(R.drawable.list_chat_fabulous_item);
                        //填充内容
                        holder.tvContent.setText(item.name + "：" + getString(R.string.activity_live_camera_praised_to_the_anchor));
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
                        break;
                    case "3":// 黄色
                        //设置显示方式
                        holder.tvContent.setVisibility(View.VISIBLE);
                        holder.ivPicture.setVisibility(View.GONE);
                        holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_yellow));
                        //填充内容
                        holder.tvContent.setText(item.name + "：" + item.content);
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
                        break;
                    case "1":// 普通弹幕
                        holder.tvContent.setVisibility(View.VISIBLE);
                        holder.ivPicture.setVisibility(View.GONE);
                        holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_bg));
                        holder.tvContent.setText(item.name + "：" + item.content);
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
                        break;
                    case "44":// 绿色
                        holder.tvContent.setVisibility(View.VISIBLE);
                        holder.ivPicture.setVisibility(View.GONE);
                        holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_green));
                        holder.tvContent.setText(item.name + "：" + getString(R.string.lbl_come));
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
                        break;
                    case "7":// 赏红样式
                        holder.tvContent.setVisibility(View.VISIBLE);
                        holder.ivPicture.setVisibility(View.GONE);
                        holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_bg));
                        SpannableString spannableString = new SpannableString(item.name + item.content);
                        // Only the part after the name is colored #FF6161. For example, with a
                        // name four characters long, the span covers index 4 to the end.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6161")), item.name.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvContent.setText(spannableString);
                        // Reward rows show a fixed reward icon instead of the sender's avatar.
                        holder.ivMember.setImageDrawable(getResources().getDrawable(R.drawable.reward_icon));
                        break;
                    default:
                        break;
                }
            }
            return convertView;
        }
    }

    /**
     * Fluent builder for the launch Intent; each setter stores a value and returns the builder so
     * calls can be chained.
     */
    public static class RequestBuilder {
        AlivcResolutionEnum videoResolution;
        AlivcLivePushCameraTypeEnum cameraFacing;
        boolean isPortrait;
        String rtmpUrl;
        /**
         * 水印相关***
         */
        int waterMarkSite;
        String watermarkUrl;
        int dx;
        int dy;

        /**
         * 码率***
         */
        int targetBitrate;
        int minBitrate;
        int initBitrate;
        /**
         * 帧率***
         */
        AlivcFpsEnum frameRate;
        /**
         * 麦贝
         */
        int maibei_num;


        public RequestBuilder rtmpUrl(String rtmpUrl) {
            this.rtmpUrl = rtmpUrl;
            return this;
        }

        public RequestBuilder videoResolution(AlivcResolutionEnum videoResolution) {
            this.videoResolution = videoResolution;
            return this;
        }

        public RequestBuilder portrait(boolean isPortrait) {
            this.isPortrait = isPortrait;
            return this;
        }

        public RequestBuilder cameraFacing(AlivcLivePushCameraTypeEnum cameraFacing) {
            this.cameraFacing = cameraFacing;
            return this;
        }

        public RequestBuilder watermarkUrl(String watermarkUrl) {
            this.watermarkUrl = watermarkUrl;
            return this;
        }

        public RequestBuilder dx(int dx) {
            this.dx = dx;
            return this;
        }

        public RequestBuilder dy(int dy) {
            this.dy = dy;
            return this;
        }


        public RequestBuilder waterMarkSite(int waterMarkSite) {
            this.waterMarkSite = waterMarkSite;
            return this;
        }

        public RequestBuilder targetBitrate(int targetBitrate) {
            this.targetBitrate = targetBitrate;
            return this;
        }

        public RequestBuilder minBitrate(int minBitrate) {
            this.minBitrate = minBitrate;
            return this;
        }

        public RequestBuilder initBitrate(int initBitrate) {
            this.initBitrate = initBitrate;
            return this;
        }

        public RequestBuilder frameRate(AlivcFpsEnum frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public RequestBuilder maibei_num(int maibei_num) {
            this.maibei_num = maibei_num;
            return this;
        }


        /**
         * Packs every field into a Bundle under the same keys as the string constants above and
         * puts it in the "bundle" extra that getExtraData reads.
         */
        public Intent build(Context context) {
            Intent intent = new Intent(context,LiveRadioActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("video_resolution", videoResolution);
            bundle.putSerializable("front_camera_face", cameraFacing);
            bundle.putString("url", rtmpUrl);
            bundle.putBoolean("screen_orientation", isPortrait);
            bundle.putString("watermark_path", watermarkUrl);
            bundle.putInt("watermark_dx", dx);
            bundle.putInt("watermark_dy", dy);
            bundle.putInt("watermark_site", waterMarkSite);
            bundle.putInt("target-bitrate", targetBitrate);
            bundle.putInt("min-bitrate", minBitrate);
            bundle.putInt("init-bitrate", initBitrate);
            bundle.putSerializable("frame-rate", frameRate);
            // Stored as a boxed Integer through putSerializable; getExtraData reads it with
            // getInt, which returns 0 when it is absent.
            bundle.putSerializable("maibei_num", maibei_num);
            intent.putExtra("bundle", bundle);
            return intent;
        }

    }
}
