package com.star.livecloud.bean;

/**
 * Reply of share_mini: info "config" shares as a mini program (path, user_name), "picture" shares
 * the image pic_url. Also read as the plain reply of set_power_say.
 */
public class ShareMiniBean {

    private String info;
    private String path;
    private String user_name;
    private String pic_url;

    public String getInfo() {
        return info;
    }

    public String getPath() {
        return path;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPic_url() {
        return pic_url;
    }
}
