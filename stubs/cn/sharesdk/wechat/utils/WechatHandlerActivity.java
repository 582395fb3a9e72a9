// Plain stand-in for ShareSDK's WechatHandlerActivity (base of the WeChat callback screen), written for this app. The hooks run only when called directly.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
