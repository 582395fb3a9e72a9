// Plain stand-in for the Tencent self-update SDK (an app-store update service), written for this app. It always reports no update.
package com.tencent.tmselfupdatesdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

public class TMSelfUpdateManager {
    private static final TMSelfUpdateManager INSTANCE = new TMSelfUpdateManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private ITMSelfUpdateListener listener;
    private YYBDownloadListener yybListener;

    public static TMSelfUpdateManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String mediaId, ITMSelfUpdateListener listener,
                     YYBDownloadListener yybListener, Bundle extra) {
        this.context = context == null ? null : context.getApplicationContext();
        this.listener = listener;
        this.yybListener = yybListener;
    }

    /**
     * Reports "no update": the info carries the installed version code and name, so the newest
     * version is the one already installed. Does nothing before init.
     */
    public void checkSelfUpdate() {
        if (context == null || listener == null) return;
        int code = 0;
        String name = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = pi.versionCode;
            name = pi.versionName;
        } catch (Exception e) {
            // code 0 is never newer than the installed version
        }
        final TMSelfUpdateUpdateInfo info = new TMSelfUpdateUpdateInfo(code, name, "");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ITMSelfUpdateListener l = listener;
                if (l != null) l.onUpdateInfoReceived(info);
            }
        });
    }

    /** There is never an update to download, so nothing happens. */
    public void startSelfUpdate(boolean useYYB) {
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
        yybListener = null;
        context = null;
    }
}
