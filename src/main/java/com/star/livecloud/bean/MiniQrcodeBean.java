package com.star.livecloud.bean;

/**
 * Reply of mini_qrcode: the URL of the room's mini-program code image.
 */
public class MiniQrcodeBean {

    private String pic_url;

    public String getPic_url() {
        return pic_url;
    }
}
