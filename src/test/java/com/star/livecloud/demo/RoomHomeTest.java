/*
 * Exercises the room home screen and its live, replay and recorded-video tabs against the local
 * backend, with rooms seeded through RoomFixture before each screen loads. Each test builds
 * RoomMainActivity, finds a tab fragment with tab(), waits for a titled row with awaitRow and
 * clicks its controls. It then checks the started intent, the stored rooms, toasts or dialogs.
 * Local broadcasts drive tab switches, refreshes and closing. The paging tests scroll to the end
 * of a list, and one of them points the network at an unreachable address to make a page load
 * fail.
 */
package com.star.livecloud.demo;

import static com.star.livecloud.demo.RoomFixture.awaitRow;
import static com.star.livecloud.demo.RoomFixture.click;
import static com.star.livecloud.demo.RoomFixture.count;
import static com.star.livecloud.demo.RoomFixture.decor;
import static com.star.livecloud.demo.RoomFixture.follow;
import static com.star.livecloud.demo.RoomFixture.next;
import static com.star.livecloud.demo.RoomFixture.ok;
import static com.star.livecloud.demo.RoomFixture.post;
import static com.star.livecloud.demo.RoomFixture.pull;
import static com.star.livecloud.demo.RoomFixture.room;
import static com.star.livecloud.demo.RoomFixture.stored;
import static com.star.livecloud.demo.RoomFixture.text;
import static com.star.livecloud.demo.RoomFixture.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.star.livecloud.Backend;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRadioActivity;
import com.star.livecloud.activity.LiveVideoActivity;
import com.star.livecloud.activity.RadioBackedActivity;
import com.star.livecloud.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.selrivo.base.MyBaseFragment;
import org.selrivo.items.RoomItem;
import org.selrivo.net.NetConfiguration;
import org.selrivo.net.RetrofitUtils;

import java.time.Duration;

/** The room home (RoomMainActivity) and its live tab (fragRoomZhibo). */
@RunWith(RobolectricTestRunner.class)
public class RoomHomeTest {

    @Before
    public void setUp() {
        // The seeded rooms belong to the seeded anchor, so every test needs the backend running
        // and that anchor signed in before any screen loads.
        Backend.start();
        Backend.signIn();
    }

    static RoomMainActivity home() {
        return Robolectric.buildActivity(RoomMainActivity.class).setup().get();
    }

