/*
 * Backend stand-in for the app's live-cloud servers (they cannot be had here): recordings' chat logs and message moderation.
 * Data: "playback":{"rooms":[{"id","kind":"live"|"video","user_id" (the anchor),"log":[message...]}]};
 * a message holds the log entry's fields plus member_id (its sender). A live room not seeded here
 * logs what was said in it live (Live's room chat).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.reply;

class Playback {

    static final int PAGE = 10;

    static void register(BackendServer s) {
        s.anchor("get_log_by_liveroom", f -> log(s, "live", f.get("live_room"), f.get("page")));
        s.anchor("get_log_by_videoroom", f -> log(s, "video", f.get("video_room"), f.get("page")));
        s.anchor("get_member_msg_status", f -> {
            Object[] m = message(s.store, f.get("user_id"), f.get("member_id"));
            if (m == null) return reply(0, "消息不存在");
            JsonObject r = reply(1, "ok");
            r.addProperty("delete_status", "1");
            r.addProperty("say_status", Live.sayStatus(s.store, f.get("user_id"), Live.str((JsonObject) m[1], "member_id")));
            return r;
        });
        s.anchor("delete_comment", f -> {
            Object[] m = message(s.store, f.get("user_id"), f.get("saying_id"));
            // A live room's text row carries its sender as saying_id and the line as comment_index.
            if (m == null && !f.get("comment_index").isEmpty()) {
                m = message(s.store, f.get("user_id"), f.get("comment_index"));
                if (m != null && !Live.str((JsonObject) m[1], "member_id").equals(f.get("saying_id"))) m = null;
            }
            if (m == null) return reply(0, "消息不存在");
            ((JsonArray) m[0]).remove((JsonElement) m[1]);
            return reply(1, "删除成功");
        });
    }

    /** One page (10) of the room's log, oldest first: {"rs":{"content":[...]}}. */
    private static Object log(BackendServer s, String kind, String roomId, String page) {
        JsonObject room = room(s, kind, roomId);
        if (room == null) return reply(0, roomId.isEmpty() ? "缺少房间" : "房间不存在");
        JsonArray log = room.getAsJsonArray(room.has("log") ? "log" : "chat"), content = new JsonArray();
        int p;
        try {
            p = Integer.parseInt(page);
        } catch (NumberFormatException e) {
            p = 0;
        }
        if (p < 1) return reply(0, "页码错误");
        for (int i = (p - 1) * PAGE; i < Math.min(log.size(), p * PAGE); i++) {
            JsonObject e = log.get(i).getAsJsonObject().deepCopy();
            e.addProperty("res_id", roomId);
            content.add(e);
        }
        JsonObject rs = new JsonObject();
        rs.add("content", content);
        JsonObject r = reply(1, "ok");
        r.add("rs", rs);
        return r;
    }

    private static JsonObject room(BackendServer s, String kind, String id) {
        for (JsonElement e : rooms(s.store)) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("kind").getAsString().equals(kind) && r.get("id").getAsString().equals(id)) return r;
        }
        JsonObject live = Live.obj(Live.data(s.store), "rooms");
        return kind.equals("live") && live.has(id) ? live.getAsJsonObject(id) : null;
    }

    private static JsonArray rooms(Store st) {
        return st.data().getAsJsonObject("playback").getAsJsonArray("rooms");
    }

    /** {log, message} for a saying id in a room of this anchor, or null. */
    static Object[] message(Store st, String userId, String sayingId) {
        if (userId.isEmpty() || sayingId.isEmpty()) return null;
        List<JsonElement> rooms = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : Live.obj(Live.data(st), "rooms").entrySet()) rooms.add(e.getValue());
        rooms(st).forEach(rooms::add);
        for (JsonElement e : rooms) {
            JsonObject r = e.getAsJsonObject();
            if (!Live.str(r, "user_id").equals(userId)) continue;
            JsonArray log = r.getAsJsonArray(r.has("log") ? "log" : "chat");
            for (JsonElement m : log) {
                if (Live.str(m.getAsJsonObject(), "saying_id").equals(sayingId)) return new Object[]{log, m};
            }
        }
        return null;
    }
}
