// Plain stand-in for ShareSDK's entry class (platform lookup and developer info), written for this app.
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> PLATFORMS = new HashMap<>();
    private static final HashMap<String, HashMap<String, Object>> DEV_INFO = new HashMap<>();

    /** One Platform per name; null for a null name. */
    public static synchronized Platform getPlatform(String name) {
        if (name == null) return null;
        Platform p = PLATFORMS.get(name);
        if (p == null) {
            p = new Platform(name);
            PLATFORMS.put(name, p);
        }
        return p;
    }

    public static synchronized void setPlatformDevInfo(String name, HashMap<String, Object> info) {
        DEV_INFO.put(name, info);
    }

    /** The info last given to setPlatformDevInfo for this name, for inspection. */
    public static synchronized HashMap<String, Object> getPlatformDevInfo(String name) {
        return DEV_INFO.get(name);
    }
}
