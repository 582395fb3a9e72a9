package com.star.livecloud.bean;

/**
 * The reply of login: the user (errcode 1) or the servers to choose from (errcode 10108) in rs,
 * and the session id.
 */
public class AnchorLoginBean {

    public int errcode;
    public String msg;
    private String s_id;
    private Object rs;

    public String getS_id() {
        return s_id;
    }

    public Object getRs() {
        return rs;
    }
}
