// Plain stand-in for the AliVC live pusher SDK (preview surface state), written for this app.
package com.alivc.live.pusher;

public enum SurfaceStatus {
    UNINITED, CREATED, CHANGED, DESTROYED, RECREATED
}
