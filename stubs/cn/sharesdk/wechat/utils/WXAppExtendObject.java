// Plain stand-in for ShareSDK's WeChat app-extend media object, written for this app.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
