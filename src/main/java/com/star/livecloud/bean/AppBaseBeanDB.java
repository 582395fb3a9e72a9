/*
 * Each private field is a LitePal column, read back through its getter. c_id is the only value
 * this class lets code change, before the row is saved again.
 */
package com.star.livecloud.bean;

import org.litepal.crud.LitePalSupport;

/**
 * The app's base information from app_get_baseinfo, kept in one row.
 */
public class AppBaseBeanDB extends LitePalSupport {

    private String system_bind_type;
    private String logo;
    private String master_protocol_url;
    private String index_url;
    private String is_safetychain;
    private String safetychain_url;
    private String c_id;

    public String getSystem_bind_type() {
        return system_bind_type;
    }

    public String getLogo() {
        return logo;
    }

    public String getMaster_protocol_url() {
        return master_protocol_url;
    }

    public String getIndex_url() {
        return index_url;
    }

    public String getIs_safetychain() {
        return is_safetychain;
    }

    public String getSafetychain_url() {
        return safetychain_url;
    }

    public String getC_id() {
        return c_id;
    }

    /**
     * The only setter, so c_id is the one column callers can rewrite on the stored row.
     */
    public void setC_id(String c_id) {
        this.c_id = c_id;
    }
}
