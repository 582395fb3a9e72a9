/*
 * Holds one lesson as the server sends it. Every field is a string except maibei_num and
 * liveintro_json, so codes such as type and status are compared as text. id is the only field with
 * a setter.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

/**
 * One lesson (resource) of a course. type: 2 video live, 3/4 video, 8 voice live, 9/10 audio;
 * status: 2 ended, 3 banned, 4 cancelled. Serializable: the lesson editor gets it as "live_bean".
 */
public class DetailCorseBean implements Serializable {

    private String id;
    private String type;
    private String status;
    private String res_status;
    private String cover;
    private String title;
    private String avg_score;
    private String readings;
    private String starttime;
    private String evaluate_num;
    private String evaluate_url;
    /** -1 (read as Double -1.0) when the introduction is a web page, otherwise the intro object. */
    private Object liveintro_json;
    private String show_intro_url;
    private String videourl;
    private String screen_type;
    private String rtmpurl;
    private String share_intro;
    private String share_url;
    /**
     * An int, so when no value is set it reads as 0.
     */
    private int maibei_num;
    private String inform_data;
    private String manage_url;

    public String getId() { return id; }
    /**
     * The only setter; every other value stays as read.
     */
    public void setId(String id) { this.id = id; }
    public String getType() { return type; }
    public String getStatus() { return status; }
    public String getRes_status() { return res_status; }
    public String getCover() { return cover; }
    public String getTitle() { return title; }
    public String getAvg_score() { return avg_score; }
    public String getReadings() { return readings; }
    public String getStarttime() { return starttime; }
    public String getEvaluate_num() { return evaluate_num; }
    public String getEvaluate_url() { return evaluate_url; }
    /**
     * Callers must check the runtime type: a Double means the introduction is the web page at
     * show_intro_url, anything else is the intro object.
     */
    public Object getLiveintro_json() { return liveintro_json; }
    public String getShow_intro_url() { return show_intro_url; }
    public String getVideourl() { return videourl; }
    public String getScreen_type() { return screen_type; }
    public String getRtmpurl() { return rtmpurl; }
    public String getShare_intro() { return share_intro; }
    public String getShare_url() { return share_url; }
    public int getMaibei_num() { return maibei_num; }
    public String getInform_data() { return inform_data; }
    public String getManage_url() { return manage_url; }
}
