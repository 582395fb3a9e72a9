package com.star.livecloud.utils;

/**
 * One gift to animate (LPAnimationManager): the sender's name and avatar, how many, the gift's
 * meaning and its picture.
 */
public class AnimMessage {

    private final String userName;
    private final String headUrl;
    private final int giftNum;
    private final String meaning;
    private final String giftImgUrl;

    public AnimMessage(String userName, String headUrl, int giftNum, String meaning, String giftImgUrl) {
        this.userName = userName;
        this.headUrl = headUrl;
        this.giftNum = giftNum;
        this.meaning = meaning;
        this.giftImgUrl = giftImgUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getGiftImgUrl() {
        return giftImgUrl;
    }
}
