package com.star.livecloud.bean;

/**
 * The reply of get_protocol: whether the user agreed already, and the agreement text.
 */
public class GetProtocoBean {

    private Rs rs;

    public Rs getRs() {
        return rs;
    }

    public static class Rs {
        private String protocol_isagree;
        private String website_agreement;

        public String getProtocol_isagree() {
            return protocol_isagree;
        }

        public String getWebsite_agreement() {
            return website_agreement;
        }
    }
}
