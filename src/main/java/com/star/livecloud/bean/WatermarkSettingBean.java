/*
 * Mirrors the get_watermark reply. errcode and msg are public fields read directly, and the
 * settings sit in the nested Rs returned by getRs, which stays null unless the reply was mapped
 * into it.
 */
package com.star.livecloud.bean;

/**
 * Reply of get_watermark: whether the anchor's and the platform's watermarks are on, where they
 * sit, and their image URLs.
 */
public class WatermarkSettingBean {

    public int errcode;
    public String msg;
    private Rs rs;

    public Rs getRs() {
        return rs;
    }

    /**
     * Rs has no setters, so its values arrive only by reflective mapping; an int flag or location
     * that was never filled reads as 0.
     */
    public static class Rs {
        private int is_anchor_open;
        private int is_platform_open;
        private int platform_watermark_location;
        private int watermark_location;
        private String platform_watermark_img;
        private String watermark_img;

        public int getIs_anchor_open() {
            return is_anchor_open;
        }

        public int getIs_platform_open() {
            return is_platform_open;
        }

        public int getPlatform_watermark_location() {
            return platform_watermark_location;
        }

        public int getWatermark_location() {
            return watermark_location;
        }

        public String getPlatform_watermark_img() {
            return platform_watermark_img;
        }

        public String getWatermark_img() {
            return watermark_img;
        }
    }
}
