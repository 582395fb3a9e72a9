/*
 * Robolectric tests of LiveCameraEndActivity. The activity is built with no intent; open first
 * writes the live id, title, content and share URL into preferences. The first test uses
 * Backend.Viewer to add two viewers, a like and a reward to a fresh live, then checks the counts,
 * sharing to two platforms and closing. The second test starts with an empty live id and retries
 * after storing one.
 */
package com.star.livecloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.star.livecloud.Backend;
import com.star.livecloud.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.selrivo.base.MyUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class LiveCameraEndTest {

    @Before
    public void signIn() {
        Backend.start();
        Backend.signIn();
    }

    static LiveCameraEndActivity open(String liveId) {
        Application app = RuntimeEnvironment.getApplication();
        // Preferences are the only input here, because the activity is built without extras, so
        // they are written before setup.
        MyUtil.putStringPreferences(app, "selLiveID", liveId);
        MyUtil.putStringPreferences(app, "selTitle", "口语课第一讲");
        MyUtil.putStringPreferences(app, "selContent", "来听课");
        MyUtil.putStringPreferences(app, "selQRCode", "http://share.example/live/" + liveId);
        return Robolectric.buildActivity(LiveCameraEndActivity.class).setup().get();
    }

    static String text(LiveCameraEndActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void endScreenShowsTheLivesNumbersSharesAndCloses() throws Exception {
        // Two viewers, one like and one reward with unit_price 6.6 must show as watch count 2,
        // like count 1 and reward 6.60, with two decimals.
        String live = "end" + System.nanoTime();
        Backend.Viewer v = new Backend.Viewer(live, "v1" + live, "甲");
        new Backend.Viewer(live, "v2" + live, "乙");
        v.send("{\"type\":\"radio_like\"}");
        v.send("{\"type\":\"radio_reward\",\"content_type\":\"7\",\"unit_price\":\"6.6\"}");
        // Waiting until the reward is echoed back to the viewer ensures the server has it before
        // the end screen is opened.
        Backend.await(() -> v.got.stream().anyMatch(m -> m.contains("radio_reward")));
        LiveCameraEndActivity a = open(live);
        Backend.await(() -> "2".equals(text(a, R.id.tv_watchcount_liveend_activity)));
        assertEquals("1", text(a, R.id.tv_likecount_liveend_activity));
        assertEquals("6.60", text(a, R.id.tv_rewardcount_liveend_activity));
        assertEquals("口语课第一讲", text(a, R.id.tv_livename_liveend_activity));
        assertEquals(View.GONE, a.findViewById(R.id.llNoResult).getVisibility());

        // The share is read back through Platform.lastSharePlatform and lastShareParams. The QQ
        // share must carry the URL stored under selQRCode.
        a.findViewById(R.id.llQQ).performClick();
        Backend.await(() -> a.getString(R.string.lbl_share_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("QQ", Platform.lastSharePlatform);
        assertEquals("http://share.example/live/" + live, Platform.lastShareParams.getUrl());

        a.findViewById(R.id.llWechatMiniProgram).performClick();
        // The mini program share is awaited by its share type, and the Wechat dev info path must
        // end with the live id.
        Backend.await(() -> Platform.lastShareParams.getShareType() == 11);
        assertEquals(Wechat.NAME, Platform.lastSharePlatform);
        assertTrue(String.valueOf(ShareSDK.getPlatformDevInfo(Wechat.NAME).get("path")).endsWith(live));

        a.findViewById(R.id.btnReturn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutALiveTheNumbersStayAwayUntilARetryFindsOne() throws Exception {
        // An empty live id shows the toast and the no-result panel. After a new id is stored,
        // tapping tvTips loads again, and the reward reads 0.00 for that live.
        LiveCameraEndActivity a = open("");
        Backend.await(() -> "缺少直播".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llNoResult).getVisibility());
        MyUtil.putStringPreferences(a, "selLiveID", "no-viewers");
        a.findViewById(R.id.tvTips).performClick();
        Backend.await(() -> a.findViewById(R.id.llNoResult).getVisibility() == View.GONE);
        assertEquals("0.00", text(a, R.id.tv_rewardcount_liveend_activity));
    }
}
