/*
 * Stores the signed-in user as an ORM-backed row. At login the full constructor fills every field
 * except is_zbxslll in one go, and the few setters later change single values, such as the
 * language or the watermark flag. The setters only change the object in memory; the stored row
 * changes only when a LitePalSupport save or update is called on it.
 */
package com.star.livecloud.bean;

import org.litepal.crud.LitePalSupport;

/**
 * The signed-in user, kept in one row. After logout only language, userName, loginType (2 is an
 * anchor) and userPhone stay.
 */
public class UserBeanDB extends LitePalSupport {

    private String uuid;
    private String userIdx;
    private String loginName;
    private String password;
    private String payPwd;
    private String userIcon;
    private String oauthToken;
    private String userPhone;
    /**
     * isPayPwdSet is a primitive boolean, so it defaults to false when it is not given.
     */
    private boolean isPayPwdSet;
    private String realMoney;
    private String status;
    private String liveType;
    private String mType;
    private String tutorName;
    private String sessionId;
    private String userName;
    private String websocketSId;
    /**
     * loginType is an int, so a row whose type was never set reads back as 0.
     */
    private int loginType;
    private String language;
    private String c_id;
    private String socketUrl;
    private String is_set_watermark;
    private String vertical_cover_url;
    private String name;
    /**
     * is_zbxslll is not a constructor parameter, so a freshly built row holds null here until
     * setIs_zbxslll is called.
     */
    private String is_zbxslll;

    /**
     * The no-argument constructor lets the ORM instantiate rows when it reads them back from the
     * database.
     */
    public UserBeanDB() {
    }

    /**
     * Takes 24 values by position, most of them Strings, in the same order as the fields above.
     * Two swapped arguments still compile and silently land in the wrong columns.
     */
    public UserBeanDB(String uuid, String userIdx, String loginName, String password, String payPwd,
                      String userIcon, String oauthToken, String userPhone, boolean isPayPwdSet,
                      String realMoney, String status, String liveType, String mType, String tutorName,
                      String sessionId, String userName, String websocketSId, int loginType,
                      String language, String c_id, String socketUrl, String is_set_watermark,
                      String vertical_cover_url, String name) {
        this.uuid = uuid;
        this.userIdx = userIdx;
        this.loginName = loginName;
        this.password = password;
        this.payPwd = payPwd;
        this.userIcon = userIcon;
        this.oauthToken = oauthToken;
        this.userPhone = userPhone;
        this.isPayPwdSet = isPayPwdSet;
        this.realMoney = realMoney;
        this.status = status;
        this.liveType = liveType;
        this.mType = mType;
        this.tutorName = tutorName;
        this.sessionId = sessionId;
        this.userName = userName;
        this.websocketSId = websocketSId;
        this.loginType = loginType;
        this.language = language;
        this.c_id = c_id;
        this.socketUrl = socketUrl;
        this.is_set_watermark = is_set_watermark;
        this.vertical_cover_url = vertical_cover_url;
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUserIdx() {
        return userIdx;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getTutorName() {
        return tutorName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWebsocketSId() {
        return websocketSId;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSocketUrl() {
        return socketUrl;
    }

    public void setIs_set_watermark(String is_set_watermark) {
        this.is_set_watermark = is_set_watermark;
    }

    /** Whether the live shows the traffic (online count) alert, "0" or "1" (get_is_zbxslll). */
    public void setIs_zbxslll(String is_zbxslll) {
        this.is_zbxslll = is_zbxslll;
    }

    public String getName() {
        return name;
    }
}
