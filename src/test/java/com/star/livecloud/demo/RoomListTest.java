/*
 * Robolectric tests drive the room list against the local Backend, which is started and signed in
 * before each test. Rooms are seeded through RoomFixture, then rows are found by their title,
 * their buttons are clicked, and each test checks which screen was started next and what the
 * backend holds afterwards. The tests share no state with each other. Within the first test, steps
 * run in order against one open list, so later steps depend on the rooms and refreshes of earlier
 * ones.
 */
package com.star.livecloud.demo;

import static com.star.livecloud.demo.RoomFixture.awaitRow;
import static com.star.livecloud.demo.RoomFixture.click;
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
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.livecloud.Backend;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveVideoActivity;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.utils.UserDBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The older room list (RoomListActivity), reached from the My tab. */
@RunWith(RobolectricTestRunner.class)
public class RoomListTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn();
    }

    /**
     * Goes through the real navigation: it builds MainActivity, taps the My tab and then its rooms
     * entry, and follow turns the started intent into a running RoomListActivity.
     */
    static RoomListActivity fromMyTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(decor(main), R.id.ll_my_main_activity);
        click(decor(main), R.id.tv_rooms_my_fragment);
        return follow(RoomListActivity.class);
    }

    /**
     * Rows live inside the ListView that the pull-to-refresh wrapper holds, so row lookups must
     * search getRefreshableView, not the wrapper itself.
     */
    static ListView list(RoomListActivity l) {
        return ((PullToRefreshListView) l.findViewById(R.id.lvList)).getRefreshableView();
    }

    @Test
    public void roomListOpensContinuesSharesRefreshesDeletesAndLogsOut() throws Exception {
        String ready = title("待开始"), live = title("进行中"), added = title("刷新后"), ended = title("已结束");
        // The ready room is dated far in the future while the live and ended rooms use past dates.
        // Only the third argument of room differs between them: "0", "1" and "2".
        String readyId = room("live", "2", "0", ready, "2099-01-01 10:00");
        room("live", "2", "1", live, "2020-01-01 10:00");
        String endedId = room("live", "2", "2", ended, "2020-01-01 09:00");
        RoomListActivity l = fromMyTab();
        View row = awaitRow(list(l), live);
        // For the row seeded with "1", the second button shows the continue label and passes
        // status "1" on to the parameter screen.
        assertEquals(l.getString(R.string.activity_live_camera_living_continue1), text(row, R.id.tvButton2));
        click(row, R.id.tvButton2);
        RoomSetParamActivity param = follow(RoomSetParamActivity.class);
        assertEquals("1", param.getIntent().getStringExtra("status"));
        assertEquals(l.getString(R.string.list_item_live_ready_to_begin), text(awaitRow(list(l), ready), R.id.tvStatus));
        // The replay URL is built from the room id on the backend's file server; for example, id
        // 42 is expected as fileUrl("v42.mp4").
        click(awaitRow(list(l), ended), R.id.tvButton2);
        Intent replay = next(LiveVideoActivity.class);
        assertEquals(Backend.server.fileUrl("v" + endedId + ".mp4"), replay.getStringExtra("videoURL"));
        assertEquals(endedId, replay.getStringExtra("roomId"));
        click(awaitRow(list(l), ready), R.id.lobtnRoom);
        Intent edit = next();
        assertEquals(readyId, edit.getStringExtra("roomId"));
        // getIntExtra defaults to 0 here, so a missing callType extra fails the check instead of
        // passing silently.
        assertEquals(17, edit.getIntExtra("callType", 0));
        click(awaitRow(list(l), ready), R.id.loFenxiang);
        next(ActionFenxiangActivity.class);
        click(decor(l), R.id.lobtnCreate);
        next(RoomSetDirectActivity.class);

        // This room is added after the list has loaded, so its row can only appear if
        // pull-to-refresh fetches the list again.
        room("live", "2", "0", added, "2099-01-01 10:00");
        pull((PullToRefreshListView) l.findViewById(R.id.lvList));
        awaitRow(list(l), added);
        click(awaitRow(list(l), ready), R.id.tvButton1);
        ok(null);
        // Deletion needs the confirm dialog and finishes asynchronously, so the test polls until
        // both the stored record and the list row are gone.
        Backend.await(() -> stored(readyId) == null && RoomFixture.row(list(l), ready) == null);

        // Logging out from loOption must open the login screen and clear the saved uuid.
        click(decor(l), R.id.loOption);
        next(zLoginActivity.class);
        assertNull(UserDBUtils.getUserDB().getUuid());
    }

    @Test
    public void endingALiveMarksTheRowEndedAndLeavesTheListUsable() throws Exception {
        String live = title("列表直播"), added = title("结束后刷新");
        String id = room("live", "2", "0", live, "2020-01-01 10:00");
        // Puts the room into a live, recorded state on the backend before the list loads, so
        // tvButton1 acts on a running broadcast.
        post("live", "live_id", id, "play_type", "1", "is_record", "1", "img", "2", "logo_pic", "");
        RoomListActivity l = Robolectric.buildActivity(RoomListActivity.class).setup().get();
        click(awaitRow(list(l), live), R.id.tvButton1);
        ok(null);
        // The button label changes only after the backend call returns, so the test waits for
        // tvButton2 to show the look-back label.
        Backend.await(() -> l.getString(R.string.activity_live_camera_living_look_back)
                .equals(text(awaitRow(list(l), live), R.id.tvButton2)));
        click(awaitRow(list(l), live), R.id.tvButton2);
        // The just-ended room has no replay URL yet, so look-back shows the URL error toast
        // instead of opening a player.
        assertEquals(l.getString(R.string.lbl_url_error_to_share), ShadowToast.getTextOfLatestToast());
        room("live", "2", "0", added, "2099-01-01 10:00");
        pull((PullToRefreshListView) l.findViewById(R.id.lvList));
        awaitRow(list(l), added);
        // After another refresh, the ended row must still show its play icon.
        assertEquals(View.VISIBLE, awaitRow(list(l), live).findViewById(R.id.ivVideoPlay).getVisibility());
    }

    @Test
    public void anAccountTheServerDoesNotKnowIsSentBackToLogin() throws Exception {
        UserBeanDB user = UserDBUtils.getUserDB();
        // Replaces the saved user with a uuid the backend has never issued, while keeping the same
        // user index.
        UserDBUtils.upData(new UserBeanDB("stale-uuid", user.getUserIdx(), "anchor", "", "", "", "", "", false, "", "1",
                "1", "1", null, "s1", "anchor", "s1", 2, null, null, "ws", "0", "", "Anchor"));
        RoomListActivity l = Robolectric.buildActivity(RoomListActivity.class).setup().get();
        // The account error arrives as a dialog after a network reply, so the test waits until it
        // is showing with the account-error text.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && l.getString(R.string.alert_account_error).equals(
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_content)));
        ok(null);
        next(zLoginActivity.class);
    }

    @Test
    public void aClosedRoomListStopsItsCountdownTimer() throws Exception {
        ActivityController<RoomListActivity> c = Robolectric.buildActivity(RoomListActivity.class).setup();
        // The handler is captured while the activity is alive so that its queue can still be
        // inspected after destroy.
        Handler timer = ReflectionHelpers.getField(c.get(), "timer_handler");
        c.pause().stop().destroy();
        Backend.idle(100);
        // After destroy and 100 ms of idling, no message with what 1000 may still be queued on the
        // handler.
        assertFalse(timer.hasMessages(1000));
    }
}
