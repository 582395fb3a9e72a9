package com.star.livecloud.bean;

/**
 * The reply of get_resource_data: one lesson in res_data.
 */
public class ResourceDataBean {

    private DetailCorseBean res_data;

    public DetailCorseBean getRes_data() { return res_data; }
}
