// Plain stand-in for ShareSDK's WechatMoments platform (its name constant), written for this app.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
