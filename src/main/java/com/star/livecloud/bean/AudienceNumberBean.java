package com.star.livecloud.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of get_audience_list: the room's total visitor count and one page of visitors.
 */
public class AudienceNumberBean {

    private String total_num;
    private List<LiveVisterBean> audience_list = new ArrayList<>();

    public String getTotal_num() {
        return total_num;
    }

    public List<LiveVisterBean> getAudience_list() {
        return audience_list;
    }
}
