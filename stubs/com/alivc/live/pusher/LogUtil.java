// Plain stand-in for the AliVC live pusher SDK (its log helper), written for this app.
package com.alivc.live.pusher;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
