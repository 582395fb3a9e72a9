// Plain stand-in for ShareSDK's Wechat platform (its name constant), written for this app.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
