package com.star.livecloud.bean;

/**
 * A visitor who has just come into the live room, for the "X came in" banner: avatar URL and
 * name.
 */
public class LiveSignBean {

    private String imagel;
    private String name;

    public String getImagel() {
        return imagel;
    }

    public void setImagel(String imagel) {
        this.imagel = imagel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
