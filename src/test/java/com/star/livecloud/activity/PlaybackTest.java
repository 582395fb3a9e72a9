/*
 * Tests playback in LiveVideoActivity and RadioBackedActivity: the player's URL and Referer
 * header, the chat log paged by call_type, deleting messages, avatar taps on recycled rows,
 * sharing, and the back button. It also holds helpers that PlaybackRoomTest imports: intents
 * carrying the launch extras, opening a screen through its full Robolectric lifecycle, reading
 * pull-to-refresh list rows, synthetic pull gestures, and clicks that run the main looper's
 * pending work. Rows are built straight from the wrapped adapter, so reads reflect adapter data
 * rather than on-screen views.
 */
package com.star.livecloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.star.livecloud.Backend;
import com.star.livecloud.R;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.utils.APPBaseDBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Playback of recordings: LiveVideoActivity and RadioBackedActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * QR is a prefix: QR + roomId is a room's share link, e.g. QR + "9002" for room 9002, which
     * the share tests compare against.
     */
    static final String VIDEO = "http://media.example/rec.m3u8", QR = "http://share.example/r";

    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn();
    }

    /** The extras fragRoomHuifang (call_type 17) and fragRoomShipin (16) give. */
    static Intent room(int callType, String roomId) {
        return new Intent().putExtra("call_type", callType).putExtra("videoURL", VIDEO).putExtra("roomId", roomId)
                .putExtra("title", "回放" + roomId).putExtra("content", "简介").putExtra("sel_url", "rtmp://push/" + roomId)
                .putExtra("img_url", "").putExtra("QRCode", QR + roomId);
    }

    /** PreviewCorseActivity's extras for a lesson of type 4 / 9 (with goods). */
    static Intent lesson(String roomId) {
        // Starts from a call_type 17 room and adds the lesson-only extras on top.
        return room(17, roomId).putExtra("if_zhibo", true).putExtra("maibei_num", 3).putExtra("screenOrientation", false);
    }

    static <T extends Activity> T open(Class<T> screen, Intent i) {
        // setup() drives create, start, resume and visible, so views and listeners exist when the
        // test reads them.
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    static ListView list(Activity a, int id) {
        // The id names the pull-to-refresh wrapper; the ListView holding the rows is its
        // refreshable view.
        return ((PullToRefreshBase<? extends ListView>) a.findViewById(id)).getRefreshableView();
    }

    static View row(Activity a, int i) {
        ListView lv = list(a, R.id.lvList);
        // Unwraps the header wrapper so index i is data row i, with no header offset.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
    }

    static List<String> rows(Activity a) throws Exception {
        // Backend.idle runs first so that updates still pending can land before the rows are
        // counted.
        Backend.idle(200);
        ListView lv = list(a, R.id.lvList);
        List<String> out = new ArrayList<>();
        // A list with no adapter yet counts as zero rows instead of failing.
        int n = lv.getAdapter() == null ? 0 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
        for (int i = 0; i < n; i++) out.add(((TextView) row(a, i).findViewById(R.id.tvContent)).getText().toString());
        return out;
    }

    static List<String> awaitRows(Activity a, int n) throws Exception {
        // rows() builds a fresh list on each call, so the matching rows are read again after the
        // wait.
        Backend.await(() -> rows(a).size() == n);
        return rows(a);
    }

    /** A finger drag down at the list's start or up at its end (scrolled there) on a pull-to-refresh list. */
    static void pull(Activity a, int id, boolean down) {
        PullToRefreshBase<?> v = a.findViewById(id);
        ListView lv = list(a, id);
        // First scrolls to the edge the gesture needs: toward the start (-1) for a pull down,
        // toward the end (+1) for a pull up, until the list can move no further.
        for (int dir = down ? -1 : 1; lv.canScrollList(dir); ) lv.scrollListBy(dir * lv.getHeight());
        long t = SystemClock.uptimeMillis();
        // A pull down goes 100, 200, 900 (800 px down); a pull up goes 900, 800, 0; all three
        // events share one timestamp.
        float[] ys = down ? new float[]{100, 200, 900} : new float[]{900, 800, 0};
        int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int k = 0; k < 3; k++) v.dispatchTouchEvent(MotionEvent.obtain(t, t, acts[k], 50, ys[k], 0));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Running the looper lets work posted by the click finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void safetyChain(String on) {
        // Stores the app config with the safety-chain flag and its URL; "1" switches the Referer
        // header on, as the playback test shows.
        APPBaseDBUtils.upData(new Gson().fromJson("{\"is_safetychain\":\"" + on + "\",\"safetychain_url\":"
                + "\"http://ref.example/\"}", AppBaseBeanDB.class));
    }

    @Test
    public void playsTheRecordingWithTheRefererWhenTheSafetyChainIsOnAndPauses() {
        // Opened before the safety chain is set, so this player must have no headers; the order of
        // the two screens matters.
        LiveVideoActivity video = open(LiveVideoActivity.class, room(16, "9002"));
        assertEquals(VIDEO, video.player.getUrl());
        assertNull(video.player.getHeaders());

        safetyChain("1");
        RadioBackedActivity radio = open(RadioBackedActivity.class, room(17, "9001"));
        assertEquals(VIDEO, radio.player.getUrl());
        assertEquals("http://ref.example/", radio.player.getHeaders().get("Referer"));
        assertTrue(radio.player.isPlaying());
        click(radio, R.id.ivStartAndPause);
        assertFalse(radio.player.isPlaying());
        click(radio, R.id.ivStartAndPause);
        assertTrue(radio.player.isPlaying());
    }

    @Test
    public void chatLogPagesByTheCallType() throws Exception {
        // Call type 17 in room 9001 first loads 10 rows; a pull up appends an eleventh, and a pull
        // down reloads back to 10.
        RadioBackedActivity radio = open(RadioBackedActivity.class, room(17, "9001"));
        List<String> page1 = awaitRows(radio, 10);
        assertEquals("小明：进入了直播间", page1.get(0));
        assertEquals("小红：给主播点了赞", page1.get(2));
        assertEquals("小红：打赏了2个鲜花", page1.get(3));
        assertEquals("阿强给主播发了  6.66元红包", page1.get(4));
        assertEquals("老王：来晚了", page1.get(9));
        pull(radio, R.id.lvList, false);
        assertEquals("阿强：下课了", awaitRows(radio, 11).get(10));
        pull(radio, R.id.lvList, true);
        awaitRows(radio, 10);

        LiveVideoActivity video = open(LiveVideoActivity.class, room(16, "9002"));
        // Call type 16 in room 9002 returns a different log of one row.
        assertEquals("[小李：视频很好]", awaitRows(video, 1).toString());
    }

    @Test
    public void deletingAMessageRemovesTheTappedRowAndTheStoredMessage() throws Exception {
        LiveVideoActivity video = open(LiveVideoActivity.class, room(17, "9003"));
        awaitRows(video, 3);
        // Tapping row 1's avatar opens the operation dialog for that message; deleting it must
        // leave rows 0 and 2.
        DialogFragment dialog = tapAvatar(video, 1);
        assertEquals("小钱：广告信息", ((TextView) dialog.getView().findViewById(R.id.tv_message_comment_operation)).getText().toString());
        dialog.getView().findViewById(R.id.tv_delete_comment_operation).performClick();
        Backend.await(() -> rows(video).size() == 2);
        assertEquals("[小赵：第一条, 小赵：第三条]", rows(video).toString());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // A screen opened afterwards shows the same two rows, so the delete also reached the
        // stored log.
        RadioBackedActivity radio = open(RadioBackedActivity.class, room(17, "9003"));
        assertEquals("[小赵：第一条, 小赵：第三条]", awaitRows(radio, 2).toString());
    }

    @Test
    public void aRecycledRowTakesAvatarTapsOnlyForATextMessage() throws Exception {
        for (FragmentActivity a : new FragmentActivity[]{open(LiveVideoActivity.class, room(17, "9001")), open(RadioBackedActivity.class, room(17, "9001"))}) {
            awaitRows(a, 10);
            ListView lv = list(a, R.id.lvList);
            ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
            ad.getView(2, ad.getView(1, null, lv), lv).findViewById(R.id.ivMember).performClick(); // a text row reused for a like
            // Gives a dialog time to show if the tap had opened one, so its absence means
            // something.
            Backend.idle(500);
            assertNull(a.getSupportFragmentManager().findFragmentByTag("CommentOperationDialog"));
        }
    }

    static DialogFragment tapAvatar(FragmentActivity a, int i) throws Exception {
        row(a, i).findViewById(R.id.ivMember).performClick();
        // Waits first for the fragment to be added and then for its view, because the view is
        // created after the fragment is found.
        Backend.await(() -> a.getSupportFragmentManager().findFragmentByTag("CommentOperationDialog") != null);
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CommentOperationDialog");
        Backend.await(() -> d.getView() != null);
        return d;
    }

    @Test
    public void sharesTheShownRoomAndShowsItsQrCode() throws Exception {
        LiveVideoActivity video = open(LiveVideoActivity.class, room(16, "9002"));
        click(video, R.id.llWechat);
        // The share tap must start the share screen for a result, with the shown room's id, push
        // URL and share link.
        Intent share = shadowOf(video).getNextStartedActivityForResult().intent;
        assertEquals(ActionFenxiangActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("9002", share.getStringExtra("sel_idx"));
        assertEquals("rtmp://push/9002", share.getStringExtra("sel_url"));
        assertEquals(QR + "9002", share.getStringExtra("QRCode"));
        // Feeding back showQRCode true must show the QR panel with a drawn bitmap.
        shadowOf(video).receiveResult(share, Activity.RESULT_OK, new Intent().putExtra("showQRCode", true));
        assertEquals(View.VISIBLE, video.findViewById(R.id.llQrCode).getVisibility());
        assertNotNull(((BitmapDrawable) ((ImageView) video.findViewById(R.id.ivQRCode)).getDrawable()).getBitmap());
        Backend.await(() -> video.findViewById(R.id.llXiaoChengXu).getVisibility() == View.VISIBLE);

        RadioBackedActivity radio = open(RadioBackedActivity.class, room(17, "9001"));
        click(radio, R.id.ivFenxiang_redio);
        assertEquals(View.VISIBLE, radio.findViewById(R.id.llShare).getVisibility());
        // Clears earlier toasts so a stale one cannot satisfy the wait below.
        ShadowToast.reset();
        click(radio, R.id.llWechatMiniProgram);
        Backend.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        click(radio, R.id.ivFenxiang_redio);
        // Copy link puts the room's share link on the clipboard and closes the share panel.
        click(radio, R.id.llCopyLink);
        ClipboardManager cm = (ClipboardManager) radio.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(QR + "9001", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.GONE, radio.findViewById(R.id.llShare).getVisibility());
    }

    @Test
    public void shareIsHiddenWhenTheLessonIsNotPublicAndRefusedWithoutALink() {
        // if_hide_share hides the share button; an empty QRCode makes a share tap show an error
        // toast and start no screen.
        RadioBackedActivity radio = open(RadioBackedActivity.class, lesson("9001").putExtra("if_hide_share", true));
        assertEquals(View.GONE, radio.findViewById(R.id.ivFenxiang_redio).getVisibility());
        LiveVideoActivity video = open(LiveVideoActivity.class, room(16, "9002").putExtra("QRCode", ""));
        click(video, R.id.ivFenxiang);
        assertEquals("分享链接有误，暂时无法分享", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(video).getNextStartedActivity());
    }

    @Test
    public void backClosesTheQrCodeThenTheGoodsThenLeaves() {
        // Opens goods, then the share panel's QR code, so back has two layers to close before the
        // screen finishes.
        RadioBackedActivity radio = open(RadioBackedActivity.class, lesson("9001"));
        click(radio, R.id.ivGoodsB);
        click(radio, R.id.ivFenxiang_redio);
        click(radio, R.id.llShareQrCode);
        radio.onBackPressed();
        assertEquals(View.GONE, radio.findViewById(R.id.llQrCode).getVisibility());
        assertEquals(View.VISIBLE, radio.findViewById(R.id.llGoods).getVisibility());
        radio.onBackPressed();
        assertEquals(View.GONE, radio.findViewById(R.id.llGoods).getVisibility());
        assertFalse(radio.isFinishing());
        radio.onBackPressed();
        assertTrue(radio.isFinishing());

        LiveVideoActivity video = open(LiveVideoActivity.class, room(16, "9002"));
        // A call_type 16 screen opened with no lesson extras hides the goods button, and the exit
        // button finishes the screen.
        assertEquals(View.GONE, video.findViewById(R.id.ivGoodsAll).getVisibility());
        click(video, R.id.ivTuichu);
        assertTrue(video.isFinishing());
    }
}
