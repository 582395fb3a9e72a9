// Plain stand-in for the AliVC live pusher SDK (push settings), written for this app. It only keeps the values.
package com.alivc.live.pusher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlivcLivePushConfig {
    /**
     * Every field starts at the Java default (zero, null or false) and none can be read back,
     * whereas the SDK's config starts with its own defaults, such as a preset resolution and frame
     * rate.
     */
    private int connectRetryCount;
    private int connectRetryInterval;
    private AlivcResolutionEnum resolution;
    private AlivcLivePushCameraTypeEnum cameraType;
    private AlivcFpsEnum fps;
    private AlivcQualityModeEnum qualityMode;
    private int minVideoBitrate;
    private int targetVideoBitrate;
    private int initialVideoBitrate;
    private AlivcPreviewOrientationEnum previewOrientation;
    private boolean audioOnly;
    private final List<List<Object>> waterMarks = new ArrayList<>();

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    public void setConnectRetryInterval(int intervalMs) {
        connectRetryInterval = intervalMs;
    }

    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    public void setCameraType(AlivcLivePushCameraTypeEnum cameraType) {
        this.cameraType = cameraType;
    }

    public void setFps(AlivcFpsEnum fps) {
        this.fps = fps;
    }

    public void setQualityMode(AlivcQualityModeEnum qualityMode) {
        this.qualityMode = qualityMode;
    }

    public void setMinVideoBitrate(int kbps) {
        minVideoBitrate = kbps;
    }

    public void setTargetVideoBitrate(int kbps) {
        targetVideoBitrate = kbps;
    }

    public void setInitialVideoBitrate(int kbps) {
        initialVideoBitrate = kbps;
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) {
        previewOrientation = orientation;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    /** x, y: the picture's top left corner, width: its width, each a fraction of the screen. */
    public void addWaterMark(String path, float x, float y, float width) {
        waterMarks.add(Arrays.<Object>asList(path, x, y, width));
    }
}
