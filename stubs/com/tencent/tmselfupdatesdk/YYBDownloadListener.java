// Plain stand-in for the Tencent self-update SDK's app-store (YYB) download listener, written for this app.
package com.tencent.tmselfupdatesdk;

public interface YYBDownloadListener {
    void onCheckDownloadYYBState(String packageName, int installState, long receiveDataLen, long totalDataLen);

    void onDownloadYYBStateChanged(String packageName, int state, int errorCode, String errorMsg);

    void onDownloadYYBProgressChanged(String packageName, long receiveDataLen, long totalDataLen);
}
