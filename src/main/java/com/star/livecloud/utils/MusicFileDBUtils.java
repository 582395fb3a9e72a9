package com.star.livecloud.utils;

import com.star.livecloud.bean.MusicBean;

import java.util.List;

import org.litepal.LitePal;

/**
 * The background-music playlist kept in LitePal: the tracks the anchor picked, matched by their
 * MediaStore id.
 */
public class MusicFileDBUtils {

    /** The stored tracks in the order they were added, or null when there are none. */
    public static List<MusicBean> getMusicFileDB() {
        List<MusicBean> list = LitePal.findAll(MusicBean.class);
        return list.isEmpty() ? null : list;
    }

    /** Stores the track once: an earlier row for the same file is replaced. */
    public static void addMusicFile(MusicBean bean) {
        deleteMusic(bean.getId());
        bean.save();
    }

    public static void deleteMusic(long id) {
        LitePal.deleteAll(MusicBean.class, "musicId = ?", String.valueOf(id));
    }
}
