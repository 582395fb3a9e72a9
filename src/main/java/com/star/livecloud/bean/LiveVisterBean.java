package com.star.livecloud.bean;

/**
 * One visitor of a room, an item of get_audience_list's audience_list. say_status "1" may speak,
 * "2" is muted.
 */
public class LiveVisterBean {

    private String member_id;
    private String name;
    private String headimgurl;
    private String say_status;

    public String getMember_id() {
        return member_id;
    }

    public String getName() {
        return name;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getSay_status() {
        return say_status;
    }

    public void setSay_status(String say_status) {
        this.say_status = say_status;
    }
}
