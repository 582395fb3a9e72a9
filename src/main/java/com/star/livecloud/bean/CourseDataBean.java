package com.star.livecloud.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One course (get_course_data's course_data). Serializable: the course editor gets it as the
 * extra "data". needpay: 1 paid, 2 student, 3 member; status "1" lets lessons be added.
 */
public class CourseDataBean implements Serializable {

    @SerializedName("id")
    private String idX;
    private String title;
    private String pic_cover;
    private String status;
    private String label1;
    private String label2;
    private String label1_name;
    private String label2_name;
    private int needpay;
    private int pay;
    /** The price as the server wrote it, so Gson writes it back as a plain number. */
    private BigDecimal money;
    /** The introduction object: {head_content, contents:[{content, complete_img_path}]}. */
    private Object brief_info_json;
    private String share_intro;
    private String share_url;

    public String getIdX() { return idX; }
    public String getTitle() { return title; }
    public String getPic_cover() { return pic_cover; }
    public String getStatus() { return status; }
    public String getLabel1() { return label1; }
    public String getLabel2() { return label2; }
    public String getLabel1_name() { return label1_name; }
    public String getLabel2_name() { return label2_name; }
    public int getNeedpay() { return needpay; }
    public int getPay() { return pay; }
    public Object getMoney() { return money; }
    public Object getBrief_info_json() { return brief_info_json; }
    public String getShare_intro() { return share_intro; }
    public String getShare_url() { return share_url; }
}
