package com.star.livecloud.bean;

/**
 * The plain reply of the anchor API: errcode (1 is success) and msg, with the optional values
 * that some calls add.
 */
public class ResponseBean {

    public int errcode;
    public String msg;
    private String is_zbxslll;

    public String getIs_zbxslll() {
        return is_zbxslll;
    }
}
