package com.star.livecloud.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.star.livecloud.R;
import com.star.livecloud.bean.WatermarkSettingInfoBean;
import com.star.livecloud.myview.FocusView;
import com.star.livecloud.utils.WatermarkSettingDBUtils;

import java.io.File;

/**
 * Video live: the live screen of LiveRadioActivity (start and end through "live", the room's chat,
 * visitors, goods and notice over its websocket) pushing the camera's picture with the resolution,
 * frame rate, bitrates, camera and orientation the caller chose, and the open watermarks kept on
 * the device at their corners, over the preview instead of the radio background. The focus frame,
 * laid over the screen, shows where it is tapped (the touch goes on to the views below);
 * "settings" opens the live-room settings. Started with the inherited RequestBuilder.
 */
public class LiveCameraActivity extends LiveRadioActivity {

    /** Set when the anchor ends the video live; RoomSetParamActivity then closes and resets it. */
    public static boolean ISPRESSBACK = false;
    /** Set when the room websocket cannot be opened; RoomSetParamActivity then closes and resets it. */
    public static boolean ISWEBSOCKETERROR = false;

    public static void startActivity(Context context, RequestBuilder builder) {
        Intent intent = builder.build(context).setClass(context, LiveCameraActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.loMainFrame).setVisibility(View.GONE);
        ViewGroup root = findViewById(R.id.fl_main_liveradio_activity);
        View overlay = getLayoutInflater().inflate(R.layout.activity_live_camera, root, false);
        root.addView(overlay);
        ((FocusView) overlay.findViewById(R.id.focus_livecamera)).setShow(true);
        overlay.findViewById(R.id.tv_setting_livecamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(LiveRoomSettingActivity.class);
            }
        });
    }

    /** The radio's settings, then the caller's picture settings, with video. */
    @Override
    void getExtraData() {
        super.getExtraData();
        Bundle b = getIntent().getBundleExtra("bundle");
        if (b == null) {
            return;
        }
        boolean portrait = b.getBoolean(SCREENORIENTATION);
        setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mAlivcLivePushConfig.setAudioOnly(false);
        mAlivcLivePushConfig.setResolution((AlivcResolutionEnum) b.getSerializable(VIDEO_RESOLUTION));
        mAlivcLivePushConfig.setCameraType((AlivcLivePushCameraTypeEnum) b.getSerializable(FRONT_CAMERA_FACING));
        mAlivcLivePushConfig.setFps((AlivcFpsEnum) b.getSerializable(FRAME_RATE));
        mAlivcLivePushConfig.setMinVideoBitrate(b.getInt(MIN_BITRATE));
        mAlivcLivePushConfig.setTargetVideoBitrate(b.getInt(TARGET_BITRATE));
        mAlivcLivePushConfig.setInitialVideoBitrate(b.getInt(INIT_BITRATE));
        mAlivcLivePushConfig.setPreviewOrientation(portrait ? AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT
                : AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT);
        WatermarkSettingInfoBean w = WatermarkSettingDBUtils.getPersonal();
        addWaterMark(w.getIs_anchor_open(), w.getWatermark_local_path(), w.getWatermark_location());
        addWaterMark(w.getIs_platform_open(), w.getPlatform_local_path(), w.getPlatform_watermark_location());
    }

    /** An open watermark's (flag stored +1) local picture at its corner: 1 top left, 2 top right,
     * 3 bottom left, 4 bottom right. */
    private void addWaterMark(int open, String path, int location) {
        if (open == 2 && path != null && new File(path).exists())
            mAlivcLivePushConfig.addWaterMark(path, location == 2 || location == 4 ? 0.8f : 0.05f,
                    location == 3 || location == 4 ? 0.85f : 0.05f, 0.15f);
    }

    @Override
    void onLiveTuichu() {
        ISPRESSBACK = true;
        super.onLiveTuichu();
    }

    @Override
    void onSocketError() {
        ISWEBSOCKETERROR = true;
    }
}
