/*
 * Robolectric tests of the share sheet, opened with a fixed course id, title, image and link.
 * pick() taps one row, runs the posted main-looper work and then expects the sheet to finish with
 * RESULT_OK, returning its result intent. The platform shares are checked through the last
 * platform and share parameters recorded on ShareSDK's Platform. The mini-program share also needs
 * the backend and a signed-in user.
 */
package com.star.livecloud.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.star.livecloud.Backend;
import com.star.livecloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** The share sheet as its callers use it: share to a platform or as a mini program, copy the link, or return the QR code (request 421). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActionFenxiangTest {
    /**
     * Sent in as the QRCode extra, and expected back both as the shared URL and as the copied
     * text.
     */
    private static final String LINK = "http://127.0.0.1/files/course-101.html";

    /**
     * fromPreview set to true hides the QR-code row, as the last check of the first test shows.
     */
    private static ActionFenxiangActivity open(boolean fromPreview) {
        Intent i = new Intent().putExtra("sel_idx", "101").putExtra("title", "英语口语入门").putExtra("content", "每天十分钟")
                .putExtra("img_url", "http://127.0.0.1/files/c.png").putExtra("QRCode", LINK).putExtra("from_preview", fromPreview);
        return Robolectric.buildActivity(ActionFenxiangActivity.class, i).setup().get();
    }

    private static Intent pick(ActionFenxiangActivity a, int row) {
        a.findViewById(row).performClick();
        // Running the main looper lets any work the click posted finish before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void sharesTheLinkToEachPlatformCopiesItOrReturnsTheQrCode() {
        // The rows and names line up by index, so row i must share to platform name i.
        int[] rows = {R.id.llFxWechat, R.id.llFxWechatMoment, R.id.llFxQQ, R.id.llFxQQZone};
        String[] names = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME};
        for (int i = 0; i < rows.length; i++) {
            ActionFenxiangActivity a = open(false);
            // The default true means a missing extra fails the check; only an explicit false
            // passes for a platform share.
            assertFalse(pick(a, rows[i]).getBooleanExtra("showQRCode", true));
            assertEquals(names[i], Platform.lastSharePlatform);
            assertEquals(LINK, Platform.lastShareParams.getUrl());
            assertEquals("英语口语入门", Platform.lastShareParams.getTitle());
            assertEquals(a.getString(R.string.lbl_share_success), ShadowToast.getTextOfLatestToast());
        }
        ActionFenxiangActivity a = open(false);
        pick(a, R.id.llFxCopyLink);
        assertEquals(LINK, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // The QR row returns the course id renamed to selIdx, together with the link, and asks the
        // caller to show the code.
        Intent qr = pick(open(false), R.id.llFxQRCode);
        assertTrue(qr.getBooleanExtra("showQRCode", false));
        assertEquals("101", qr.getStringExtra("selIdx"));
        assertEquals(LINK, qr.getStringExtra("QRCode"));
        assertEquals(View.GONE, open(true).findViewById(R.id.llFxQRCode).getVisibility());
    }

    @Test
    public void sharesTheIdAsTheServersMiniProgram() throws Exception {
        // Unlike the other rows, the mini-program share asks the server first, so this test starts
        // the backend and signs in.
        Backend.start();
        Backend.signIn();
        ActionFenxiangActivity a = open(false);
        a.findViewById(R.id.llFxMini).performClick();
        Backend.await(a::isFinishing);
        assertEquals(Wechat.NAME, Platform.lastSharePlatform);
        assertEquals(11, Platform.lastShareParams.getShareType());
        // The page path sent with the share is built from the course id, 101.
        assertEquals("pages/live/index?id=101", ShareSDK.getPlatformDevInfo(Wechat.NAME).get("path"));
    }
}
