// Plain stand-in for the Tencent self-update SDK's update listener, written for this app.
package com.tencent.tmselfupdatesdk;

import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

public interface ITMSelfUpdateListener {
    void onDownloadAppStateChanged(int state, int errorCode, String appId);

    void onDownloadAppProgressChanged(long receiveDataLen, long totalDataLen);

    void onUpdateInfoReceived(TMSelfUpdateUpdateInfo updateInfo);
}
