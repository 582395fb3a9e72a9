// Plain stand-in for the AliVC live pusher (camera/microphone push to an rtmp URL), written for this app. No camera, microphone or network is used.
package com.alivc.live.pusher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

public class AlivcLivePusher {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private AlivcLivePushConfig config;
    /**
     * The network and error listeners are only stored and never called by this pusher, whereas the
     * SDK calls them on network changes and failures.
     */
    private AlivcLivePushNetworkListener networkListener;
    private AlivcLivePushErrorListener errorListener;
    private AlivcLivePushInfoListener infoListener;
    private AlivcLivePushBGMListener bgmListener;
    private AlivcPreviewDisplayMode previewMode;
    private String pushUrl;
    private boolean previewing;
    private boolean pushing;
    private boolean mute;
    private String bgmPath;
    private boolean bgmLoop;
    private int bgmVolume = 50;
    private boolean bgmPaused;
    /** The pusher made last (a device runs one at a time), for inspection. */
    public static volatile AlivcLivePusher last;

    public AlivcLivePusher() {
        last = this;
    }

    public void init(Context context, AlivcLivePushConfig config) {
        this.context = context;
        this.config = config;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        networkListener = listener;
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        errorListener = listener;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        infoListener = listener;
    }

    public void setLivePushBGMListener(AlivcLivePushBGMListener listener) {
        bgmListener = listener;
    }

    public void setPreviewMode(AlivcPreviewDisplayMode mode) {
        previewMode = mode;
    }

    public void startPreviewAysnc(SurfaceView surfaceView) {
        // The surfaceView is ignored and no frames ever arrive, whereas the SDK draws the camera
        // preview into that view.
        previewing = true;
        postInfo(INFO_PREVIEW_STARTED);
    }

    public void stopPreview() {
        if (!previewing) return;
        previewing = false;
        postInfo(INFO_PREVIEW_STOPPED);
    }

    /** Records the URL and reports the push as started; nothing is sent anywhere. */
    public void startPush(String url) {
        pushUrl = url;
        pushing = true;
        postInfo(INFO_PUSH_STARTED);
    }

    public boolean isPushing() {
        return pushing;
    }

    /** The URL given to the last startPush, for inspection. */
    public String getPushUrl() {
        return pushUrl;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isMute() {
        return mute;
    }

    /** The background track playing (or paused), null when none. */
    public String getBgmPath() {
        return bgmPath;
    }

    public boolean isBgmPaused() {
        return bgmPaused;
    }

    public boolean isBgmLoop() {
        return bgmLoop;
    }

    public int getBgmVolume() {
        return bgmVolume;
    }

    /** The listener the network events (poor, recovery, reconnect) go to, to play them. */
    public AlivcLivePushNetworkListener getLivePushNetworkListener() {
        return networkListener;
    }

    /** The current background track reaches its end: it starts again when looping, else stops. */
    public void completeBGM() {
        if (!bgmLoop) bgmPath = null;
        AlivcLivePushBGMListener l = bgmListener;
        if (l != null) l.onCompleted();
    }

    public void stopPush() {
        if (!pushing) return;
        pushing = false;
        postInfo(INFO_PUSH_STOPPED);
    }

    public void destroy() {
        pushing = false;
        previewing = false;
        mainHandler.removeCallbacksAndMessages(null);
        networkListener = null;
        errorListener = null;
        infoListener = null;
        bgmListener = null;
        context = null;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void startBGMAsync(String path) {
        bgmPath = path;
        bgmPaused = false;
        postBgm(BGM_STARTED);
    }

    public void stopBGMAsync() {
        bgmPath = null;
        bgmPaused = false;
        postBgm(BGM_STOPPED);
    }

    public void pauseBGM() {
        bgmPaused = bgmPath != null;
        postBgm(BGM_PAUSED);
    }

    public void resumeBGM() {
        bgmPaused = false;
        postBgm(BGM_RESUMED);
    }

    public void setBGMLoop(boolean loop) {
        bgmLoop = loop;
    }

    public void setBGMVolume(int volume) {
        bgmVolume = volume;
    }

    private static final int INFO_PREVIEW_STARTED = 1, INFO_PREVIEW_STOPPED = 2,
            INFO_PUSH_STARTED = 3, INFO_PUSH_STOPPED = 4;
    private static final int BGM_STARTED = 1, BGM_STOPPED = 2, BGM_PAUSED = 3, BGM_RESUMED = 4;

    private void postInfo(final int event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AlivcLivePushInfoListener l = infoListener;
                if (l == null) return;
                // Only these four info events are ever posted, so onFirstFramePreviewed,
                // onDropFrame and the bitrate and fps adjustments never fire here, unlike in the
                // SDK.
                switch (event) {
                    case INFO_PREVIEW_STARTED: l.onPreviewStarted(AlivcLivePusher.this); break;
                    case INFO_PREVIEW_STOPPED: l.onPreviewStoped(AlivcLivePusher.this); break;
                    case INFO_PUSH_STARTED: l.onPushStarted(AlivcLivePusher.this); break;
                    case INFO_PUSH_STOPPED: l.onPushStoped(AlivcLivePusher.this); break;
                }
            }
        });
    }

    private void postBgm(final int event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AlivcLivePushBGMListener l = bgmListener;
                if (l == null) return;
                // onProgress is never called here, while the SDK reports the background track's
                // playback progress.
                switch (event) {
                    case BGM_STARTED: l.onStarted(); break;
                    case BGM_STOPPED: l.onStoped(); break;
                    case BGM_PAUSED: l.onPaused(); break;
                    case BGM_RESUMED: l.onResumed(); break;
                }
            }
        });
    }
}
