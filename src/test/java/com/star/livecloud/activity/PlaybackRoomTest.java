/*
 * Exercises the room features of the playback screens under Robolectric: the audience list and its
 * mute popup, the paged goods list with push and unlink, the room websocket's login, reconnect and
 * close, and the logged chat with its delete. Every test starts the backend, signs in and stores
 * an anchor through signInLive, whose socket address later decides which server a screen connects
 * to. The socket tests store the address of their own TestSocketServer or of a raw socket that
 * refuses the handshake. Waits go through Backend.await; awaitTicking also moves the main looper's
 * clock so timed reconnects can fire.
 */
package com.star.livecloud.activity;

import static com.star.livecloud.activity.PlaybackTest.click;
import static com.star.livecloud.activity.PlaybackTest.lesson;
import static com.star.livecloud.activity.PlaybackTest.list;
import static com.star.livecloud.activity.PlaybackTest.open;
import static com.star.livecloud.activity.PlaybackTest.pull;
import static com.star.livecloud.activity.PlaybackTest.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.star.livecloud.Backend;
import com.star.livecloud.R;
import com.star.livecloud.bean.AnchorLoginBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.selrivo.base.MyUtil;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The playback screens' room parts: audience, muting, goods and the room websocket. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRoomTest {

    /**
     * The order matters: the backend must run and be signed in before signInLive can post the
     * anchor login and read the room server's URL.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn();
        signInLive(Backend.server.room.url());
    }

    /** Signs the anchor in on the server and stores it as the login screen does, with this socket URL. */
    static void signInLive(String socketUrl) throws Exception {
        // The login callback arrives later, so its body is kept here and polled until it is set.
        AtomicReference<AnchorLoginBean> r = new AtomicReference<>();
        OkUtil.postAnchor(new Object(), p -> {
            p.put("api_type", "login");
            p.put("account", "anchor");
            p.put("password", "123456");
        }, new JsonCallback<AnchorLoginBean>() {
            @Override
            public void onSuccess(Response<AnchorLoginBean> response) {
                r.set(response.body());
            }
        });
        Backend.await(() -> r.get() != null);
        String sid = r.get().getS_id();
        // The session id from the login fills two slots of the stored user, and socketUrl is the
        // address the screens under test connect to.
        UserDBUtils.upData(new UserBeanDB("a1b2c3d4-0001", "1001", "anchor", "123456", "", "", "tok", "13800000000",
                false, "0.00", "1", "1", "1", null, sid, "anchor", sid, 2, null, null, socketUrl, "0", "", "Anchor"));
    }

    static String newRoom() {
        // A fresh id per call keeps viewers and chat from earlier tests out of this room.
        return "p" + System.nanoTime();
    }

    /**
     * Returns null until the list has an adapter, and unwraps the header wrapper so that counts
     * and positions cover data rows only.
     */
    static ListAdapter adapter(Activity a, int id) {
        ListView lv = list(a, id);
        return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    static void awaitCount(Activity a, int id, int n) throws Exception {
        // Checks for a null adapter first, so it can be called before the list is filled.
        Backend.await(() -> adapter(a, id) != null && adapter(a, id).getCount() == n);
    }

    static TextView text(Activity a, int list, int row, int id) {
        // Builds a row view with no recycled view, so it shows the adapter's current data at that
        // position.
        return adapter(a, list).getView(row, null, list(a, list)).findViewById(id);
    }

    static void confirm() {
        // Presses confirm on the latest shown dialog, so it must follow the click that opens that
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
    }

    @Test
    public void audienceListShowsTheVisitorsOfTheShownRoom() throws Exception {
        // The second room's viewer is the decoy: the stored selLiveID names it, yet the list must
        // show only the room passed in the intent.
        String room = newRoom(), other = newRoom();
        new Backend.Viewer(room, "观众甲" + room, "观众甲" + room);
        new Backend.Viewer(other, "观众乙" + other, "观众乙" + other);
        MyUtil.putStringPreferences(RuntimeEnvironment.getApplication(), "selLiveID", other);
        LiveVideoActivity video = open(LiveVideoActivity.class, lesson(room));
        click(video, R.id.llVisitedListHeader);
        assertEquals(View.VISIBLE, video.findViewById(R.id.llVisitedList).getVisibility());
        awaitCount(video, R.id.lvListVisiter, 1);
        assertEquals("观众甲" + room, text(video, R.id.lvListVisiter, 0, R.id.tv_name_live_vister_adapter).getText().toString());
        assertEquals("1", ((TextView) video.findViewById(R.id.tvVisiterCountMore)).getText().toString());
        assertEquals("观众甲" + room, ((TextView) tapVisitor(video).findViewById(R.id.tv_name_bansay_popuwindow)).getText().toString());
        click(video, R.id.llCloseParticipateList);
        assertEquals(View.GONE, video.findViewById(R.id.llVisitedList).getVisibility());
    }

    /** Taps the first visitor row; returns the mute popup's view. */
    static View tapVisitor(Activity a) {
        ListView lv = list(a, R.id.lvListVisiter);
        // Position 1 on the raw ListView is the first data row, because the header sits at
        // position 0 of the wrapping adapter.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        // The mute popup is found as the latest popup window the application shadow saw.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void mutesAVisitorTappedInTheAudienceList() throws Exception {
        String room = newRoom();
        Backend.Viewer v = new Backend.Viewer(room, "观众丙" + room, "观众丙" + room);
        RadioBackedActivity radio = open(RadioBackedActivity.class, lesson(room));
        click(radio, R.id.llVisitedListHeader);
        awaitCount(radio, R.id.lvListVisiter, 1);
        View popup = tapVisitor(radio);
        assertEquals("观众丙" + room, ((TextView) popup.findViewById(R.id.tv_name_bansay_popuwindow)).getText().toString());
        // A mute is confirmed three ways: a toast, the button switching to its unmute label, and a
        // reply to the muted viewer's next message.
        popup.findViewById(R.id.tv_ifban_bansay_popuwindow).performClick();
        Backend.await(() -> "已禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("取消禁言", ((TextView) popup.findViewById(R.id.tv_ifban_bansay_popuwindow)).getText().toString());
        v.send("{\"type\":\"radio_say\",\"content\":\"hi\"}");
        Backend.await(() -> v.got.stream().anyMatch(m -> m.contains("您已被禁言")));
    }

    @Test
    public void goodsArePagedPushedToTheRoomAndUnlinked() throws Exception {
        // The added lesson's id is used as the room, so goods and viewers belong to this lesson
        // alone.
        String room = CourseKit.add("lessons", "{\"curriculum_id\":\"101\",\"title\":\"t\",\"type\":\"4\",\"status\":\"2\","
                + "\"res_status\":\"1\",\"avg_score\":0,\"liveintro_json\":-1,\"videourl\":\"v.mp4\"}");
        Backend.Viewer v = new Backend.Viewer(room, "观众丁" + room, "观众丁" + room);
        PreviewCorseActivity p = PreviewCorseTest.open(room);
        click(p, R.id.tv_begin_preview_activity);
        LiveVideoActivity video = CourseKit.open(p, LiveVideoActivity.class);
        // Waits for the socket worker so that a pushed product can reach the viewer.
        Backend.await(() -> video.SocketWorker != null);
        click(video, R.id.ivGoods);
        assertEquals(View.VISIBLE, video.findViewById(R.id.llGoods).getVisibility());
        int goods = R.id.plv_relategoods_live_activity;
        // The first page holds 20 products; pulling up at the end loads the next page, giving 21,
        // which the count label must match.
        awaitCount(video, goods, 20);
        pull(video, goods, false);
        awaitCount(video, goods, 21);
        assertEquals("21", ((TextView) video.findViewById(R.id.tvGoddsCount)).getText().toString());

        text(video, goods, 0, R.id.tv_push_push_relate_product_adapter).performClick();
        confirm();
        Backend.await(() -> "商品推送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The viewer must receive a push_baby message carrying product id 1, the product of row 0.
        Backend.await(() -> v.got.stream().anyMatch(m -> m.contains("push_baby") && m.contains("\"id\":\"1\"")));
        // After the push, the list reloads to its first page of 20, with row 0 marked as pushing.
        awaitCount(video, goods, 20);
        assertEquals(View.VISIBLE, text(video, goods, 0, R.id.iv_pushing_push_relate_product_adapter).getVisibility());

        text(video, goods, 1, R.id.tv_relate_push_relate_product_adapter).performClick();
        confirm();
        Backend.await(() -> "已取消关联商品".equals(ShadowToast.getTextOfLatestToast()));
        // Unlinking row 1 removes that product, so the next product moves into row 1 and the count
        // drops from 21 to 20.
        Backend.await(() -> "音频课3".equals(text(video, goods, 1, R.id.tv_name_push_relate_product_adapter).getText().toString()));
        assertEquals("20", ((TextView) video.findViewById(R.id.tvGoddsCount)).getText().toString());
    }

    /** A websocket server of the test's own, to drop and count connections. */
    static class TestSocketServer extends WebSocketServer {
        final List<String> got = new CopyOnWriteArrayList<>();
        final AtomicInteger closed = new AtomicInteger();

        TestSocketServer() throws Exception {
            super(new InetSocketAddress("127.0.0.1", 0));
            start();
            Backend.await(() -> getPort() > 0);
        }

        @Override
        public void onOpen(WebSocket c, ClientHandshake h) {
        }

        @Override
        public void onClose(WebSocket c, int code, String reason, boolean remote) {
            closed.incrementAndGet();
        }

        @Override
        public void onMessage(WebSocket c, String m) {
            got.add(m);
        }

        @Override
        public void onError(WebSocket c, Exception e) {
        }

        @Override
        public void onStart() {
        }
    }

    /** Runs the main looper with its clock a second further each round, until the condition holds. */
    static void awaitTicking(java.util.concurrent.Callable<Boolean> c) throws Exception {
        // Each poll first moves the main looper's clock on by one second, so delayed tasks such as
        // reconnect timers run while waiting.
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return c.call();
        });
    }

    static void tick(int seconds) throws Exception {
        // Each pass runs one awaitTicking with a condition that holds at once, moving the clock by
        // one second; tick(30) gives any late reconnect 30 seconds to appear.
        for (int i = 0; i < seconds; i++) awaitTicking(() -> true);
    }

    @Test
    public void socketLogsIntoTheShownRoomReconnectsOnceAndClosesOnLeaving() throws Exception {
        TestSocketServer ws = new TestSocketServer();
        signInLive("ws://127.0.0.1:" + ws.getPort() + "/");
        // selLiveID names another room, so the login message must take its room, 9001, from the
        // intent.
        MyUtil.putStringPreferences(RuntimeEnvironment.getApplication(), "selLiveID", "other");
        ActivityController<LiveVideoActivity> c = Robolectric.buildActivity(LiveVideoActivity.class, room(17, "9001")).setup();
        Backend.await(() -> ws.got.size() == 1);
        assertTrue(ws.got.get(0), ws.got.get(0).contains("\"type\":\"live_login\"") && ws.got.get(0).contains("\"live_room\":\"9001\""));
        // Dropping the connection from the server side must cause exactly one new login, so got
        // grows to 2.
        ws.getConnections().forEach(WebSocket::close);
        awaitTicking(() -> ws.got.size() == 2);
        c.pause().stop().destroy();
        // Two closes are expected: the connection the server dropped and the one closed when the
        // screen is destroyed.
        Backend.await(() -> ws.closed.get() == 2 && ws.getConnections().isEmpty());
        tick(30);
        // Still 2 after 30 seconds: leaving the screen stops any further reconnect.
        assertEquals(2, ws.got.size());
        ws.stop();

        AtomicInteger tries = new AtomicInteger();
        // A bare server socket answers each handshake with 404, so every connect fails; tries
        // counts attempts, and closing dead makes accept throw, which ends the thread.
        ServerSocket dead = new ServerSocket(0);
        new Thread(() -> {
            while (true) try (Socket s = dead.accept()) {
                tries.incrementAndGet();
                s.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
            } catch (Exception e) {
                return;
            }
        }).start();
        signInLive("ws://127.0.0.1:" + dead.getLocalPort() + "/");
        open(RadioBackedActivity.class, room(17, "9001"));
        awaitTicking(() -> tries.get() == 2);
        tick(30);
        // Exactly two attempts, the first connect and one retry, even after 30 more seconds.
        assertEquals(2, tries.get());
        dead.close();
    }

    @Test
    public void aBinaryFrameReconnectsInPlaceOfTheOpenSocket() throws Exception {
        TestSocketServer ws = new TestSocketServer();
        signInLive("ws://127.0.0.1:" + ws.getPort() + "/");
        for (Class<? extends Activity> screen : java.util.Arrays.asList(LiveVideoActivity.class, RadioBackedActivity.class)) {
            // Cleared per screen so the count starts from zero for each of the two screens.
            ws.got.clear();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, room(17, "9001")).setup();
            Backend.await(() -> ws.got.size() == 1);
            ws.broadcast(new byte[]{1});
            awaitTicking(() -> ws.got.size() == 2);
            // A second login together with exactly one open connection shows the new socket took
            // the place of the old one.
            Backend.await(() -> ws.getConnections().size() == 1);
            c.pause().stop().destroy();
            Backend.await(() -> ws.getConnections().isEmpty());
        }
        ws.stop();
    }

    @Test
    public void aLiveRoomLogsWhatWasSaidAndADeletedMessageCannotBeDeletedAgain() throws Exception {
        String room = newRoom();
        Backend.Viewer v = new Backend.Viewer(room, "观众戊", "观众戊");
        v.send("{\"type\":\"radio_say\",\"content\":\"第一句\"}");
        v.send("{\"type\":\"radio_say\",\"content\":\"第二句\"}");
        Backend.await(() -> v.got.stream().anyMatch(m -> m.contains("第二句")));
        // This screen loads the log before the delete below, so it keeps both rows afterwards.
        RadioBackedActivity stale = open(RadioBackedActivity.class, room(17, room));
        assertEquals("[观众戊：第一句, 观众戊：第二句]", PlaybackTest.awaitRows(stale, 2).toString());
        LiveVideoActivity video = open(LiveVideoActivity.class, room(17, room));
        PlaybackTest.awaitRows(video, 2);
        PlaybackTest.tapAvatar(video, 0).getView().findViewById(R.id.tv_delete_comment_operation).performClick();
        assertEquals("[观众戊：第二句]", PlaybackTest.awaitRows(video, 1).toString());

        // Deleting from the older screen targets a message already removed, so the server's error
        // toast appears and its rows stay at 2.
        PlaybackTest.tapAvatar(stale, 0).getView().findViewById(R.id.tv_delete_comment_operation).performClick();
        Backend.await(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, PlaybackTest.rows(stale).size());
    }
}
