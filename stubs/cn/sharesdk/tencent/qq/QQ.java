// Plain stand-in for ShareSDK's QQ platform (its name constant), written for this app.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