    static <T extends Fragment> T tab(RoomMainActivity a, Class<T> cls) throws Exception {
        // The pager may add its tab fragments after setup, so the lookup waits until one of the
        // class exists. If several match, the last one listed wins.
        Object[] tab = new Object[1];
        Backend.await(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) tab[0] = f;
            return tab[0] != null;
        });
        return cls.cast(tab[0]);
    }

    static void broadcast(Activity a, String action) {
        // Sends an empty local broadcast with the given action, then idles the activity's looper
        // so the receivers have run before the caller asserts.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent(action));
        shadowOf(a.getMainLooper()).idle();
    }

    @Test
    public void roomHomeFromTheHomeTabShowsItsTabsAndHandlesBackAndBroadcasts() throws Exception {
        // Unique titles keep these rows apart from the rooms that other tests add to the same
        // backend data.
        String live = title("首页直播"), replay = title("首页回放");
        room("live", "2", "0", live, "2099-01-01 10:00");
        // Status "2" makes this room a replay with a video file, while the status "0" room above
        // stays in the live tab.
        room("live", "2", "2", replay, "2024-01-01 10:00");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(decor(main), R.id.ll_lives_home_fragment);
        RoomMainActivity a = follow(RoomMainActivity.class);
        assertEquals("anchor", text(decor(a), R.id.tvTitle));
        // The tab strip is the first child of the tabs view. It holds three tabs, and the second
        // is the replay tab.
        LinearLayout strip = (LinearLayout) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals(a.getString(R.string.activity_main_look_back), ((TextView) strip.getChildAt(1)).getText().toString());
        awaitRow(tab(a, fragRoomZhibo.class).actualListView, live);
        // The option button opens the about screen and the create button opens the room setup
        // screen. next() consumes each of these intents in turn.
        click(decor(a), R.id.loOption);
        next(SettingAboutActivity.class);
        click(decor(a), R.id.lobtnCreate);
        next(RoomSetDirectActivity.class);

        // CloseLiveActivity switches the pager to index 1, the replay tab, where the seeded replay
        // then loads.
        broadcast(a, "com.star.alivc.action.CloseLiveActivity");
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        awaitRow(tab(a, fragRoomHuifang.class).actualListView, replay);
        // Back needs two presses: the first only toasts and leaves the screen open, and the second
        // finishes it.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(a.getString(R.string.activity_live_camera_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());

        // FinishMainActivity also closes a room home that was opened on its own rather than from
        // MainActivity.
        RoomMainActivity other = home();
        broadcast(other, "com.star.alivc.action.FinishMainActivity");
        assertTrue(other.isFinishing());
    }

    @Test
    public void liveTabOpensRoomsByStatusAndTypeEditsAndSharesAQrCode() throws Exception {
        String video = title("视频课"), radio = title("电台课"), ended = title("结束课");
        String videoId = room("live", "2", "0", video, "2020-01-01 10:00");
        room("live", "1", "0", radio, "2099-01-01 10:00");
        String endedId = room("live", "2", "2", ended, "2020-01-01 09:00");
        RoomMainActivity a = home();
        fragRoomZhibo z = tab(a, fragRoomZhibo.class);

        awaitRow(z.actualListView, video);
        // A room added after the first load appears only once a pull-to-refresh reloads the list.
        String later = title("新课");
        room("live", "2", "0", later, "2099-01-01 10:00");
        pull(z.lvList);
        awaitRow(z.actualListView, later);
        View row = awaitRow(z.actualListView, video);
        // A video room (type 2) with status 0 opens the parameter screen with its id, an rtmp URL
        // ending in that id, and its status.
        assertEquals(a.getString(R.string.list_item_live_video_play), text(row, R.id.video_tpye));
        click(row, R.id.lobtnRoom);
        Intent param = next(RoomSetParamActivity.class);
        assertEquals(videoId, param.getStringExtra("live_id"));
        assertEquals("rtmp://127.0.0.1/live/" + videoId, param.getStringExtra("rtmpurl"));
        assertEquals("0", param.getStringExtra("status"));

        // A radio room (type 1) shows a dialog instead, and its begin-live entry opens
        // LiveRadioActivity.
        click(awaitRow(z.actualListView, radio), R.id.lobtnRoom);
        click(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.tvBeginLive);
        next(LiveRadioActivity.class);

        // An ended room (status 2) opens the player on the video file the fixture stored for it.
        click(awaitRow(z.actualListView, ended), R.id.lobtnRoom);
        Intent play = next(LiveVideoActivity.class);
        assertEquals(Backend.server.fileUrl("v" + endedId + ".mp4"), play.getStringExtra("videoURL"));

        // tvButton2 on a live row opens the info screen for that room's id.
        click(awaitRow(z.actualListView, video), R.id.tvButton2);
        assertEquals(videoId, next(RoomSetInfoActivity.class).getStringExtra("roomId"));

        Bitmap[] codes = new Bitmap[2]; // each room's own mini-program code
        for (int i = 0; i < 2; i++) {
            // The share sheet is built by hand, and its QR choice is handed back to the home
            // through receiveResult. The home then shows the QR panel and, once loaded, the
            // mini-program image. Tapping the blank area hides the panel.
            click(awaitRow(z.actualListView, i == 0 ? video : radio), R.id.loFenxiang);
            Intent share = next();
            ActionFenxiangActivity sheet = Robolectric.buildActivity(ActionFenxiangActivity.class, share).setup().get();
            click(decor(sheet), R.id.llFxQRCode);
            shadowOf(a).receiveResult(share, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
            assertEquals(View.VISIBLE, a.findViewById(R.id.llQrCode).getVisibility());
            assertNotNull(((ImageView) a.findViewById(R.id.ivQRCode)).getDrawable());
            Backend.await(() -> a.findViewById(R.id.llXiaoChengXu).getVisibility() == View.VISIBLE);
            codes[i] = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivMiniCode)).getDrawable()).getBitmap();
            click(decor(a), R.id.llQRBlank);
            assertEquals(View.GONE, a.findViewById(R.id.llQrCode).getVisibility());
        }
        // The two bitmaps differ, which shows each code was fetched for its own room.
        assertFalse(codes[0].sameAs(codes[1]));
    }

    @Test
    public void replayAndVideoTabsListPlayDeleteAndShare() throws Exception {
        String replay = title("回放课"), radio = title("电台回放"), gone = title("删掉的回放"), video = title("录播课");
        String replayId = room("live", "2", "2", replay, "2024-03-01 20:00");
        room("live", "1", "2", radio, "2024-03-02 20:00");
        String goneId = room("live", "2", "2", gone, "2024-03-03 20:00");
        String videoId = room("video", "2", "2", video, "2024-03-04 20:00");
        RoomMainActivity a = home();
        fragRoomHuifang h = tab(a, fragRoomHuifang.class);

        View row = awaitRow(h.actualListView, replay);
        // A replay row shows the replay label and a remaining-days date. For a room started on
        // 2024-03-01 that date is 2024-03-31.
        assertEquals(a.getString(R.string.list_item_live_replay), text(row, R.id.video_tpye));
        assertEquals("2024-03-31", text(row, R.id.tvRemainDay));
        // Playing a video replay passes both the stored file and the room's rtmp URL. A radio
        // replay opens RadioBackedActivity instead.
        click(row, R.id.lobtnPlay);
        Intent play = next(LiveVideoActivity.class);
        assertEquals(Backend.server.fileUrl("v" + replayId + ".mp4"), play.getStringExtra("videoURL"));
        assertEquals("rtmp://127.0.0.1/live/" + replayId, play.getStringExtra("sel_url"));
        click(awaitRow(h.actualListView, radio), R.id.lobtnPlay);
        next(RadioBackedActivity.class);
        // Delete asks for confirmation, and after OK the room leaves both the backend data and the
        // list.
        click(awaitRow(h.actualListView, gone), R.id.tvButton);
        ok(null);
        Backend.await(() -> stored(goneId) == null && RoomFixture.row(h.actualListView, gone) == null);
        click(awaitRow(h.actualListView, replay), R.id.loFenxiang);
        Intent share = next();
        assertEquals(replayId, share.getStringExtra("sel_idx"));
        shadowOf(a).receiveResult(share, Activity.RESULT_CANCELED, null); // back from the share screen

        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
        // The recorded-video tab is looked up only after the pager has moved to index 2. Its play
        // starts a screen with call_type 16 on the video file, and its delete removes the stored
        // room with a success toast.
        fragRoomShipin v = tab(a, fragRoomShipin.class);
        click(awaitRow(v.actualListView, video), R.id.lobtnPlay);
        play = next();
        assertEquals(16, play.getIntExtra("call_type", 0));
        assertEquals(Backend.server.fileUrl("v" + videoId + ".mp4"), play.getStringExtra("videoURL"));
        click(awaitRow(v.actualListView, video), R.id.tvButton);
        ok(null);
        Backend.await(() -> stored(videoId) == null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveTabLoadsTheNextPageOfEightNearTheEnd() throws Exception {
        String oldest = title("分页");
        room("live", "2", "0", oldest, "2099-01-01 10:00");
        // Nine rooms are added, but the first load stops at eight items, so the remaining rooms
        // need further pages.
        for (int i = 0; i < 8; i++) room("live", "2", "0", title("分页"), "2099-01-01 10:00");
        RoomMainActivity a = home();
        fragRoomZhibo z = tab(a, fragRoomZhibo.class);
        Backend.await(() -> z.arrObjectItems.size() == 8);
        // The total comes from the backend's own data, so the loop below waits for every page
        // however many live rooms the anchor has.
        final int total = count("live");
        Backend.await(() -> {
            // Each check scrolls to the end again, which is what asks for the next page.
            z.actualListView.scrollListBy(100000);
            return z.arrObjectItems.size() == total;
        });
        awaitRow(z.actualListView, oldest);
    }

    @Test
    public void deletingARoomGoneFromTheServerKeepsTheRowAndSaysWhy() throws Exception {
        String kept = title("要删的课"), gone = title("已被删的课");
        String keptId = room("live", "2", "0", kept, "2099-01-01 10:00");
        String goneId = room("live", "2", "0", gone, "2099-01-01 10:00");
        RoomMainActivity a = home();
        fragRoomZhibo z = tab(a, fragRoomZhibo.class);
        awaitRow(z.actualListView, gone);
        // The room is deleted on the backend without the list knowing. The app's own delete then
        // gets an error toast, and the row stays in place.
        post("delete_room", "live_id", goneId);
        click(awaitRow(z.actualListView, gone), R.id.tvButton1);
        ok(null);
        Backend.await(() -> "房间不存在".equals(ShadowToast.getTextOfLatestToast()));
        awaitRow(z.actualListView, gone);
        // Deleting a room that still exists succeeds and removes both the stored room and its row.
        click(awaitRow(z.actualListView, kept), R.id.tvButton1);
        ok(null);
        Backend.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(stored(keptId));
        assertNull(RoomFixture.row(z.actualListView, kept));
    }

    @Test
    public void endingALiveMovesItToTheReplayTab() throws Exception {
        String live = title("直播中");
        String id = room("live", "2", "0", live, "2020-01-01 10:00");
        // The live call with play_type 1 and is_record 1 starts the room, so its row offers the
        // end button.
        post("live", "live_id", id, "play_type", "1", "is_record", "1", "img", "2", "logo_pic", "");
        RoomMainActivity a = home();
        fragRoomZhibo z = tab(a, fragRoomZhibo.class);
        fragRoomHuifang h = tab(a, fragRoomHuifang.class);
        View row = awaitRow(z.actualListView, live);
        assertEquals(a.getString(R.string.list_item_live_end), text(row, R.id.tvButton1));
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(1100)); // a tick of the rows' timer
        // The row's timer shows the elapsed time as hours:mm:ss. The text itself is the assertion
        // message, so a failure shows what was displayed.
        assertTrue(text(row, R.id.tvTime), text(row, R.id.tvTime).matches("\\d+:\\d\\d:\\d\\d"));
        // Waits for the replay tab to finish its first load before the live is ended.
        Backend.await(() -> h.actualListView.getCount() > 1 && !h.getThread_flag());
        click(row, R.id.tvButton1);
        ok(null);
        // Once ended, the room leaves the live tab. In the replay tab it plays a recordN.mp4 file
        // rather than the vN.mp4 name a seeded replay gets.
        Backend.await(() -> RoomFixture.row(z.actualListView, live) == null);
        click(awaitRow(h.actualListView, live), R.id.lobtnPlay);
        assertEquals(Backend.server.fileUrl("record" + id + ".mp4"), next().getStringExtra("videoURL"));
    }

    @Test
    public void aClosedRoomHomeAndItsReplayTabNoLongerHearBroadcasts() throws Exception {
        ActivityController<RoomMainActivity> c = Robolectric.buildActivity(RoomMainActivity.class).setup();
        RoomMainActivity a = c.get();
        fragRoomHuifang h = tab(a, fragRoomHuifang.class);
        Backend.await(() -> !h.getThread_flag());
        // After destroy, a refresh broadcast starts no load in the replay tab and a close
        // broadcast leaves the pager on the first tab. This shows both receivers were removed.
        c.pause().stop().destroy();
        broadcast(a, "com.star.alivc.action.RefreshMainFragment");
        broadcast(a, "com.star.alivc.action.CloseLiveActivity");
        assertFalse(h.getThread_flag());
        assertEquals(0, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void replayAndVideoTabsLoadANextPageThatFailedOnceOnTheNextScroll() throws Exception {
        String replay = title("回放第二页"), video = title("录播第二页");
        for (int i = 0; i < 9; i++) {
            // The titled room of each kind is added first, and the test expects it to appear only
            // after the second page loads.
            room("live", "2", "2", i == 0 ? replay : title("回放"), "2024-01-01 10:00");
            room("video", "2", "2", i == 0 ? video : title("录播"), "2024-01-01 10:00");
        }
        RoomMainActivity a = home();
        ViewPager pager = a.findViewById(R.id.pager);
        // Each tab is shown in the pager before its fragment is looked up.
        pager.setCurrentItem(1);
        fragRoomHuifang h = tab(a, fragRoomHuifang.class);
        nextPageFailsThenComes(h, h.actualListView, replay);
        pager.setCurrentItem(2);
        fragRoomShipin v = tab(a, fragRoomShipin.class);
        nextPageFailsThenComes(v, v.actualListView, video);
    }

    /** Scrolls to the end of a first page while the server cannot be reached, then again. */
    static void nextPageFailsThenComes(MyBaseFragment f, ListView list, String onPage2) throws Exception {
        // Starts only once the first page is in and no load is running. The list's count includes
        // its header and footer views.
        Backend.await(() -> list.getCount() >= 10 && !f.getThread_flag());
        NetConfiguration.setServer("http://127.0.0.1:1/"); // nothing listens there
        // The singleton is reset so the next call is built against the unreachable server.
        RetrofitUtils.resetSingleton();
        try {
            // Scrolls until a page load starts, then waits for that load to end in failure.
            Backend.await(() -> {
                list.scrollListBy(100000);
                return f.getThread_flag();
            });
            Backend.await(() -> !f.getThread_flag());
        } finally {
            NetConfiguration.setServer(Backend.server.baseUrl());
            RetrofitUtils.resetSingleton();
        }
        assertEquals(f.getString(R.string.alert_internet_error), ShadowToast.getTextOfLatestToast());
        // Scrolling again retries the same page, now against the backend, until the room expected
        // on page two is in the list.
        Backend.await(() -> {
            list.scrollListBy(100000);
            for (int i = 0; i < list.getCount(); i++) {
                Object r = list.getItemAtPosition(i);
                if (r instanceof RoomItem && ((RoomItem) r).roomName.equals(onPage2)) return true;
            }
            return false;
        });
    }
}
