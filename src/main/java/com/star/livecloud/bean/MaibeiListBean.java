package com.star.livecloud.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of get_maibei_list: one page of the products tied to a room.
 */
public class MaibeiListBean {

    private List<ProductBean> maibei_list = new ArrayList<>();

    public List<ProductBean> getMaibei_list() {
        return maibei_list;
    }
}
