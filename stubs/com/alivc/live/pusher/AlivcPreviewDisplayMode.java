// Plain stand-in for the AliVC live pusher SDK (preview scaling mode), written for this app.
package com.alivc.live.pusher;

public enum AlivcPreviewDisplayMode {
    ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL
}
