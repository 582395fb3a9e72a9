/*
 * Robolectric tests that drive LiveRadioActivity against Backend's HTTP server and room websocket,
 * with Viewer websocket clients acting as the audience. setUp starts Backend and logs the anchor
 * in through the anchor API. It stores that anchor as the app's user, with the room socket URL,
 * and writes the preferences the screen reads, under a fresh room id. open() then starts the
 * screen and waits until the server's room record shows the anchor signed in. The helpers read
 * views, dialogs, chat rows and list counts. Most tests act on the screen and check both its views
 * and the server's room data. The later tests call the anchor API and the socket directly to check
 * the server's rules. tearDown closes every viewer and detaches the screen's socket callbacks
 * before closing that socket.
 */
package com.star.livecloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.star.livecloud.Backend.await;
import static com.star.livecloud.Backend.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.net.*;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshChatListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.livecloud.Backend;
import com.star.livecloud.R;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.demo.ActionSheetActivity;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.utils.MusicFileDBUtils;
import com.star.livecloud.utils.UserDBUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.*;
import org.selrivo.base.MyUtil;
import org.selrivo.items.ChatItem;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** The radio live screen against the backend stand-in and its room websocket; viewers are plain websocket clients. */
@RunWith(RobolectricTestRunner.class)
public class LiveRadioActivityTest {

