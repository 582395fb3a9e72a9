package org.selrivo.net;

import android.content.Context;

import com.star.livecloud.R;

import org.selrivo.base.MyUtil;

/**
 * Base URLs of the anchor and audience APIs. They are read at start from the server that
 * SelectServerActivity stored for the signed-in user (preference "server_url"), else from the
 * setting {@code R.string.server_url}.
 */
public class NetConfiguration {

    public static String anchor_server_api_baseurl;
    public static String audience_server_api_baseurl;
    public static String audience_server_apihome_baseurl;
    /** The WeChat OAuth API (sns/), answered by the same server. */
    public static String wx_api_baseurl;

    public static void init(Context context) {
        String chosen = MyUtil.getStringPreferences(context, "server_url");
        setServer(chosen.isEmpty() ? context.getString(R.string.server_url) : chosen);
    }

    public static void setServer(String serverUrl) {
        if (!serverUrl.endsWith("/")) {
            serverUrl += "/";
        }
        anchor_server_api_baseurl = serverUrl + "anchor/";
        audience_server_api_baseurl = serverUrl + "audience/";
        audience_server_apihome_baseurl = serverUrl + "home/";
        wx_api_baseurl = serverUrl + "sns/";
    }
}
