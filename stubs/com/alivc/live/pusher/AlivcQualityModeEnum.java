// Plain stand-in for the AliVC live pusher SDK (bitrate quality mode), written for this app.
package com.alivc.live.pusher;

public enum AlivcQualityModeEnum {
    QM_CUSTOM
}
