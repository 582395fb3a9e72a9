package com.star.livecloud.utils;

import com.star.livecloud.bean.AppBaseBeanDB;

import org.litepal.LitePal;

import java.util.List;

/**
 * Reads and writes the one AppBaseBeanDB row.
 */
public class APPBaseDBUtils {

    /** The stored row, or null before app_get_baseinfo has been stored. */
    public static AppBaseBeanDB getAPPBaseDB() {
        List<AppBaseBeanDB> rows = LitePal.findAll(AppBaseBeanDB.class);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Writes the set fields over the stored row, or stores the bean as the first row. */
    public static void upData(AppBaseBeanDB base) {
        if (base.updateAll() == 0) {
            base.save();
        }
    }
}
