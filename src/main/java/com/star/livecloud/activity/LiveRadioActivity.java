package com.star.livecloud.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import cn.sharesdk.framework.PlatformActionListener;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.SurfaceStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshChatListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.async.http.WebSocket;
import com.star.livecloud.R;
import com.star.livecloud.adapter.AddMusicAdapter;
import com.star.livecloud.adapter.LiveVisterAdapter;
import com.star.livecloud.adapter.MusicAdapter;
import com.star.livecloud.adapter.PushRadioRelateProductAdapter;
import com.star.livecloud.bean.LiveSignBean;
import com.star.livecloud.bean.LiveVisterBean;
import com.star.livecloud.bean.MusicBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.dialog.BaseComplexDialog;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseDialog;
import org.selrivo.imageview.RoundedImageView;
import org.selrivo.items.ChatItem;
import org.selrivo.net.NetWorkSpeedUtils;
import org.selrivo.widget.ChatEditText;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks, so runtime permission grants and denials are
 * delivered back to this activity.
 */
public class LiveRadioActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {

    // 直播状态
    public static final int LIVEPLAY_END = 0;
    /**
     * LIVEPLAY_END is 0, the default value of an int field, so livePlay reads as "ended" until
     * something assigns it.
     */
    public static final int LIVEPLAY_BEGIN = 1;
    public static final int LIVEPLAY_PAUSE = 2;
    public static final int LIVEPLAY_CONTINUE = 3;

    // LivePusher的状态变化
    public static final int onNetworkPoor = 23333;
    public static final int onNetworkRecovery = 23334;
    public static final int onReconnectStart = 23335;
    public static final int onReconnectFail = 23336;
    public static final int onReconnectSucceed = 23337;
    public static final int onSendDataTimeout = 23338;
    public static final int onConnectFail = 23339;
    public static final int onCompleted = 23340;

