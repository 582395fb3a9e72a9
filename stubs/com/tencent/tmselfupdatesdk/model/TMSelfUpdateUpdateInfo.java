// Plain stand-in for the Tencent self-update SDK's update info, written for this app.
package com.tencent.tmselfupdatesdk.model;

public class TMSelfUpdateUpdateInfo {
    public int versioncode;
    public String versionname;
    private final String newFeature;

    public TMSelfUpdateUpdateInfo(int versioncode, String versionname, String newFeature) {
        this.versioncode = versioncode;
        this.versionname = versionname;
        this.newFeature = newFeature;
    }

    public String getNewFeature() {
        return newFeature;
    }
}
