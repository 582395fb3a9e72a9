/*
 * Posts form requests through MyHttpConnection to the backend's anchor API and checks the Bundle
 * that each reply leaves on a main-looper Handler: the request type, the result state, the raw
 * text in extraInfo, the parsed rooms in extraArrList, and the message left in MyGlobal.retMsg.
 * The error test covers three kinds of failure: an error code in a well-formed reply, an error
 * reply to a list request, and an HTTP 404 from a wrong server address.
 */
package org.selrivo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.star.livecloud.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.selrivo.items.RoomItem;
import org.selrivo.net.NetConfiguration;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyHttpConnectionTest {

    private final List<Bundle> replies = new ArrayList<>();
    /**
     * Each message the connection sends is recorded; only its data Bundle is kept, in order of
     * arrival.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(msg.getData());
        }
    };

    @Before
    public void startBackend() {
        Backend.start();
    }

    private Bundle post(int type, String... fields) throws Exception {
        RequestParams params = new RequestParams();
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        // Clearing before each post makes replies.get(0) the answer to this request rather than
        // one left over from the request before.
        replies.clear();
        new MyHttpConnection().post(RuntimeEnvironment.getApplication(), type, params, handler);
        Backend.await(() -> !replies.isEmpty());
        return replies.get(0);
    }

    private static String retMsg() {
        // retMsg is read from the application object, so the app under test must be a MyGlobal.
        return ((MyGlobal) RuntimeEnvironment.getApplication()).retMsg;
    }

    @Test
    public void postsReachTheAnchorApiAndTheHandlerGetsTheParsedReplies() throws Exception {
        Bundle reply = post(MyHttpConnection.login, "api_type", "login", "account", "anchor", "password", "123456");
        assertEquals(MyHttpConnection.login, reply.getInt("type"));
        assertEquals(MyHttpConnection.NET_RESULT_OK, reply.getInt("state"));
        assertTrue(reply.getString("extraInfo").contains("\"s_id\""));
        assertEquals("登录成功", retMsg());

        // The uuid and user_id are those of the seeded anchor, so the first page of rooms comes
        // back non-empty.
        reply = post(MyHttpConnection.roomInfo, "api_type", "room_info", "uuid", "a1b2c3d4-0001", "user_id", "1001", "page", "1");
        assertEquals(MyHttpConnection.NET_RESULT_OK, reply.getInt("state"));
        ArrayList<RoomItem> rooms = reply.getParcelableArrayList("extraArrList");
        assertFalse(rooms.isEmpty());
        assertFalse(rooms.get(0).roomId.isEmpty() || rooms.get(0).roomName.isEmpty());
    }

    @Test
    public void failedRequestsReachTheHandlerAsErrorStates() throws Exception {
        Bundle reply = post(MyHttpConnection.roomInfo, "api_type", "room_info", "uuid", "x", "user_id", "1001", "page", "1");
        assertEquals(MyHttpConnection.NET_RESULT_ERROR_CONTENT, reply.getInt("state")); // errcode 10104
        assertEquals("账号不存在，请重新登录", retMsg());
        // a list request answered by an error reply whose rs is no object
        reply = post(MyHttpConnection.roomInfo, "api_type", "login", "account", "nobody");
        assertEquals(MyHttpConnection.NET_RESULT_ERROR_RETURN, reply.getInt("state"));
        assertEquals("账号不存在", retMsg());

        // The test relies on Backend.start() in the finally to put back the working server address
        // for later tests, even when the post throws.
        NetConfiguration.setServer(Backend.server.baseUrl() + "missing/"); // answers 404
        try {
            reply = post(MyHttpConnection.login, "api_type", "login", "account", "anchor", "password", "123456");
        } finally {
            Backend.start();
        }
        assertEquals(MyHttpConnection.NET_RESULT_ERROR_SERVER, reply.getInt("state"));
    }
}
