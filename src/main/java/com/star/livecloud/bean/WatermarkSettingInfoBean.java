/*
 * Keeps the last known watermark settings on the device as an ORM row with a setter for every
 * field, so each value of the server reply can be copied in and then updated piece by piece.
 */
package com.star.livecloud.bean;

import org.litepal.crud.LitePalSupport;

/**
 * The watermark settings kept on the device in one row: the server's flags stored +1 (so that 0
 * stays "never set"), the positions, and the logo URLs with the paths of their local copies.
 */
public class WatermarkSettingInfoBean extends LitePalSupport {

    /**
     * Example of the +1 rule: a server is_anchor_open of 0 is stored as 1 and a 1 is stored as 2,
     * so a reader subtracts 1, and a stored 0 means no value was ever saved.
     */
    private int is_anchor_open;
    private int is_platform_open;
    private int platform_watermark_location;
    private int watermark_location;
    private String platform_watermark_img;
    /**
     * platform_local_path belongs with platform_watermark_img, as watermark_local_path belongs
     * with watermark_img. When a URL is changed, update or clear its path as well, or the local
     * file no longer matches it.
     */
    private String platform_local_path;
    private String watermark_img;
    private String watermark_local_path;

    public int getIs_anchor_open() {
        return is_anchor_open;
    }

    public void setIs_anchor_open(int is_anchor_open) {
        this.is_anchor_open = is_anchor_open;
    }

    public int getIs_platform_open() {
        return is_platform_open;
    }

    public void setIs_platform_open(int is_platform_open) {
        this.is_platform_open = is_platform_open;
    }

    public int getPlatform_watermark_location() {
        return platform_watermark_location;
    }

    public void setPlatform_watermark_location(int platform_watermark_location) {
        this.platform_watermark_location = platform_watermark_location;
    }

    public int getWatermark_location() {
        return watermark_location;
    }

    public void setWatermark_location(int watermark_location) {
        this.watermark_location = watermark_location;
    }

    public String getPlatform_watermark_img() {
        return platform_watermark_img;
    }

    public void setPlatform_watermark_img(String platform_watermark_img) {
        this.platform_watermark_img = platform_watermark_img;
    }

    public String getPlatform_local_path() {
        return platform_local_path;
    }

    public void setPlatform_local_path(String platform_local_path) {
        this.platform_local_path = platform_local_path;
    }

    public String getWatermark_img() {
        return watermark_img;
    }

    public void setWatermark_img(String watermark_img) {
        this.watermark_img = watermark_img;
    }

    public String getWatermark_local_path() {
        return watermark_local_path;
    }

    public void setWatermark_local_path(String watermark_local_path) {
        this.watermark_local_path = watermark_local_path;
    }
}