    /**
     * Both are dangerous permissions, which on Android 6.0 and later must be granted at runtime
     * before the camera or microphone can be opened.
     */
    private static final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };


    private String pushId;
    WebSocket SocketWorker;
    @BindView(R.id.fl_main_liveradio_activity)
    FrameLayout rootView;
    private int dlgType;
    private String pushUrl;
    // 视频质量参数
    public static final String FRAME_RATE = "frame-rate";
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

    @BindView(R.id.bt_start)
    TextView btStart;
    @BindView(R.id.ShowNewLL)
    LinearLayout ShowNewLL;
    @BindView(R.id.ShowNewTV)
    TextView ShowNewTV;

    private SurfaceView _CameraSurface;
    private TextView tvInit;

    private String operationType;
    private NetWorkSpeedUtils netWorkSpeedUtils;
    private MyBroadcastReceiver myReceiver;

    private TextView tvNetSpeed;
    private TextView tvNetPoor;
    private TextView tvOnline;
    private TextView tvPlayTime;

    private ChatEditText etContent;

    private LinearLayout loPopupMenu;
    private BaseComplexDialog twoSimpleItemDialog;
    private BaseComplexDialog frozenialog;
    private BaseComplexDialog endLiveDialog;
    private TwoSimpleItemDialog deletingMusicDialog;//移除音乐Dialog
    private RelativeLayout rlToast;
    private TextView tvLastSay;
    private PullToRefreshChatListView lvList;
    private ListView actualList;
    private LinearLayout buttombottonLinearLayout;
    private boolean ifsocketConnecting;//socket正在连接
    private TextView goodsCount;
    private TextView ifBanTextView;

    private LinearLayout mGiftContainer;
    private ImageView ivIGiftGIF;
    /**
     * Static, so this flag is shared by every instance and keeps its value after the activity
     * finishes, for as long as the process lives.
     */
    public static boolean isUserPaused = false; // 是否已经手动暂停
    /**
     * Also static, and false by default until set.
     */
    public static boolean isRecording; // 是否开始录制

    private TextView tv4GStatus;
    private ImageView ivWifiStatus;

    private UserBeanDB userBeanDB;


    private AlivcLivePushConfig mAlivcLivePushConfig;
    private AlivcLivePusher mAlivcLivePusher;

    private SurfaceStatus mSurfaceStatus; //Surface状态

    private float scaleFactor;
    private boolean isNetError;//网络情况
    private boolean f_mute;
    private boolean firstpush;

    private int volume;

    private static final int PERMISSION_REQUEST_CODE = 1;

    private static final String TAG = "LiveRadioActivity";
    private static final int TYPE_TUICHE = 80;

    private String cancleId;
    private PushRadioRelateProductAdapter relateProductAdapter;
    private List<ProductBean> relateProductDatas;
    private PullToRefreshListView relateProductListView;
    private int relateProductPage;
    private TwoSimpleItemDialog pushProductDialog;//发布Dialog
    private TwoSimpleItemDialog cancleProductProductDialog;//撤销Dialog

    private TextView noResultTV;
    private LinearLayout relateProductNoResultLL;
    private ProductBean operationBean;

    private List<LiveVisterBean> visterData;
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
    private int banSayPos;
    AlertDialog illegalArgumentDialog;
    private int livePlay;
    private long startTime;
    private boolean isOver;
    private ImageView setmuteImageView;
    private int init_count;
    private RecyclerView reAddMusic;
    private ImageView ivQRCode;
    private ImageView ivMiniCode;
    private RecyclerView reMusic;



    /**
     * 0x100 is 256.
     */
    public static final int CHAT_RETURN = 0x100;

    /**
     * Static like the pause flags, so its value carries over into the next instance of this
     * activity in the same process.
     */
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


    /**
     * Static, so an error recorded here stays visible process-wide until it is reset.
     */
    public static boolean ISWEBSOCKETERROR = false;


    ArrayList<ChatItem> arrChatItems;

    File photoUri;


    private AdpObjectList adpObjectList;
    private static final int RC_CHOOSE_PHOTO = 1;


    private static final int PRC_PHOTO_CAMERA = 0;
    private static final int PRC_PHOTO_PICKER = 1;

    private boolean mHasPermission;


    /**
     * PERMISSION_DELAY is a blank final, so every constructor must assign it exactly once or the
     * class will not compile.
     */
    private final int PERMISSION_DELAY;

    private SeekBar sbVolume;

    private MyBaseDialog dlg;

    private boolean ifAllBan;
    private List<LiveSignBean> liveSignBeans;
    private MusicAdapter musicAdapter;
    private MusicBean playBean;
    private int playIndex;
    private CheckBox cbStartMusic;
    private CheckBox cbMuteMusic;
    private CheckBox cbLoopMusic;

    private String shareMiniName;
    private String shareMiniPath;
    private String shareMiniImg;
    private boolean isShowShareLayout;
    private Bitmap miniQRcode;
    private String QRCode;
    private boolean isDownloadMiniQR;
    private String miniQRcodeUrl;
    private boolean isShowQRLayout;
    private boolean isShowMusicLayout;
    private boolean ifFirstVister;
    private boolean isShowAddMusicLayout;
    /**
     * Suppresses Android lint's HandlerLeak warning, which flags a Handler subclass that
     * implicitly holds its enclosing activity; any message still queued keeps the activity
     * reachable until it is handled or removed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler;
    private boolean isShowMoreLayout;
    private AddMusicAdapter addMusicAdapter;
    private boolean ifSDkPoor;
    private boolean isShowGoodsLayout;
    private int nowProductCou;
    private int visterPage;

    SurfaceHolder.Callback _CameraSurfaceCallback;
    private View.OnTouchListener mOnTouchListener;
    PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh;
    PullToRefreshBase.OnRefreshListener2<ListView> relateProductRefresh;
    View.OnClickListener myClickListener;
    @SuppressLint("HandlerLeak")
    private Handler timer_handler;
    @SuppressLint("HandlerLeak")
    private Handler alivcLivePushNetwork_handler;
    @SuppressLint("HandlerLeak")
    Handler sockethandler;
    Handler gongGaoHandler;
    Handler connectSocketHandler;
    PlatformActionListener listiner;
    private Handler fxhandler;

}
