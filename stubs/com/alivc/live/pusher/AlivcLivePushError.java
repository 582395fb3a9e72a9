// Plain stand-in for the AliVC live pusher SDK (an error report), written for this app.
package com.alivc.live.pusher;

public class AlivcLivePushError {
    private final String msg;

    public AlivcLivePushError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
