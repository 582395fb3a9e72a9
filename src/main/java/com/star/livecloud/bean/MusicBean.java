package com.star.livecloud.bean;

import org.litepal.crud.LitePalSupport;

/**
 * An audio file on the device (MediaStore id, title, artist, path). The tracks chosen for the
 * background-music playlist are stored as LitePal rows by MusicFileDBUtils. select (chosen in the
 * add list) and click (now playing) are screen state and are not stored.
 */
public class MusicBean extends LitePalSupport {

    private long musicId;
    private String name;
    private String singer;
    private String mPath;
    private transient boolean select;
    private transient boolean click;

    /** The MediaStore id of the file, not the LitePal row id. */
    public long getId() {
        return musicId;
    }

    public void setId(long id) {
        this.musicId = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
