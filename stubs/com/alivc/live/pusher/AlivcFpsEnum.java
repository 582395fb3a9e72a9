// Plain stand-in for the AliVC live pusher SDK (push frame rate), written for this app.
package com.alivc.live.pusher;

public enum AlivcFpsEnum {
    FPS_8, FPS_25
}
