package com.star.livecloud.utils;

import com.star.livecloud.bean.WatermarkSettingInfoBean;

import org.litepal.LitePal;

import java.util.List;

/**
 * Reads and writes the one WatermarkSettingInfoBean row.
 */
public class WatermarkSettingDBUtils {

    /** The stored row; an empty row is stored the first time. */
    public static WatermarkSettingInfoBean getPersonal() {
        List<WatermarkSettingInfoBean> rows = LitePal.findAll(WatermarkSettingInfoBean.class);
        if (!rows.isEmpty()) {
            return rows.get(0);
        }
        WatermarkSettingInfoBean personal = new WatermarkSettingInfoBean();
        personal.save();
        return personal;
    }

    /** Writes every field of the row got from getPersonal. */
    public static void upData(WatermarkSettingInfoBean personal) {
        personal.save();
    }
}
