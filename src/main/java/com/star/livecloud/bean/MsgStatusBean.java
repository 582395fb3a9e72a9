package com.star.livecloud.bean;

/**
 * Reply of get_member_msg_status: the message's delete status and the sender's say status ("1"
 * may speak, "2" muted).
 */
public class MsgStatusBean {

    private String delete_status;
    private String say_status;

    public String getDelete_status() {
        return delete_status;
    }

    public String getSay_status() {
        return say_status;
    }
}
