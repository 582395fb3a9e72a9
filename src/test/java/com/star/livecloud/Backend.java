package com.star.livecloud;

import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.UserDBUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.selrivo.net.NetConfiguration;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * Test helper: one backend stand-in for the whole run, on a free port that the app's server
 * setting is pointed at; waits on the main looper; the signed-in anchor.
 */
public final class Backend {

    public static BackendServer server;

    /** Starts the backend stand-in once and points the app at it; returns it. */
    public static synchronized BackendServer start() {
        if (server == null) {
            server = BackendServer.start(0, new File("stubs/backend/data.json"));
        }
        NetConfiguration.setServer(server.baseUrl());
        // FileProvider keeps its roots in a static cache; each test has new storage folders.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // LocalBroadcastManager keeps the earlier tests' receivers in its static instance.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        return server;
    }

    /** Stores the base information and the seeded anchor as the launcher and login screen do. */
    public static void signIn() {
        APPBaseDBUtils.upData(new Gson().fromJson("{\"system_bind_type\":\"0\",\"logo\":\"\","
                + "\"master_protocol_url\":\"\",\"index_url\":\"\",\"is_safetychain\":\"0\","
                + "\"safetychain_url\":\"\",\"c_id\":\"\"}", AppBaseBeanDB.class));
        UserDBUtils.upData(new UserBeanDB("a1b2c3d4-0001", "1001", "anchor", "123456", "", "", "tok",
                "13800000000", false, "0.00", "1", "1", "1", null, "s1", "anchor", "s1", 2, null, null,
                "ws", "0", "", "Anchor"));
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(20);
        }
    }

    /** Runs the main looper for about the given time, so replies in flight arrive. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** A viewer signed into a room over the websocket (its live_login echo awaited); keeps what it hears. */
    public static class Viewer extends WebSocketClient {
        public final List<String> got = new CopyOnWriteArrayList<>();

        public Viewer(String room, String id, String name) throws Exception {
            super(new URI(server.room.url()));
            connectBlocking(5, TimeUnit.SECONDS);
            send("{\"type\":\"live_login\",\"live_room\":\"" + room + "\",\"member_id\":\"" + id
                    + "\",\"member_name\":\"" + name + "\",\"member_headimgurl\":\"\"}");
            await(() -> got.stream().anyMatch(m -> m.contains("\"live_login\"") && m.contains(name)));
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            got.add(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }

    private Backend() {
    }
}
