package com.star.livecloud.bean;

import java.util.List;

/**
 * The reply of multiple_upload_img: errcode, msg and in rs one entry per uploaded image with the
 * full URL it can be fetched from.
 */
public class FileBean {

    public int errcode;
    public String msg;
    private List<ImgBean> rs;

    public List<ImgBean> getRs() {
        return rs;
    }

    /** One uploaded image. */
    public static class ImgBean {
        private String complete_img_path;

        public String getComplete_img_path() {
            return complete_img_path;
        }
    }
}
