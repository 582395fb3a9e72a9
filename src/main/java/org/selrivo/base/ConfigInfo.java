package org.selrivo.base;

import com.star.livecloud.BuildConfig;

/**
 * Fixed values this build sends to the servers: the app type (the flavour) and the server id.
 */
public class ConfigInfo {

    public static String get_app_type() {
        return BuildConfig.FLAVOR;
    }

    public static int get_server_id() {
        return 1;
    }
}