    Application app;
    String room, sid, uid, uuid;
    JsonObject user;
    LiveRadioActivity a;
    ActivityController<LiveRadioActivity> ctl;
    AlivcLivePusher pusher;
    /**
     * Every websocket client made by connect() lands here, so tearDown closes it even when the
     * test fails halfway.
     */
    final List<Viewer> viewers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server must be running and signed in before the login POST below can reach it.
        Backend.start();
        Backend.signIn();
        // The login answer carries the session id in s_id and the user record under rs, which
        // supplies user_id, uuid, name and the room socket URL ws_name.
        JsonObject login = post("api_type", "login", "account", "anchor", "password", "123456");
        sid = s(login, "s_id");
        user = login.getAsJsonObject("rs");
        uid = s(user, "user_id");
        uuid = s(user, "uuid");
        storeUser(s(user, "ws_name"));
        // A nanoTime suffix gives each test, and each reopen within a test, a room the server has
        // not seen, so its status, notice, goods and bans start empty.
        room = "r" + System.nanoTime();
        // Key/value pairs read two at a time by the loop below; for example "selQRCode" maps to
        // baseUrl + "share/" + room, which the share test later expects on the clipboard.
        String[] prefs = {"selLiveID", room, "selQRCode", Backend.server.baseUrl() + "share/" + room, "selTitle", "Radio",
                "selContent", "Listen", "selImgURL", "", "Inform_data", "", "isRecord", "1"};
        for (int i = 0; i < prefs.length; i += 2) MyUtil.putStringPreferences(app, prefs[i], prefs[i + 1]);
        // Only camera and audio are granted here; the picture test grants storage itself, to see
        // the screen ask for it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        for (Viewer v : viewers) v.close();
        if (a != null && a.SocketWorker != null) { // the screen never closes it; quietly, so no later test hears it
            // The callbacks are cleared before close() so that closing the socket does not run any
            // of the screen's handlers after the test is over.
            a.SocketWorker.setStringCallback(null);
            a.SocketWorker.setClosedCallback(null);
            a.SocketWorker.setEndCallback(null);
            a.SocketWorker.close();
        }
    }

    /** The signed-in anchor as the login screen stores it, with this socket URL. */
    void storeUser(String socketUrl) {
        // Only the socket URL differs between calls; the failed-connect tests first store an
        // unreachable URL and later restore ws_name with this same method.
        UserDBUtils.upData(new UserBeanDB(uuid, uid, "anchor", "123456", "", "", "tok", "", false,
                "0.00", "1", "1", "1", null, sid, "anchor", sid, 2, null, null, socketUrl, "0", "", s(user, "name")));
    }

    /**
     * Gson returns null for a missing key, so a missing key fails here with a NullPointerException
     * rather than an empty string.
     */
    static String s(JsonObject o, String k) {
        return o.get(k).getAsString();
    }

    /**
     * Values go through String.valueOf, so every property becomes a JSON string; json("gag", 0)
     * gives {"gag":"0"}. An odd number of arguments throws on the last key.
     */
    static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        return o;
    }

    /** A form POST to the anchor API, as the app sends it. */
    static JsonObject post(String... kv) throws Exception {
        // Each pair adds "&key=value". substring(1) below drops the first '&', so post("a", "1",
        // "b", "x y") sends "a=1&b=x+y", because URLEncoder turns a space into '+'.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.server.baseUrl() + "anchor/").openConnection();
        // Asking for output makes HttpURLConnection send a POST. getInputStream below throws on an
        // HTTP error status, so a failing call fails the test there.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(b.substring(1).getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Appends y after x in a new array; cat({"a", "b"}, "c") gives {"a", "b", "c"}. With no y it
     * returns a copy of x.
     */
    static String[] cat(String[] x, String... y) {
        String[] r = Arrays.copyOf(x, x.length + y.length);
        System.arraycopy(y, 0, r, x.length, y.length);
        return r;
    }

    /**
     * The server's own record of this room. The tests read its user_id, status, notice, all_ban,
     * pushed and unlinked entries.
     */
    JsonObject roomData() {
        return Backend.server.room.roomData(room);
    }

    boolean signedIn() {
        // user_id stays empty until the server accepts the anchor's live_login on the room socket.
        return !s(roomData(), "user_id").isEmpty();
    }

    /** Opens the screen as PreviewCorseActivity does and waits until its websocket signed in. */
    void open(int goods) throws Exception {
        // startActivity only records the intent on the application. getNextStartedActivity hands
        // it to the controller, whose setup() runs create, start, post-create and resume.
        LiveRadioActivity.startActivity(app, new LiveRadioActivity.RequestBuilder().rtmpUrl("rtmp://push/" + room).maibei_num(goods));
        a = (ctl = Robolectric.buildActivity(LiveRadioActivity.class, shadowOf(app).getNextStartedActivity()).setup()).get();
        // The pusher recorded in AlivcLivePusher.last after setup is kept so that tests can check
        // its preview, push, mute and music state.
        pusher = AlivcLivePusher.last;
        // The screen signs in on its socket asynchronously, so every test that needs the room
        // waits here first.
        await(this::signedIn);
    }

    View v(int id) {
        return a.findViewById(id);
    }

    String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    boolean shown(int id) {
        return v(id).getVisibility() == View.VISIBLE;
    }

    void click(int id) {
        v(id).performClick();
    }

    static void tick(int seconds) {
        // Advances the main looper's clock and runs the tasks that come due, which drives the
        // screen's one-second countdown, the clock and the delayed hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    String str(int id) {
        return app.getString(id);
    }

    /** The latest dialog shown on this screen (a dialog needs the screen's window, not the application). */
    Dialog lastDialog() {
        // The search runs from the newest dialog back. Dialogs shown by other screens, such as the
        // sheet activity, are skipped by comparing their base context with this screen.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // A dialog's context wraps the activity, so the comparison is on getBaseContext(). A
            // context that is not a ContextWrapper would throw here.
            if (((ContextWrapper) shown.get(i).getContext()).getBaseContext() == a) return shown.get(i);
        }
        return null;
    }

    String dialogText(int id) {
        TextView t = lastDialog() == null ? null : lastDialog().findViewById(id);
        // Returns "" when there is no dialog, when the view is absent, or when the dialog is no
        // longer showing, so that await polls on this value never throw.
        return t == null || !lastDialog().isShowing() ? "" : t.getText().toString();
    }

    /** The question of the latest two-button dialog ("" when the latest dialog is another). */
    String dialogText() {
        return dialogText(R.id.tv_content_twosimple_dialog);
    }

    ListView chatList() {
        // The pull-to-refresh widget wraps a plain ListView; the rows and header counts come from
        // that inner view.
        return ((PullToRefreshChatListView) v(R.id.lvList)).getRefreshableView();
    }

    /** The chat rows as shown: their text, or "img:" and the picture's URL. */
    List<String> chat() {
        ListView lv = chatList();
        ListAdapter ad = lv.getAdapter();
        List<String> rows = new ArrayList<>();
        // The adapter check sits in the loop condition, so a list without an adapter yields an
        // empty list.
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            // Header rows of the wrapping adapter are not ChatItems and are skipped, so the first
            // entry is the first message.
            if (!(ad.getItem(i) instanceof ChatItem)) continue;
            // Passing a null convertView makes the adapter build a fresh row, so the text read
            // here reflects only this item.
            TextView t = ad.getView(i, null, lv).findViewById(R.id.tvContent);
            // A picture row hides its text view; the row is then reported by its item content, for
            // example "img:" + the picture URL.
            rows.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "img:" + ((ChatItem) ad.getItem(i)).content);
        }
        return rows;
    }

    static int rows(PullToRefreshListView p) {
        ListAdapter ad = p.getRefreshableView().getAdapter();
        // When headers or footers are present, ListView wraps the adapter in a
        // HeaderViewListAdapter. The wrapped count excludes them, so 20 means one page of 20 data
        // rows.
        return ad == null ? 0 : ((HeaderViewListAdapter) ad).getWrappedAdapter().getCount();
    }

    /** Scrolls the list to its end and drags it up, as a finger loads the next page. */
    static void pullUp(PullToRefreshListView p) {
        ListView l = p.getRefreshableView();
        // The list is moved next to its end and then scrolled by a screen height, with 100 ms
        // idles so that the posted scroll and layout run. Only at the end does the widget treat an
        // upward drag as "load more".
        l.setSelection(l.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        l.scrollListBy(l.getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // A finger at x=10 goes down at y=600, moves to 300 and lifts at 100, all at the same
        // timestamp. This is a 500-pixel upward drag.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 100}};
        for (int[] m : moves) p.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 10, m[1], 0));
    }

    /** The laid-out row of a recycler list. */
    View item(int list, int position) {
        RecyclerView rv = (RecyclerView) v(list);
        // RecyclerView creates view holders only after measure and layout, so a 480x800 pass is
        // forced on each call. A position that was not laid out would give a null holder and
        // throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean clickText(View v, String text) {
        // The search is depth-first and matches the exact text. If the matching view has no click
        // listener, performClick returns false and the search continues with the following views.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    Viewer connect() throws Exception {
        Viewer v = new Viewer(s(user, "ws_name"));
        // The viewer is added before the assertion, so tearDown closes it even if the connection
        // times out.
        viewers.add(v);
        assertTrue(v.connectBlocking(5, TimeUnit.SECONDS));
        return v;
    }

    Viewer viewer(String id, String name) throws Exception {
        Viewer v = connect();
        // A viewer login carries member_* fields, while an anchor login carries user_uuid and
        // s_id. Waiting for the live_login echo means the server has registered the viewer.
        v.send(json("type", "live_login", "live_room", room, "member_id", id, "member_name", name, "member_headimgurl", ""));
        v.next("live_login");
        return v;
    }

    static class Viewer extends WebSocketClient {
        /**
         * onMessage runs on the client's own thread; this thread-safe queue hands each parsed
         * message to the test thread.
         */
        final BlockingQueue<JsonObject> got = new LinkedBlockingQueue<>();

        Viewer(String url) {
            super(URI.create(url));
        }

        void send(JsonObject m) {
            send(m.toString());
        }

        /** The next message of this type (others are skipped), the app running meanwhile. */
        JsonObject next(String type) throws Exception {
            JsonObject[] m = new JsonObject[1];
            // Polling removes each message from the queue. Messages of another type are dropped
            // for good, so a later next() cannot see them.
            await(() -> (m[0] = got.poll()) != null && s(m[0], "type").equals(type));
            return m[0];
        }

        @Override public void onOpen(ServerHandshake h) { }
        @Override public void onMessage(String m) { got.add(JsonParser.parseString(m).getAsJsonObject()); }
        @Override public void onClose(int code, String reason, boolean remote) { }
        @Override public void onError(Exception e) { }
    }

    /** The device's music files, as the MediaStore lists them. */
    public static class Tracks extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] cols, String w, String[] args, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            // Each row fills four columns: an id taken from the first letter (65 for Alpha, 66 for
            // Beta, 71 for Gamma), the title, the artist and a path. MatrixCursor throws if the
            // requested projection does not have exactly four columns.
            for (String t : new String[]{"Alpha", "Beta", "Gamma"}) c.addRow(new Object[]{(long) t.charAt(0), t, "Band", "/music/" + t});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String w, String[] args) { return 0; }
        @Override public int update(Uri u, ContentValues v, String w, String[] args) { return 0; }
    }

    @Test
    public void openingPreviewsLoadsTheRoomAndSignsInToTheWebsocket() throws Exception {
        // A notice stored before opening should be prefilled in the notice popup.
        MyUtil.putStringPreferences(app, "Inform_data", "Old notice");
        open(3);
        // Robolectric gives the SurfaceView no real surface, so each registered callback is told
        // the surface exists. Without this the pusher's preview would not start.
        shadowOf((SurfaceView) v(R.id.camera_surface)).getFakeSurfaceHolder().getCallbacks().forEach(cb -> cb.surfaceCreated(null));
        await(pusher::isPreviewing);
        // The goods count label shows maibei_num from the request (3), while the list below still
        // loads the server's first page of 20 rows.
        assertEquals("3", text(R.id.tvGoddsCount));
        assertEquals("00:00:00", text(R.id.tvPlayTime));
        await(() -> rows((PullToRefreshListView) v(R.id.plv_relategoods_live_activity)) == 20);
        await(() -> shown(R.id.llXiaoChengXu));
        // A single viewer login should raise the visitor count to 1 and show the entry banner with
        // the viewer's name.
        viewer("m1", "Ann");
        await(() -> "1".equals(text(R.id.tvVisiterCount)));
        assertTrue(shown(R.id.ll_show_sign));
        assertEquals("Ann进入了直播间", text(R.id.tv_sign_name));
        click(R.id.llGongGao);
        EditText notice = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.et_input_gonggao_popuwindow);
        assertEquals("Old notice", notice.getText().toString());
    }

    @Test
    public void startLiveCountsDownPushesAndRunsTheClock() throws Exception {
        // No goods here; this test only follows the start sequence.
        open(0);
        click(R.id.bt_start);
        // Pressing start hides the button and marks the room live, with status "1", on the server.
        await(() -> !shown(R.id.bt_start));
        assertEquals("1", s(roomData(), "status"));
        // With one tick per step, the countdown label reads " 3 ", " 2 ", " 1 " and then "GO". The
        // pusher should be pushing to the request's rtmp URL once "GO" shows.
        for (String t : new String[]{" 3 ", " 2 ", " 1 ", "GO"}) {
            tick(1);
            assertEquals(t, text(R.id.tvInit));
        }
        assertTrue(pusher.isPushing());
        assertEquals("rtmp://push/" + room, pusher.getPushUrl());
        tick(1);
        assertTrue(shown(R.id.llShare));
        // The share panel opens one second after "GO". Three seconds later the clock reads
        // 00:00:02.
        tick(3);
        assertEquals("00:00:02", text(R.id.tvPlayTime));
    }

    @Test
    public void endLiveAsksThenTellsTheServerStopsThePushAndOpensTheEndScreen() throws Exception {
        open(0);
        click(R.id.bt_start);
        await(() -> "1".equals(s(roomData(), "status")));
        // Five seconds cover the countdown and the share panel, so the next back press meets the
        // panel first.
        tick(5);
        a.onBackPressed(); // closes the share panel that opened after GO
        a.onBackPressed();
        // Declining keeps the screen open. The exit button below asks the same question, and
        // confirming it stops the push and starts the end screen.
        lastDialog().findViewById(R.id.btn_confirm_no).performClick();
        assertFalse(a.isFinishing());
        click(R.id.ivTuichu);
        lastDialog().findViewById(R.id.btn_confirm_ok).performClick();
        assertFalse(pusher.isPushing());
        assertTrue(a.isFinishing());
        assertEquals(LiveCameraEndActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The server learns of the end asynchronously, so the status is polled until it is back to
        // "0".
        await(() -> "0".equals(s(roomData(), "status")));
    }

    @Test
    public void theServersEndLiveAndFreezeMessagesEndTheLiveAfterTheirDialog() throws Exception {
        open(0);
        click(R.id.bt_start);
        await(() -> "1".equals(s(roomData(), "status")));
        // The unblock sits in finally, so the anchor is not left blocked in the server's state
        // when the await or the assert fails.
        Backend.server.room.blockAnchor(uid, true);
        try {
            await(() -> str(R.string.warning_account_is_frozen).equals(dialogText()));
            // While the anchor is blocked, the live API itself refuses a start with the server's
            // frozen-account message.
            assertEquals("账号已被冻结", s(live("1"), "msg"));
        } finally {
            Backend.server.room.blockAnchor(uid, false);
        }
        lastDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        assertTrue(a.isFinishing());
        await(() -> "0".equals(s(roomData(), "status")));
        // The second half reopens the screen on a new room, because the first room has ended. Here
        // the end is pushed by the server rather than by a block.
        room = "r" + System.nanoTime();
        MyUtil.putStringPreferences(app, "selLiveID", room);
        open(0);
        Backend.server.room.endLive(room);
        await(() -> str(R.string.warning_end_live).equals(dialogText()));
        lastDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void chatSendsTheAnchorsLinesAndShowsWhatTheRoomSends() throws Exception {
        open(0);
        Viewer ann = viewer("m1", "Ann");
        click(R.id.ivChat);
        assertTrue(shown(R.id.loChatFrame));
        EditText et = (EditText) v(R.id.etContent);
        // A whitespace-only line is not sent, and the field keeps its text. A real line is sent,
        // clears the field and shows as the anchor's last line.
        et.setText("   ");
        click(R.id.btnSend);
        assertEquals("   ", et.getText().toString());
        et.setText("Welcome");
        click(R.id.btnSend);
        assertEquals("", et.getText().toString());
        assertEquals("Welcome", text(R.id.tvLastSay));
        // The anchor's line reaches the room, so the viewer receives it as a radio_say message.
        assertEquals("Welcome", s(ann.next("radio_say"), "content"));
        String pic = Backend.server.fileUrl("p.png");
        ann.send(json("type", "radio_say", "content", "Hi"));
        ann.send(json("type", "radio_like"));
        ann.send(json("type", "radio_like"));
        ann.send(json("type", "radio_reward", "content_type", "7", "unit_price", "6.66"));
        ann.send(json("type", "radio_send_img", "content", pic));
        // The flower gift (content_type "3") goes into the gift container rather than the chat
        // list. The await below only waits for that container.
        ann.send(json("type", "radio_reward", "content_type", "3", "present_img", pic, "multiple", "2", "meaning", "flower",
                "action_way", "1", "stay_time", "3"));
        await(() -> ((ViewGroup) v(R.id.ll_gift_container)).getChildCount() > 0);
        // The two likes show as a single chat row, and the red-packet reward shows with its unit
        // price.
        assertEquals(Arrays.asList("演示主播：Welcome", "Ann：Hi", "Ann：给主播点了赞", "Ann给主播发了  6.66元红包", "img:" + pic), chat());
        viewer("m2", "Bob");
        await(() -> "2".equals(text(R.id.tvVisiterCount)));
        // A second viewer raises the count to 2, and the banner names the newest viewer with the
        // total. Closing the first viewer's socket brings the count back to 1.
        assertEquals("Bob等2人进入了直播间", text(R.id.tv_sign_name));
        ann.close();
        await(() -> "1".equals(text(R.id.tvVisiterCount)));
    }

    @Test
    public void deletingAChatMessageRemovesTheTappedRow() throws Exception {
        open(0);
        Viewer ann = viewer("m1", "Ann");
        for (String t : new String[]{"first", "second", "probe"}) ann.send(json("type", "radio_say", "content", t));
        // All three lines must be on screen, and their three echoes read in order, before probe's
        // comment_index is known.
        await(() -> chat().size() == 3);
        ann.next("radio_say");
        ann.next("radio_say");
        String probe = s(ann.next("radio_say"), "comment_index");
        // Deleting probe through the API does not change the screen's rows. Probe stays on screen
        // until the end, so the only row removed is the one deleted through the dialog.
        assertEquals(1, post("api_type", "delete_comment", "user_id", uid, "saying_id", "m1",
                "comment_index", probe).get("errcode").getAsInt());
        ListView lv = chatList();
        // Header count + 1 is the second message, "second". Tapping its avatar opens the comment
        // dialog.
        lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv).findViewById(R.id.ivMember).performClick();
        await(() -> a.getSupportFragmentManager().findFragmentByTag("CommentOperationDialog") != null);
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CommentOperationDialog");
        // The fragment exists before its dialog is created, so the two waits come one after the
        // other.
        await(() -> d.getDialog() != null);
        d.getDialog().findViewById(R.id.tv_delete_comment_operation).performClick();
        await(() -> chat().size() == 2);
        assertEquals(Arrays.asList("Ann：first", "Ann：probe"), chat());
    }

    @Test
    public void visitorsPageAndOneOrEveryoneIsMuted() throws Exception {
        open(0);
        List<Viewer> vs = new ArrayList<>();
        // The member ids carry the room id, so these 21 visitors are new to the server in every
        // test. This is one more than a page.
        for (int i = 1; i <= 21; i++) vs.add(viewer("v" + i + room, "Vis" + i));
        click(R.id.llVisitedListHeader);
        PullToRefreshListView lv = (PullToRefreshListView) v(R.id.lvListVisiter);
        await(() -> rows(lv) == 20);
        pullUp(lv);
        await(() -> rows(lv) == 21);
        // Position 1 is the first visitor after the list's header, which is why the popup names
        // Vis1.
        lv.getRefreshableView().performItemClick(null, 1, 0);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        TextView ban = popup.findViewById(R.id.tv_ifban_bansay_popuwindow);
        assertEquals("Vis1", ((TextView) popup.findViewById(R.id.tv_name_bansay_popuwindow)).getText().toString());
        ban.performClick();
        // Muting one visitor turns the button into its undo label, and the server then refuses
        // that visitor's next line.
        await(() -> str(R.string.activiti_liveradio_cancle_bansay).equals(ban.getText().toString()));
        assertEquals(str(R.string.activiti_liveradio_bansay_success), ShadowToast.getTextOfLatestToast());
        vs.get(0).send(json("type", "radio_say", "content", "hello"));
        assertEquals("您已被禁言", s(vs.get(0).next("error"), "msg"));
        // Muting everyone switches the label to the undo text, sets all_ban in the room, and sends
        // every viewer banned_say with gag "0". Another visitor is refused as well.
        click(R.id.llAllBan);
        await(() -> str(R.string.lbl_all_cancle_ban).equals(text(R.id.banSayText)));
        assertTrue(roomData().get("all_ban").getAsBoolean());
        assertEquals("0", s(vs.get(1).next("banned_say"), "gag"));
        vs.get(1).send(json("type", "radio_say", "content", "hello"));
        assertEquals("您已被禁言", s(vs.get(1).next("error"), "msg"));
    }

    @Test
    public void noticeIsSentAndDeletedAndShownWhenTheEchoArrives() throws Exception {
        open(0);
        Viewer ann = viewer("m1", "Ann");
        click(R.id.ivMore);
        click(R.id.llGongGao);
        View p = shadowOf(app).getLatestPopupWindow().getContentView();
        // With no notice stored, the popup hides its delete action.
        assertEquals(View.GONE, p.findViewById(R.id.tv_delete_gonggao_popuwindow).getVisibility());
        ((EditText) p.findViewById(R.id.et_input_gonggao_popuwindow)).setText("Class at 8");
        // Sending the notice shows the banner, stores the text in Inform_data, closes the popup
        // and sends live_inform to the room. The banner hides again after five seconds.
        p.findViewById(R.id.bt_send_gonggao_popuwindow).performClick();
        await(() -> shown(R.id.ShowNewLL));
        assertEquals("Class at 8", text(R.id.ShowNewTV));
        assertEquals("Class at 8", MyUtil.getStringPreferences(app, "Inform_data"));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals("Class at 8", s(ann.next("live_inform"), "content"));
        tick(5);
        assertFalse(shown(R.id.ShowNewLL));
        click(R.id.llGongGao);
        // p is the popup's content view from the first opening; the assertion checks that the same
        // view now shows its delete action.
        assertEquals(View.VISIBLE, p.findViewById(R.id.tv_delete_gonggao_popuwindow).getVisibility());
        p.findViewById(R.id.tv_delete_gonggao_popuwindow).performClick();
        // Deleting the notice clears the preference, shows a toast and empties the server's
        // notice, so the await polls the preference.
        await(() -> MyUtil.getStringPreferences(app, "Inform_data").isEmpty());
        assertEquals(str(R.string.activiti_liveradio_delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals("", s(roomData(), "notice"));
    }

    /** The goods row at position; with a button id, taps it and confirms the question. */
    View goodsRow(PullToRefreshListView g, int position, int button) {
        ListView l = g.getRefreshableView();
        // With a null convertView each call builds a new row from the current adapter data, so
        // repeated calls reflect list reloads.
        View row = l.getAdapter().getView(l.getHeaderViewsCount() + position, null, l);
        if (button != 0) {
            row.findViewById(button).performClick();
            // Each goods action asks a two-button question first; the tap counts only after
            // confirming it.
            lastDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        }
        return row;
    }

    @Test
    public void goodsPageArePushedWithdrawnAndUnlinked() throws Exception {
        // 21 linked goods make two pages, so the second page is loaded by pullUp.
        open(21);
        Viewer ann = viewer("m1", "Ann");
        click(R.id.ivGoods);
        assertTrue(shown(R.id.llGoods));
        PullToRefreshListView g = (PullToRefreshListView) v(R.id.plv_relategoods_live_activity);
        await(() -> rows(g) == 20);
        pullUp(g);
        await(() -> rows(g) == 21);
        goodsRow(g, 0, R.id.tv_push_push_relate_product_adapter);
        JsonObject pushed = ann.next("push_baby");
        assertEquals("done", s(pushed, "action"));
        assertEquals("1", s(pushed, "id"));
        // After a push the list reloads to its first page of 20 rows, with the pushing mark on row
        // 0.
        await(() -> rows(g) == 20
                && goodsRow(g, 0, 0).findViewById(R.id.iv_pushing_push_relate_product_adapter).getVisibility() == View.VISIBLE);
        // Unlinking the second row lowers the count label to 20 and records id "2" as unlinked on
        // the server.
        goodsRow(g, 1, R.id.tv_relate_push_relate_product_adapter);
        await(() -> "20".equals(text(R.id.tvGoddsCount)));
        assertEquals("[\"2\"]", roomData().get("unlinked").toString());
        // Unlinking the pushed row also withdraws the push: the room receives a cancel, and the
        // server's pushed list becomes empty.
        goodsRow(g, 0, R.id.tv_relate_push_relate_product_adapter);
        assertEquals("cancel", s(ann.next("push_baby"), "action"));
        assertEquals("[]", roomData().get("pushed").toString());
    }

    @Test
    public void shareGoesToTheChosenPlatformsAndShowsTheCodes() throws Exception {
        open(0);
        String link = MyUtil.getStringPreferences(app, "selQRCode");
        click(R.id.ivFenxiang);
        click(R.id.llWechat);
        // The platform name and parameters are read back from Platform's last-share fields, which
        // record what the screen handed to ShareSDK.
        assertEquals(Wechat.NAME, Platform.lastSharePlatform);
        assertEquals(link, Platform.lastShareParams.getUrl());
        await(() -> str(R.string.lbl_share_success).equals(ShadowToast.getTextOfLatestToast()));
        click(R.id.ivFenxiang);
        click(R.id.llWechatMiniProgram);
        await(() -> Platform.lastShareParams.getShareType() == 11);
        // The mini-program share registers a path that carries the room id.
        assertEquals("pages/live/index?id=" + room, ShareSDK.getPlatformDevInfo(Wechat.NAME).get("path"));
        click(R.id.ivFenxiang);
        click(R.id.llShareQrCode);
        assertTrue(shown(R.id.llQrCode));
        assertNotNull(((ImageView) v(R.id.ivQRCode)).getDrawable());
        // Showing the QR code also shows the mini-program panel. Back hides the code again.
        await(() -> shown(R.id.llXiaoChengXu));
        a.onBackPressed();
        assertFalse(shown(R.id.llQrCode));
        click(R.id.ivFenxiang);
        click(R.id.llCopyLink);
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, cm.getPrimaryClip().getItemAt(0).getText().toString());
        // With no room id the server refuses the share. lastShareParams is compared by identity,
        // so any new share, even an equal one, would fail the assertion.
        MyUtil.putStringPreferences(app, "selLiveID", "");
        Platform.ShareParams last = Platform.lastShareParams;
        click(R.id.llWechatMiniProgram); // the server refuses a share without a room: nothing is shared
        idle(500);
        assertTrue(last == Platform.lastShareParams);
    }

    /** Picks the choice in the sheet the picture button opens, and hands the sheet's answer back. */
    void choose(int choice) {
        click(R.id.ivMore);
        click(R.id.ll_picture);
        // The picture button starts the sheet for a result. The sheet is built from that intent,
        // its choice is tapped, and its result intent is delivered back to this screen as
        // RESULT_OK.
        IntentForResult sheetIntent = shadowOf(a).getNextStartedActivityForResult();
        Activity sheet = Robolectric.buildActivity(ActionSheetActivity.class, sheetIntent.intent).setup().get();
        clickText(sheet.getWindow().getDecorView(), str(choice));
        shadowOf(a).receiveResult(sheetIntent.intent, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
    }

    static void jpeg(File f) throws Exception {
        // mkdirs is needed for paths like the camera's photo file, whose directory may not exist
        // yet.
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            // An 8x8 bitmap compressed to JPEG at quality 90 is enough for the screen's upload to
            // accept.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void aPictureFromTheAlbumOrCameraIsUploadedSentToTheRoomAndOpensInThePreview() throws Exception {
        open(0);
        Viewer ann = viewer("m1", "Ann");
        choose(R.string.lbl_select_local_picture);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Choosing the album first asks for storage and camera with request code 1. The result is
        // delivered by hand with both codes 0, which is PERMISSION_GRANTED.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(perms);
        a.onRequestPermissionsResult(1, perms, new int[]{0, 0});
        IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        jpeg(photo);
        // The picker answers with the photo path list under EXTRA_SELECTED_PHOTOS. The screen
        // uploads the file and sends the resulting URL to the room.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        String url = s(ann.next("radio_send_img"), "content");
        // The URL sent to the room must serve the upload, not just be well formed.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        await(() -> chat().contains("img:" + url));
        ListView lv = chatList();
        // Tapping the picture in the first message row opens PicturePreviewActivity with the URL
        // as its "image" extra.
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.iv_picture).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(url, preview.getStringExtra("image"));
        choose(R.string.lbl_take_picture1);
        IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(34, camera.requestCode);
        // The camera result carries no data, so the screen reads its own photoUri file. That file
        // must exist before the result arrives.
        jpeg(a.photoUri);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        await(() -> chat().size() == 2);
    }

    @Test
    public void muteSilencesTheMicrophoneAndBack() throws Exception {
        open(0);
        click(R.id.ivMore);
        click(R.id.llMute);
        // Each tap toggles the pusher's mute and switches the label between the mute and undo
        // texts.
        assertTrue(pusher.isMute());
        assertEquals(str(R.string.lbl_cancle_mute), text(R.id.tvMute));
        click(R.id.llMute);
        assertFalse(pusher.isMute());
        assertEquals(str(R.string.lbl_mute), text(R.id.tvMute));
    }

    @Test
    public void backgroundMusicFromTheDevicePlaysPausesLoopsMovesOnAndIsRemoved() throws Exception {
        Robolectric.setupContentProvider(Tracks.class, "media");
        open(0);
        click(R.id.ivMore);
        click(R.id.llMusic);
        // The music controls stay hidden until at least one track has been added.
        assertFalse(shown(R.id.ll_music_control));
        click(R.id.add_music);
        // All three of the provider's tracks are listed; ticking two stores two entries in the
        // music file database.
        assertEquals(3, ((RecyclerView) v(R.id.re_music_add)).getAdapter().getItemCount());
        item(R.id.re_music_add, 0).findViewById(R.id.cb_select_add_music_item).performClick();
        item(R.id.re_music_add, 1).findViewById(R.id.cb_select_add_music_item).performClick();
        assertEquals(2, MusicFileDBUtils.getMusicFileDB().size());
        click(R.id.bt_add_music_back);
        assertTrue(shown(R.id.ll_music_control));
        item(R.id.re_music, 0).performClick();
        // Tapping a row plays its path as background music. The play box toggles pause.
        assertEquals("/music/Alpha", pusher.getBgmPath());
        click(R.id.cb_start_music);
        assertTrue(pusher.isBgmPaused());
        click(R.id.cb_start_music);
        assertFalse(pusher.isBgmPaused());
        ((SeekBar) v(R.id.sb_volume)).setProgress(40);
        click(R.id.cb_mute_music);
        assertEquals(0, pusher.getBgmVolume());
        click(R.id.cb_mute_music);
        assertEquals(40, pusher.getBgmVolume());
        // Completion is reported by the pusher, and the screen moves to the next track after a
        // short idle: Alpha, then Beta.
        pusher.completeBGM();
        idle(100);
        assertEquals("/music/Beta", pusher.getBgmPath());
        // In single-track loop, a completion replays Beta instead of moving on.
        click(R.id.cb_loop_music);
        assertTrue(pusher.isBgmLoop());
        assertEquals(str(R.string.music_single_cycle), ShadowToast.getTextOfLatestToast());
        pusher.completeBGM();
        idle(100);
        assertEquals("/music/Beta", pusher.getBgmPath());
        // Row 1 is Beta, the playing track. Deleting it stops playback and leaves one stored
        // track.
        item(R.id.re_music, 1).findViewById(R.id.tv_delete_music_item).performClick();
        lastDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        assertNull(pusher.getBgmPath());
        assertEquals(1, MusicFileDBUtils.getMusicFileDB().size());
        // After the blank area closes the panel, back reaches the screen's own end question.
        click(R.id.ll_music_blank);
        a.onBackPressed();
        assertEquals(str(R.string.list_item_live_whether_to_end), dialogText(R.id.tv_dialog_content));
    }

    @Test
    public void removingThePlayingTrackAfterARowAboveItStopsItAndStartPlaysTheFirstAgain() throws Exception {
        Robolectric.setupContentProvider(Tracks.class, "media");
        open(0);
        click(R.id.ivMore);
        click(R.id.llMusic);
        click(R.id.add_music);
        for (int i = 0; i < 3; i++) item(R.id.re_music_add, i).findViewById(R.id.cb_select_add_music_item).performClick();
        click(R.id.bt_add_music_back);
        // Row 1 is Beta. After Alpha is deleted from row 0, Beta is at row 0, so the second delete
        // also hits row 0.
        item(R.id.re_music, 1).performClick();
        assertEquals("/music/Beta", pusher.getBgmPath());
        for (int i = 0; i < 2; i++) { // Alpha, then Beta, now first
            item(R.id.re_music, 0).findViewById(R.id.tv_delete_music_item).performClick();
            lastDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        }
        assertNull(pusher.getBgmPath());
        // With nothing playing, the start box plays the first remaining track, which is Gamma.
        click(R.id.cb_start_music);
        assertEquals("/music/Gamma", pusher.getBgmPath());
    }

    @Test
    public void networkIndicatorsFollowTheMeterThePusherAndTheConnection() throws Exception {
        open(0);
        tick(5);
        // After five seconds the speed meter has run at least once, showing either the
        // poor-network mark or a speed.
        await(() -> shown(R.id.tvNetpoor) || text(R.id.tvNetSpeed).length() > 0);
        click(R.id.bt_start);
        await(() -> !shown(R.id.bt_start));
        // Seven seconds take the screen past the countdown and the share panel, so the clock is
        // running before the network events.
        tick(7);
        AlivcLivePushNetworkListener net = pusher.getLivePushNetworkListener();
        // Each network event is passed to the pusher's listener directly, with a tick so that the
        // screen's posted UI work runs.
        net.onNetworkPoor(pusher);
        tick(2);
        assertTrue(shown(R.id.tvNetpoor));
        assertEquals(str(R.string.activity_live_camera_network_error_reconnecting), text(R.id.tvInit));
        // While the network is poor, the clock stays where it is; after recovery the toast hides
        // and the clock moves on.
        String frozen = text(R.id.tvPlayTime);
        tick(2);
        assertEquals(frozen, text(R.id.tvPlayTime));
        net.onNetworkRecovery(pusher);
        tick(2);
        assertFalse(shown(R.id.loToast));
        assertFalse(frozen.equals(text(R.id.tvPlayTime)));
        net.onReconnectStart(pusher);
        tick(1);
        // Reconnecting swaps the main background to radio_bg2, and success swaps it back to
        // diantai_bg with a toast.
        assertEquals(R.drawable.radio_bg2, shadowOf(v(R.id.loMainFrame).getBackground()).getCreatedFromResId());
        net.onReconnectSucceed(pusher);
        tick(1);
        assertEquals(R.drawable.diantai_bg, shadowOf(v(R.id.loMainFrame).getBackground()).getCreatedFromResId());
        assertEquals(str(R.string.activity_live_camera_reconnect_seccess), ShadowToast.getTextOfLatestToast());
        click(R.id.ivTuichu);
        // The exit question is opened and declined first, so the reconnect-fail dialog that
        // follows is the latest dialog on the screen.
        lastDialog().findViewById(R.id.btn_confirm_no).performClick();
        net.onReconnectFail(pusher);
        tick(1);
        assertEquals(str(R.string.activity_live_camera_reconnect_fail), dialogText(R.id.tv_dialog_content));
        // Confirming the reconnect-fail dialog keeps the screen open.
        lastDialog().findViewById(R.id.btn_confirm_ok).performClick();
        assertFalse(a.isFinishing());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active mobile network plus the connectivity broadcast makes the screen show the 4G
        // label and the no-Wi-Fi question.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        tick(1);
        assertEquals("4G", text(R.id.tv4GStatus));
        assertTrue(shown(R.id.tv4GStatus));
        assertEquals(str(R.string.no_wifi_dialog_tips), dialogText());
    }

    @Test
    public void signingInElsewhereShowsTheOfflineDialogWhichSignsOut() throws Exception {
        open(0);
        Viewer other = connect();
        // A second anchor login for the same account, with a new session, makes the server send
        // the screen an offline message.
        other.send(json("type", "live_login", "user_uuid", uuid, "live_room", room, "s_id", newSession()));
        other.next("live_login");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账号已在其他设备登录", shadowOf(d).getMessage().toString());
        // Confirming the offline dialog finishes the screen, clears the stored user and opens the
        // login screen with callType 3.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(a.isFinishing());
        assertNull(UserDBUtils.getUserDB().getUuid());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(zLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("callType", 0));
    }

    // ---- rules and error paths -----------------------------------------------------------------

    @Test
    public void aFailedSocketConnectLetsTheNextSendConnectAgain() throws Exception {
        storeUser("ws" + Backend.server.baseUrl().substring(4) + "none");
        LiveRadioActivity.startActivity(app, new LiveRadioActivity.RequestBuilder().rtmpUrl("rtmp://push/" + room));
        a = Robolectric.buildActivity(LiveRadioActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle(1500);
        // The failed connect must not have signed in. The real URL is stored again before the next
        // send.
        assertFalse(signedIn());
        storeUser(s(user, "ws_name"));
        ((EditText) v(R.id.etContent)).setText("hello");
        click(R.id.btnSend);
        // A send while disconnected shows the error toast and makes the screen connect again, this
        // time to the restored URL.
        assertEquals(str(R.string.alert_videosay_error), ShadowToast.getTextOfLatestToast());
        await(this::signedIn);
        Viewer ann = viewer("m1", "Ann");
        // The field keeps its text after the failed send, so the second tap sends "hello" to the
        // room.
        click(R.id.btnSend);
        assertEquals("hello", s(ann.next("radio_say"), "content"));
    }

    @Test
    public void aFailedSocketConnectIsRetriedByItself() throws Exception {
        storeUser("ws" + Backend.server.baseUrl().substring(4) + "none");
        LiveRadioActivity.startActivity(app, new LiveRadioActivity.RequestBuilder().rtmpUrl("rtmp://push/" + room));
        a = Robolectric.buildActivity(LiveRadioActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle(1500);
        storeUser(s(user, "ws_name"));
        // Without any send, ticking four seconds is enough for the screen's own retry to reach the
        // restored URL.
        tick(4);
        await(this::signedIn);
    }

    @Test
    public void leavingTheScreenClosesItsSocketAndReconnectsNoMore() throws Exception {
        open(0);
        // Pause, stop and destroy run in lifecycle order. The socket must close, and stay closed
        // after five seconds of ticks and an idle, so no reconnect is scheduled once the screen is
        // gone.
        ctl.pause().stop().destroy();
        await(() -> !a.SocketWorker.isOpen());
        tick(5);
        idle(500);
        assertFalse(a.SocketWorker.isOpen());
    }

    @Test
    public void aChatRowReusedForALikeDropsTheAvatarTapOfTheMessageBefore() throws Exception {
        open(0);
        Viewer ann = viewer("m1", "Ann");
        ann.send(json("type", "radio_say", "content", "Hi"));
        ann.send(json("type", "radio_like"));
        // arrChatItems is the screen's message list; both the line and the like must be in it
        // before rows are built.
        await(() -> a.arrChatItems.size() == 2);
        ListView lv = chatList();
        int h = lv.getHeaderViewsCount();
        // The like's row is built over the row made for the line as convertView. The avatar tap
        // must then find no listener, so performClick returns false.
        View row = lv.getAdapter().getView(h + 1, lv.getAdapter().getView(h, null, lv), lv);
        assertFalse(row.findViewById(R.id.ivMember).performClick());
    }

    @Test
    public void aPictureStillLoadingForARowsEarlierItemLeavesTheReusedRowAlone() throws Exception {
        open(0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 8x8 PNG is stored on the server, so the picture can load.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        ChatItem pic = new ChatItem(), say = new ChatItem();
        pic.type = "10";
        pic.content = Backend.server.storeFile("p" + room + ".png", png.toByteArray());
        say.type = "1";
        // The adapter is built by hand over a picture item (type "10") and a line (type "1"). The
        // chat list's own data is left as it is.
        ListAdapter ad = a.new AdpObjectList(a, new ArrayList<>(Arrays.asList(pic, say)));
        ListView lv = chatList();
        // The row built for the picture is reused for the line, so its image view must not receive
        // the picture that is still loading.
        ImageView reused = ad.getView(1, ad.getView(0, null, lv), lv).findViewById(R.id.iv_picture);
        ImageView fresh = ad.getView(0, null, lv).findViewById(R.id.iv_picture);
        // The fresh row proves the picture loads. The extra idle gives a stray load time to land
        // on the reused view.
        await(() -> fresh.getDrawable() != null);
        idle(1000);
        assertNull(reused.getDrawable());
    }

    static String newSession() throws Exception {
        // Each login issues a session id. The offline and takeover tests use this one as a second
        // session next to sid.
        return s(post("api_type", "login", "account", "anchor", "password", "123456"), "s_id");
    }

    JsonObject live(String play, String... more) throws Exception {
        // Extra pairs are appended after the defaults, so live("1", "uuid", "x") sends uuid twice
        // in the form body.
        return post(cat(cat(new String[]{"api_type", "live", "uuid", uuid, "user_id", uid,
                "live_id", room, "play_type", play}), more));
    }

    @Test
    public void liveCallsFollowTheLivesStateAndCheckTheAnchor() throws Exception {
        // Bad user data, an empty room and an unknown play_type are each refused with their own
        // message.
        assertEquals("用户信息错误", s(live("1", "uuid", "x"), "msg"));
        assertEquals("缺少直播间", s(live("1", "live_id", ""), "msg"));
        assertEquals("play_type错误", s(live("5"), "msg"));
        // From a room that has not started, plays 2, 3 and 0 are refused with errcode 0. The
        // sequence 1, 2, 3, 0 is accepted step by step, and each step sets the room's status to
        // that play.
        for (String refused : new String[]{"2", "3", "0"}) assertEquals(0, live(refused).get("errcode").getAsInt());
        for (String play : new String[]{"1", "2", "3", "0"}) {
            assertEquals(1, live(play).get("errcode").getAsInt());
            assertEquals(play, s(roomData(), "status"));
        }
        // Once the room is back at status 0, play 3 is refused with the state message.
        assertEquals("直播状态不允许此操作", s(live("3"), "msg"));
    }

    @Test
    public void roomSocketRefusesWhatTheSenderMayNotDo() throws Exception {
        Viewer anchor = connect();
        // A message before any login is refused, and so is a login with a forged session.
        anchor.send(json("type", "radio_say", "content", "hi"));
        assertEquals("请先登录", s(anchor.next("error"), "msg"));
        anchor.send(json("type", "live_login", "user_uuid", uuid, "live_room", room, "s_id", "forged"));
        assertEquals("登录已失效", s(anchor.next("error"), "msg"));
        anchor.send(json("type", "live_login", "user_uuid", uuid, "live_room", room, "s_id", sid));
        anchor.next("live_login");
        // Here user_uuid carries the user id instead of uuid, and the server refuses it as an
        // expired login.
        anchor.send(json("type", "radio_send_img", "user_uuid", uid, "content", "http://x/p.png", "s_id", sid));
        assertEquals("登录已失效", s(anchor.next("error"), "msg"));
        // Pushing goods that are not linked to the room is refused as a state mismatch.
        anchor.send(json("type", "push_baby", "action", "done", "id", "1", "user_uuid", uuid, "s_id", sid));
        assertEquals("商品推送状态不符", s(anchor.next("error"), "msg"));
        Viewer again = connect(), elsewhere = connect(); // the same session again takes over quietly
        // The same session logging in on another socket takes over quietly; the first socket is
        // then treated as not logged in.
        again.send(json("type", "live_login", "user_uuid", uuid, "live_room", room, "s_id", sid));
        again.next("live_login");
        anchor.send(json("type", "banned_say", "gag", "0", "user_uuid", uuid, "s_id", sid));
        assertEquals("请先登录", s(anchor.next("error"), "msg"));
        String other = newSession();
        // A new session logging in elsewhere sends offline, with the anchor's user_id, to the
        // socket that held the login.
        elsewhere.send(json("type", "live_login", "user_uuid", uuid, "live_room", room, "s_id", other));
        assertEquals(uid, s(again.next("offline"), "user_id"));
        anchor = elsewhere;
        Viewer ann = viewer("m1", "Ann");
        // Viewers may not mute the room, and a red packet (content_type "7") must carry
        // unit_price.
        ann.send(json("type", "banned_say", "gag", "0"));
        assertEquals("只有主播可以操作", s(ann.next("error"), "msg"));
        ann.send(json("type", "radio_reward", "content_type", "7"));
        assertEquals("缺少unit_price", s(ann.next("error"), "msg"));
        ann.send(json("type", "radio_like"));
        ann.send(json("type", "radio_like"));
        // Two likes from one viewer reach the anchor with special "no" and then "yes".
        assertEquals("no", s(anchor.next("radio_like"), "special"));
        assertEquals("yes", s(anchor.next("radio_like"), "special"));
    }

    @Test
    public void goodsMuteAndCodeCallsCheckTheirInput() throws Exception {
        String[] who = {"api_type", "maibei_push_operation", "user_id", uid, "res_id", room};
        // pid 99 is not linked to the room, and pid 3 cannot be withdrawn before it is pushed. The
        // first push of 3 succeeds and a second one is refused.
        assertEquals("商品未关联", s(post(cat(who, "pid", "99", "operation", "1")), "msg"));
        assertEquals("商品未推送", s(post(cat(who, "pid", "3", "operation", "2")), "msg"));
        assertEquals(1, post(cat(who, "pid", "3", "operation", "1")).get("errcode").getAsInt());
        assertEquals("商品已推送", s(post(cat(who, "pid", "3", "operation", "1")), "msg"));
        who[1] = "maibei_link_cancel";
        // Unlinking 3 and 4 also clears the push of 3. A second unlink of 4 is refused.
        assertEquals(1, post(cat(who, "pids", "3,4")).get("errcode").getAsInt());
        assertEquals("[]", roomData().get("pushed").toString());
        assertEquals("商品未关联", s(post(cat(who, "pids", "4")), "msg"));
        who[1] = "set_power_say";
        assertEquals("观众不存在", s(post(cat(who, "member_id", "nobody" + room, "status", "1")), "msg"));
        viewer("m1", "Ann");
        // A status of 3 is refused. Status 1 answers say_status "2", and status 2 answers "1".
        assertEquals("status错误", s(post(cat(who, "member_id", "m1", "status", "3")), "msg"));
        assertEquals("2", s(post(cat(who, "member_id", "m1", "status", "1")), "say_status"));
        assertEquals("1", s(post(cat(who, "member_id", "m1", "status", "2")), "say_status"));
        who[1] = "mini_qrcode";
        // A width of 20 is refused. At 200 the image is decoded with ZXing as a pure barcode and
        // must carry the room's mini-program path.
        assertEquals("width错误", s(post(cat(who, "width", "20")), "msg"));
        BufferedImage png = ImageIO.read(new URL(s(post(cat(who, "width", "200")), "pic_url")));
        // The pixels are read as packed RGB ints, 200 per row, which is the layout
        // RGBLuminanceSource expects.
        int[] px = png.getRGB(0, 0, 200, 200, null, 0, 200);
        assertEquals("pages/live/index?id=" + room, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(200, 200, px))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText());
        who[1] = "share_mini";
        // Another app type is answered with info "picture" and a picture URL on the server itself.
        JsonObject other = post(cat(who, "type", "another-app"));
        assertEquals("picture", s(other, "info"));
        assertTrue(s(other, "pic_url").startsWith(Backend.server.baseUrl()));
    }

    @Test
    public void chatItemsInABundleClaimNoFileDescriptors() { // as CommentOperationDialog's "data"
        Bundle b = new Bundle();
        // 32 items are put in one Bundle; none may report a file descriptor.
        for (int i = 0; i < 32; i++) b.putParcelable("data" + i, new ChatItem());
        assertFalse(b.hasFileDescriptors());
    }
}
