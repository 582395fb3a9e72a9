package com.star.livecloud.bean;

/**
 * Reply of get_app_version: errcode 0 means no update; otherwise data describes the new version.
 */
public class AppVersionBean {

    public int errcode;
    public String msg;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String download_type;
        private int version;
        private String version_des;
        private String download_url;

        /** "1": download the APK from download_url; anything else: the app store's self-update. */
        public String getDownload_type() {
            return download_type;
        }

        public int getVersion() {
            return version;
        }

        public String getVersion_des() {
            return version_des;
        }

        public String getDownload_url() {
            return download_url;
        }
    }
}
