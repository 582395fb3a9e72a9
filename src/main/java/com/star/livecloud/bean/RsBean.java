/*
 * Carries the signed-in anchor's account values from the login reply. Every field is a public
 * String, read either directly or through a getter that returns it unchanged, with no setters,
 * checks or conversions.
 */
package com.star.livecloud.bean;

/**
 * The signed-in anchor in the login reply's rs.
 */
public class RsBean {

    public String uuid;
    public String user_id;
    public String login_name;
    public String payPwd;
    public String headimgurl;
    public String oauthToken;
    public String phone;
    /**
     * realMoney is text, so parse it before any arithmetic; it is null if it was never filled.
     */
    public String realMoney;
    public String status;
    /**
     * live_type, m_type and status are codes kept as strings, so compare them as text.
     */
    public String live_type;
    public String m_type;
    public String ws_name;
    public String is_set_watermark;
    public String vertical_cover_url;
    public String name;

    public String getUuid() {
        return uuid;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getLogin_name() {
        return login_name;
    }

    public String getPayPwd() {
        return payPwd;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getOauthToken() {
        return oauthToken;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealMoney() {
        return realMoney;
    }

    public String getStatus() {
        return status;
    }

    public String getLive_type() {
        return live_type;
    }

    public String getM_type() {
        return m_type;
    }

    public String getWs_name() {
        return ws_name;
    }

    public String getIs_set_watermark() {
        return is_set_watermark;
    }

    public String getVertical_cover_url() {
        return vertical_cover_url;
    }

    public String getName() {
        return name;
    }
}
