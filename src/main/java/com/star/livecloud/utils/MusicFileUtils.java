package com.star.livecloud.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.star.livecloud.bean.MusicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the music files on the device from the MediaStore (needs the storage read permission).
 */
public class MusicFileUtils {

    /**
     * All music files sorted by title, narrowed by selection (a MediaStore where clause, null for
     * all). Returns null when there are none or they cannot be read.
     */
    public static List<MusicBean> getAllMediaList(Context context, String selection) {
        String where = MediaStore.Audio.Media.IS_MUSIC + " != 0" + (selection == null ? "" : " AND (" + selection + ")");
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA};
        List<MusicBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    columns, where, null, MediaStore.Audio.Media.TITLE);
            while (cursor != null && cursor.moveToNext()) {
                MusicBean bean = new MusicBean();
                bean.setId(cursor.getLong(0));
                bean.setName(cursor.getString(1));
                bean.setSinger(cursor.getString(2));
                bean.setmPath(cursor.getString(3));
                list.add(bean);
            }
        } catch (RuntimeException e) {
            // no permission or no media provider: nothing to list
        } finally {
            if (cursor != null) cursor.close();
        }
        return list.isEmpty() ? null : list;
    }
}
