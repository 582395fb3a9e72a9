// Plain stand-in for the AliVC live pusher SDK (camera facing), written for this app.
package com.alivc.live.pusher;

public enum AlivcLivePushCameraTypeEnum {
    CAMERA_TYPE_FRONT
}
