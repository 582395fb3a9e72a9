/*
 * Backend stand-in for the app's live-cloud servers (they cannot be had here): the live rooms'
 * websocket on 127.0.0.1, started with BackendServer (Live.register) and stopped with it.
 * Every client signs in with live_login {live_room, ...}: the anchor with user_uuid and s_id (a
 * session from login), a viewer with member_id, member_name, member_headimgurl. The server keeps
 * each room's members, counts viewers and relays chat, likes, gifts, pictures, mute (banned_say),
 * notice (live_inform) and goods (push_baby) to the room, as the live screens read them.
 * Refusals go to the sender only: {"type":"error","msg":...}.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RoomSocket extends WebSocketServer {

    /** Who a signed-in connection is. */
    static class Who {
        String room, userId = "", memberId = "", sid = "", uuid = "", name, head;

        boolean anchor() {
            return memberId.isEmpty();
        }
    }

    private final Store store;
    private final CountDownLatch started = new CountDownLatch(1);

    RoomSocket(BackendServer s) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        store = s.store;
        setReuseAddr(true);
        start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** ws://127.0.0.1:<port>/ */
    public String url() {
        return "ws://" + getAddress().getAddress().getHostAddress() + ":" + getPort() + "/";
    }

    void close() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static JsonObject msg(String type) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        return m;
    }

    /** The platform ends the live: the room (anchor too) hears end_live. */
    public void endLive(String room) {
        synchronized (store) {
            Live.room(store, room).addProperty("status", "0");
            send(room, true, msg("end_live"));
        }
    }

    /** A copy of the room's data (owner, status, notice, all_ban, audience, goods links, chat, likes, red_packets). */
    public JsonObject roomData(String room) {
        synchronized (store) {
            return Live.room(store, room).deepCopy();
        }
    }

    /** The platform freezes (or frees) an anchor: a frozen one cannot start and hears block_master. */
    public void blockAnchor(String userId, boolean blocked) {
        synchronized (store) {
            Live.obj(Live.data(store), "blocked").remove(userId);
            if (!blocked) return;
            Live.obj(Live.data(store), "blocked").addProperty(userId, true);
            for (WebSocket c : getConnections()) {
                Who w = c.getAttachment();
                if (w != null && w.anchor() && w.userId.equals(userId)) c.send(msg("block_master").toString());
            }
        }
    }

    /** Sends to the room's signed-in connections (the anchor's too when withAnchor). */
    void send(String room, boolean withAnchor, JsonObject m) {
        for (WebSocket c : getConnections()) {
            Who w = c.getAttachment();
            if (w != null && w.room.equals(room) && (withAnchor || !w.anchor())) c.send(m.toString());
        }
    }

    int viewers(String room) {
        Set<String> ids = new HashSet<>();
        for (WebSocket c : getConnections()) {
            Who w = c.getAttachment();
            if (w != null && w.room.equals(room) && !w.anchor()) ids.add(w.memberId);
        }
        return ids.size();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Who w = conn.getAttachment();
        conn.setAttachment(null);
        if (w == null || w.anchor()) return;
        synchronized (store) {
            JsonObject m = msg("live_logout");
            m.addProperty("real_num", viewers(w.room));
            send(w.room, true, m);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject in;
        try {
            in = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            conn.send(error("消息格式错误"));
            return;
        }
        synchronized (store) {
            String type = Live.str(in, "type");
            String refusal = type.equals("live_login") ? login(conn, in) : handle(conn, conn.getAttachment(), type, in);
            if (refusal != null) conn.send(error(refusal));
        }
    }

    private static String error(String text) {
        JsonObject m = msg("error");
        m.addProperty("msg", text);
        return m.toString();
    }

    private String login(WebSocket conn, JsonObject in) {
        String room = Live.str(in, "live_room");
        if (room.isEmpty()) return "缺少直播间";
        Who w = new Who();
        w.room = room;
        JsonObject r = Live.room(store, room);
        if (in.has("s_id")) {
            String account = store.sessionAccount(Live.str(in, "s_id"));
            JsonObject a = account == null ? null : store.anchor(account);
            JsonObject u = a == null ? null : a.getAsJsonObject("user");
            if (u == null || !Live.str(u, "uuid").equals(Live.str(in, "user_uuid"))) return "登录已失效";
            w.userId = Live.str(u, "user_id");
            String owner = Live.str(r, "user_id");
            if (!owner.isEmpty() && !owner.equals(w.userId)) return "不是该直播间的主播";
            r.addProperty("user_id", w.userId);
            w.sid = Live.str(in, "s_id");
            w.uuid = Live.str(u, "uuid");
            w.name = Live.str(u, "name");
            w.head = Live.str(u, "headimgurl");
            for (WebSocket c : getConnections()) { // the room's older anchor connection leaves
                Who o = c.getAttachment();
                if (c != conn && o != null && o.anchor() && o.userId.equals(w.userId) && o.room.equals(room)) {
                    c.setAttachment(null);
                    if (o.sid.equals(w.sid)) continue; // the same device again
                    JsonObject off = msg("offline");
                    off.addProperty("user_id", w.userId);
                    off.addProperty("msg", "您的账号已在其他设备登录");
                    c.send(off.toString());
                }
            }
            conn.setAttachment(w);
            JsonObject m = msg("live_login");
            m.addProperty("real_num", viewers(room));
            conn.send(m.toString());
            return null;
        }
        w.memberId = Live.str(in, "member_id");
        w.name = Live.str(in, "member_name");
        w.head = Live.str(in, "member_headimgurl");
        if (w.memberId.isEmpty() || w.name.isEmpty()) return "缺少观众信息";
        JsonObject p = new JsonObject();
        p.addProperty("member_id", w.memberId);
        p.addProperty("name", w.name);
        p.addProperty("headimgurl", w.head);
        Live.obj(Live.data(store), "members").add(w.memberId, p);
        if (!Live.has(r, "audience", w.memberId)) r.getAsJsonArray("audience").add(w.memberId);
        conn.setAttachment(w);
        JsonObject m = msg("live_login");
        m.addProperty("real_num", viewers(room));
        m.addProperty("visitor_type", "2");
        m.addProperty("member_id", w.memberId);
        m.addProperty("member_name", w.name);
        m.addProperty("member_headimgurl", w.head);
        send(room, true, m);
        return null;
    }

    /** A chat-like message of w, kept in the room's chat; saying_id = comment_index, unique in all rooms. */
    private JsonObject said(Who w, JsonObject r, String type, String contentType, String content) {
        JsonObject d = Live.data(store);
        int index = (d.has("seq") ? d.get("seq").getAsInt() : 0) + 1;
        d.addProperty("seq", index);
        JsonObject m = msg(type);
        m.addProperty("content", content);
        m.addProperty("content_type", contentType);
        m.addProperty("name", w.name);
        m.addProperty("headimgurl", w.head);
        m.addProperty("saying_ptype", w.anchor() ? "3" : "2");
        m.addProperty(w.anchor() ? "user_id" : "member_id", w.anchor() ? w.userId : w.memberId);
        m.addProperty("saying_id", String.valueOf(index));
        m.addProperty("comment_index", String.valueOf(index));
        m.addProperty("res_id", w.room);
        m.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.getAsJsonArray("chat").add(m);
        return m;
    }

    private String handle(WebSocket conn, Who w, String type, JsonObject in) {
        if (w == null) return "请先登录";
        if (w.anchor() && !(w.sid.equals(Live.str(in, "s_id")) && w.uuid.equals(Live.str(in, "user_uuid")))) {
            return "登录已失效";
        }
        JsonObject r = Live.room(store, w.room);
        String content = Live.str(in, "content");
        boolean muted = !w.anchor() && (r.get("all_ban").getAsBoolean()
                || Live.sayStatus(store, Live.str(r, "user_id"), w.memberId).equals("2"));
        switch (type) {
            case "radio_say":
                if (content.trim().isEmpty() || content.length() > 100) return "内容须为1-100个字";
                if (muted) return "您已被禁言";
                send(w.room, true, said(w, r, type, "1", content));
                return null;
            case "radio_send_img":
                if (!content.startsWith("http")) return "图片地址错误";
                if (muted) return "您已被禁言";
                send(w.room, true, said(w, r, type, "10", content));
                return null;
            case "radio_like": {
                if (w.anchor()) return "主播不能点赞";
                JsonObject m = said(w, r, type, "2", "");
                m.addProperty("special", Live.has(r, "liked", w.memberId) ? "yes" : "no");
                if (!Live.has(r, "liked", w.memberId)) r.getAsJsonArray("liked").add(w.memberId);
                r.addProperty("likes", r.get("likes").getAsInt() + 1);
                send(w.room, true, m);
                return null;
            }
            case "radio_reward": {
                if (w.anchor()) return "主播不能打赏";
                String ct = Live.str(in, "content_type");
                String[] keys = ct.equals("3") ? new String[]{"present_img", "multiple", "meaning", "action_way", "stay_time"}
                        : ct.equals("7") ? new String[]{"unit_price"} : null;
                if (keys == null) return "content_type错误";
                JsonObject m = said(w, r, type, ct, content);
                for (String k : keys) {
                    if (Live.str(in, k).isEmpty()) return "缺少" + k;
                    m.addProperty(k, Live.str(in, k));
                }
                if (ct.equals("7") && !Live.str(in, "unit_price").matches("\\d+(\\.\\d{1,2})?")) return "unit_price错误";
                if (ct.equals("7")) r.addProperty("red_packets", r.get("red_packets").getAsBigDecimal().add(new BigDecimal(Live.str(in, "unit_price"))));
                send(w.room, true, m);
                return null;
            }
        }
        if (!w.anchor()) return "只有主播可以操作";
        JsonObject m = msg(type);
        switch (type) {
            case "banned_say":
                String gag = Live.str(in, "gag");
                if (!gag.matches("[01]")) return "gag错误";
                r.addProperty("all_ban", gag.equals("0"));
                m.addProperty("gag", gag);
                m.addProperty("content", content);
                break;
            case "live_inform":
                if (content.length() > 100) return "公告最多100个字";
                r.addProperty("notice", content);
                m.addProperty("content", content);
                m.addProperty("content_type", "5");
                break;
            case "push_baby":
                String action = Live.str(in, "action"), id = Live.str(in, "id");
                if (!action.matches("done|cancel")) return "action错误";
                JsonObject p = null;
                for (JsonElement e : Live.linked(store, w.userId, r)) {
                    if (Live.str(e.getAsJsonObject(), "id").equals(id)) p = e.getAsJsonObject();
                }
                if (p == null) return "商品未关联";
                if (action.equals("done") != Live.str(p, "ispush").equals("1")) return "商品推送状态不符";
                for (String k : new String[]{"action", "id", "img", "pname", "price", "ptype", "live_room"}) {
                    m.addProperty(k, Live.str(in, k));
                }
                break;
            default:
                return "未知消息类型";
        }
        send(w.room, true, m);
        return null;
    }
}
