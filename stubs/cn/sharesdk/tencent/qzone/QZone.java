// Plain stand-in for ShareSDK's QZone platform (its name constant), written for this app.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
