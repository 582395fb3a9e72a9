package com.star.livecloud.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.myview.FocusView;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyUtil;

/**
 * Video live screen: camera preview through the AliVC pusher with the resolution, frame rate,
 * bitrates, camera and orientation the caller chose; "live" play_type 1 starts the push to the
 * rtmp URL, closing ends it (play_type 0) and opens LiveCameraEndActivity. The live id and title
 * come from the preferences the caller wrote (selLiveID, selTitle, isRecord).
 */
public class LiveCameraActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * RoomSetParamActivity.onResume closes itself when one is true and resets it. Not set here:
     * ending the live closes that screen by the CloseLiveActivity broadcast instead.
     */
    public static boolean ISPRESSBACK = false;
    public static boolean ISWEBSOCKETERROR = false;

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private AlivcLivePusher mAlivcLivePusher;
    private SurfaceView cameraSurface;
    private TextView btStart, tvStatus;
    private MyBaseDialog dlg;
    private String pushUrl;
    private boolean hasPermission, surfaceReady, previewStarted, isLiving;

    public static void startActivity(Context context, RequestBuilder builder) {
        Intent intent = builder.build(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getBundleExtra("bundle");
        if (b == null) {
            b = new Bundle();
        }
        boolean portrait = b.getBoolean("screen_orientation", true);
        setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_camera);
        pushUrl = b.getString("url");

        AlivcLivePushConfig config = new AlivcLivePushConfig();
        config.setConnectRetryCount(100);
        config.setConnectRetryInterval(3 * 1000);
        AlivcResolutionEnum resolution = (AlivcResolutionEnum) b.getSerializable("video_resolution");
        config.setResolution(resolution == null ? AlivcResolutionEnum.RESOLUTION_540P : resolution);
        AlivcLivePushCameraTypeEnum camera = (AlivcLivePushCameraTypeEnum) b.getSerializable("front_camera_face");
        config.setCameraType(camera == null ? AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT : camera);
        AlivcFpsEnum fps = (AlivcFpsEnum) b.getSerializable("frame-rate");
        config.setFps(fps == null ? AlivcFpsEnum.FPS_25 : fps);
        config.setQualityMode(AlivcQualityModeEnum.QM_CUSTOM);
        config.setMinVideoBitrate(b.getInt("min-bitrate"));
        config.setTargetVideoBitrate(b.getInt("target-bitrate"));
        config.setInitialVideoBitrate(b.getInt("init-bitrate"));
        config.setPreviewOrientation(portrait ? AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT
                : AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT);
        mAlivcLivePusher = new AlivcLivePusher();
        mAlivcLivePusher.init(mContext, config);
        mAlivcLivePusher.setLivePushErrorListener(new AlivcLivePushErrorListener() {
            @Override
            public void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error) {
                if (error != null) displayToastCenter(error.getMsg());
            }

            @Override
            public void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error) {
                if (error != null) displayToastCenter(error.getMsg());
            }
        });

        ((TextView) findViewById(R.id.tv_title_livecamera)).setText(MyUtil.getStringPreferences(mContext, "selTitle"));
        ((FocusView) findViewById(R.id.focus_livecamera)).setNeedDismiss(true);
        btStart = (TextView) findViewById(R.id.bt_start_livecamera);
        tvStatus = (TextView) findViewById(R.id.tv_status_livecamera);
        btStart.setOnClickListener(this);
        findViewById(R.id.tv_close_livecamera).setOnClickListener(this);
        findViewById(R.id.tv_setting_livecamera).setOnClickListener(this);
        cameraSurface = (SurfaceView) findViewById(R.id.camera_surface);
        cameraSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
            }
        });

        hasPermission = ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hasPermission = grantResults.length == PERMISSIONS.length;
        for (int r : grantResults) {
            hasPermission &= r == PackageManager.PERMISSION_GRANTED;
        }
        if (hasPermission) {
            startPreview();
        } else {
            displayToastShort(getString(R.string.refuse_required_privilege_prompts_for_live_broadcasting));
            finish();
        }
    }

    /** Starts the preview once, when both the permissions and the surface are there. */
    private void startPreview() {
        if (hasPermission && surfaceReady && !previewStarted) {
            previewStarted = true;
            mAlivcLivePusher.setPreviewMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL);
            mAlivcLivePusher.startPreviewAysnc(cameraSurface);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start_livecamera:
                setLive(1);
                break;
            case R.id.tv_setting_livecamera:
                start(LiveRoomSettingActivity.class);
                break;
            case R.id.tv_close_livecamera:
                onBackPressed();
                break;
            case R.id.btn_confirm_ok:
                dlg.dismiss();
                endLive();
                break;
            case R.id.btn_confirm_no:
                dlg.dismiss();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isLiving) {
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgConfirm", "",
                    getString(R.string.list_item_live_whether_to_end), this, this);
            dlg.show();
        } else {
            super.onBackPressed();
        }
    }

    /** Stops the push, tells the room screens and the server the live is over, shows the summary. */
    private void endLive() {
        isLiving = false;
        mAlivcLivePusher.stopPush();
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.star.alivc.action.CloseLiveActivity"));
        setLive(0);
        startActivity(new Intent(this, LiveCameraEndActivity.class));
        finish();
    }

    /** Sends "live" with play_type 1 (begin: then the push starts) or 0 (end). */
    private void setLive(final int livePlay) {
        if (livePlay == 1) {
            showLoadingDialog();
        }
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.LIVE);
                params.put("uuid", UserDBUtils.getUserDB().getUuid());
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("live_id", MyUtil.getStringPreferences(mContext, "selLiveID"));
                params.put("play_type", String.valueOf(livePlay));
                params.put("is_record", MyUtil.getStringPreferences(mContext, "isRecord"));
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                if (livePlay == 1 && !isFinishing()) {
                    isLiving = true;
                    mAlivcLivePusher.startPush(pushUrl);
                    btStart.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                    displayToastShort(getString(R.string.activity_live_camera_living_begin));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (livePlay == 1) {
                    hideLoading();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAlivcLivePusher.isPushing()) {
            mAlivcLivePusher.stopPush();
        }
        mAlivcLivePusher.stopPreview();
        mAlivcLivePusher.destroy();
    }

    /** The caller's push settings, handed over as the Bundle extra "bundle". */
    public static class RequestBuilder {
        AlivcResolutionEnum videoResolution;
        AlivcLivePushCameraTypeEnum cameraFacing;
        boolean isPortrait;
        String rtmpUrl;
        int waterMarkSite;
        String watermarkUrl;
        int dx;
        int dy;
        int targetBitrate;
        int minBitrate;
        int initBitrate;
        AlivcFpsEnum frameRate;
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

        public Intent build(Context context) {
            Intent intent = new Intent(context, LiveCameraActivity.class);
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
            bundle.putInt("maibei_num", maibei_num);
            intent.putExtra("bundle", bundle);
            return intent;
        }
    }
}
