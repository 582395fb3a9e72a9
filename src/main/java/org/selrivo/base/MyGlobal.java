/*
 * Starts the app-wide libraries once per process and holds state that other code reads through the
 * Application object or through the static getContext. onCreate stores the application context
 * first, then sets up networking, the cache path and the screen width, and then the database, HTTP
 * client, dialog and push libraries. The push intent service is registered only after the push
 * manager has been initialized.
 */
package org.selrivo.base;

import android.app.Application;
import android.content.Context;

import com.hss01248.dialog.StyledDialog;
import com.igexin.sdk.PushManager;
import com.lzy.okgo.OkGo;
import com.star.livecloud.service.GetuiPushIntentService;

import org.litepal.LitePal;
import org.selrivo.items.RoomItem;
import org.selrivo.net.NetConfiguration;

import java.util.ArrayList;

/**
 * The Application: keeps the shared state that screens and parsers read, and starts the
 * libraries (Getui push with GetuiPushIntentService among them) once.
 */
public class MyGlobal extends Application {

    private static Context context;

    public static String cache_path;

    public String PHPSESSID;
    public String retState = "";
    public String retMsg = "";
    public boolean isMore;
    public int loginType;
    /**
     * Screen width in pixels, set once in onCreate.
     */
    public int SCR_WIDTH;

    public ArrayList<RoomItem> arrayRoom2 = new ArrayList<>();
    public ArrayList<RoomItem> arrayRoom3 = new ArrayList<>();

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getContext returns null.
        context = getApplicationContext();
        NetConfiguration.init(this);
        MyUtil.setCachePath(this);
        SCR_WIDTH = MyUtil.getDisPlayWidth(this);
        LitePal.initialize(this);
        OkGo.getInstance().init(this);
        StyledDialog.init(this);
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, GetuiPushIntentService.class);
    }
}
