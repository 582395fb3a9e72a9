/*
 * Backend stand-in for the app's live-cloud servers (they cannot be had here): the rooms screens' Retrofit calls (room_info, replay_info, video_info, create_room, ...).
 * Data: "rooms":{"next_id":n,"list":[room...]}, a room holding RoomItem's JSON keys plus user_id (its
 * anchor), kind ("live" | "video") and live_type ("1" video, "2" radio; its list type is "2" video,
 * "1" radio). Lists: room_info all live rooms, replay_info the ended ones (status "2"), video_info
 * the videos; newest first, 8 a page. A room's status follows the live call (Live's "live"."rooms").
 * A live room also answers Courses' get_resource_data (resource), as a lesson does.
 * Failures: errcode 10104 for an unknown account, -1 else (the Retrofit parsers take 0..3 as success).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;

import static backend.BackendServer.reply;

class Rooms {

    static final int PAGE = 8, FAIL = -1, NO_USER = 10104;

    static void register(BackendServer s) {
        s.anchor("room_info", f -> list(s, f, "live_list"));
        s.anchor("replay_info", f -> list(s, f, "replay_list"));
        s.anchor("video_info", f -> list(s, f, "video_list"));
        s.anchor("create_room", f -> save(s, f, true));
        s.anchor("change_room_info", f -> save(s, f, false));
        s.anchor("delete_room", f -> {
            String uid = userId(s, f);
            if (uid == null) return reply(NO_USER, "账号不存在，请重新登录");
            JsonObject r = room(s, uid, f.get("live_id"));
            if (r == null) return reply(FAIL, "房间不存在");
            if (status(s, r).matches("[156]")) return reply(FAIL, "直播中的房间不能删除，请先结束直播");
            rooms(s).remove(r);
            return reply(1, "删除成功");
        });
        s.anchor("record", f -> {
            String uid = userId(s, f);
            if (uid == null) return reply(NO_USER, "账号不存在，请重新登录");
            JsonObject r = room(s, uid, f.get("live_id"));
            if (r == null) return reply(FAIL, "房间不存在");
            String rec = f.get("is_record");
            if (!rec.matches("[01]")) return reply(FAIL, "录制参数错误");
            r.addProperty("is_record", rec);
            JsonObject reply = reply(1, rec.equals("1") ? "已开启录制" : "已关闭录制");
            reply.addProperty("info", rec);
            return reply;
        });
        s.anchor("logout", f -> userId(s, f) == null ? reply(NO_USER, "账号不存在，请重新登录") : reply(1, "已退出登录"));
        for (JsonElement e : rooms(s)) page(s, e.getAsJsonObject());
    }

    /** uuid, user_id, page: {"rs":{key:[rows of this page]}}. */
    private static Object list(BackendServer s, BackendServer.Form f, String key) {
        String uid = userId(s, f);
        if (uid == null) return reply(NO_USER, "账号不存在，请重新登录");
        int page;
        try {
            page = Integer.parseInt(f.get("page"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1) return reply(FAIL, "页码错误");
        JsonArray all = rooms(s), rows = new JsonArray();
        int skip = (page - 1) * PAGE;
        for (int i = all.size() - 1; i >= 0 && rows.size() < PAGE; i--) {
            JsonObject r = all.get(i).getAsJsonObject();
            boolean video = str(r, "kind").equals("video");
            String status = status(s, r);
            boolean in = key.equals("video_list") ? video : !video && (key.equals("live_list") || status.equals("2"));
            if (!in || !str(r, "user_id").equals(uid) || skip-- > 0) continue;
            JsonObject row = r.deepCopy();
            row.addProperty("status", status);
            row.addProperty("qrcode_url", s.fileUrl("room" + str(r, "id") + ".html"));
            row.addProperty("rtmpurl", rtmp(s, str(r, "id")));
            String v = str(r, "video_url");
            if (v.isEmpty() && status.equals("2") && str(live(s, r), "is_record").equals("1")) v = "record" + str(r, "id") + ".mp4";
            if (!v.isEmpty() && !v.contains("://")) row.addProperty("video_url", s.fileUrl(v));
            if (v.isEmpty()) row.addProperty("video_tip", "回放视频生成中，请稍后再看");
            if (key.equals("replay_list")) {
                row.addProperty("type", str(r, "type").equals("2") ? "4" : "3");
                if (str(r, "record_expire").isEmpty()) row.addProperty("record_expire", expire(str(r, "start_time")));
            }
            rows.add(row);
        }
        JsonObject rs = new JsonObject();
        rs.add(key, rows);
        JsonObject reply = reply(1, "ok");
        reply.add("rs", rs);
        return reply;
    }

    /**
     * create_room / change_room_info from RoomSetInfoActivity (needpay, money, password, summary,
     * cover as a data URI) and RoomCreateActivity (course_needpay, curriculum_id, cover as base64):
     * {"errcode":1,"msg","id","qrcode_url","rtmpurl"}.
     */
    private static Object save(BackendServer s, BackendServer.Form f, boolean create) throws Exception {
        String uid = userId(s, f);
        if (uid == null) return reply(NO_USER, "账号不存在，请重新登录");
        if ((create || f.fields.containsKey("title")) && f.get("title").trim().isEmpty()) return reply(FAIL, "请填写标题");
        if (!f.get("start_time").isEmpty() && time(f.get("start_time")) == null) return reply(FAIL, "开始时间格式错误");
        if (!f.get("screen_type").isEmpty() && !f.get("screen_type").matches("[01]")) return reply(FAIL, "屏幕方向错误");
        String cover = f.get("cover");
        byte[] img = null;
        if (!cover.isEmpty()) {
            try {
                img = Base64.getMimeDecoder().decode(cover.substring(cover.startsWith("data:") ? cover.indexOf(',') + 1 : 0));
            } catch (IllegalArgumentException e) {
                img = new byte[0];
            }
            if (img.length == 0) return reply(FAIL, "封面图片无效");
        }
        String needpay = f.get("needpay"), cn = f.get("course_needpay");
        if (create) {
            if (needpay.isEmpty()) needpay = cn.equals("1") ? "3" : cn.equals("3") ? "1" : cn.equals("2") ? "2" : "0";
            if (!f.get("live_type").matches("[12]")) return reply(FAIL, "请选择直播类型");
            if (f.get("label1").isEmpty() || f.get("label2").isEmpty()) return reply(FAIL, "请选择分类");
            if (label(s, "first_level", f.get("label1")) == null || !str(label(s, "second_level", f.get("label2")), "pid").equals(f.get("label1"))) {
                return reply(FAIL, "分类不存在");
            }
            if (f.get("start_time").isEmpty()) return reply(FAIL, "请选择开始时间");
            if (!needpay.matches("[0-4]")) return reply(FAIL, "观看方式错误");
            if (needpay.equals("3") && f.fields.containsKey("money") && !(amount(f.get("money")) > 0)) return reply(FAIL, "请填写正确的金额");
            if (needpay.equals("4") && f.get("password").trim().length() != 6) return reply(FAIL, "请设置6位密码");
        }
        if (!f.get("curriculum_id").isEmpty()) return lesson(s, f, create);
        JsonObject r;
        if (create) {
            r = new JsonObject();
            JsonObject counter = s.store.data().getAsJsonObject("rooms");
            int id = counter.get("next_id").getAsInt();
            counter.addProperty("next_id", id + 1);
            r.addProperty("id", String.valueOf(id));
            r.addProperty("user_id", uid);
            r.addProperty("kind", "live");
            r.addProperty("live_type", f.get("live_type"));
            r.addProperty("type", f.get("live_type").equals("1") ? "2" : "1");
            r.addProperty("status", "0");
            r.addProperty("needpay", needpay);
            r.addProperty("extra", needpay.equals("3") ? f.get("money") : needpay.equals("4") ? f.get("password").trim() : "");
            r.addProperty("screen_type", "0");
            r.addProperty("label1", f.get("label1"));
            r.addProperty("label2", f.get("label2"));
            r.addProperty("label1_name", str(label(s, "first_level", f.get("label1")), "name"));
            r.addProperty("label2_name", str(label(s, "second_level", f.get("label2")), "name"));
        } else {
            r = room(s, uid, f.get("live_id"));
            if (r == null) return reply(FAIL, "房间不存在");
        }
        for (String k : new String[]{"title", "screen_type"}) {
            if (!f.get(k).isEmpty()) r.addProperty(k, f.get(k).trim());
        }
        if (f.fields.containsKey("summary")) r.addProperty("summary", f.get("summary").trim());
        if (!f.get("start_time").isEmpty()) r.addProperty("start_time", time(f.get("start_time")));
        if (img != null) {
            r.addProperty("cover", s.storeFile("room" + str(r, "id") + "-" + Integer.toHexString(Arrays.hashCode(img)) + ".jpg", img));
        }
        if (create) rooms(s).add(r);
        page(s, r);
        JsonObject reply = reply(1, create ? "创建成功" : "修改成功");
        reply.addProperty("id", str(r, "id"));
        reply.addProperty("qrcode_url", s.fileUrl("room" + str(r, "id") + ".html"));
        reply.addProperty("rtmpurl", rtmp(s, str(r, "id")));
        return reply;
    }

    /** RoomCreateActivity inside a course (curriculum_id): the live is one of its lessons (Courses). */
    private static Object lesson(BackendServer s, BackendServer.Form f, boolean create) throws Exception {
        JsonObject old = create ? new JsonObject() : Courses.lesson(s.store, f.get("live_id"));
        if (old == null) return reply(FAIL, "课节不存在");
        BackendServer.Form l = new BackendServer.Form();
        JsonElement intro = old.get("liveintro_json");
        l.fields.put("liveintro_json", intro != null && intro.isJsonObject() ? intro.toString() : "");
        l.fields.put("videourl", str(old, "videourl"));
        l.fields.put("id", str(old, "id"));
        l.fields.put("type", create ? (f.get("live_type").equals("1") ? "2" : "8") : str(old, "type"));
        l.fields.put("starttime", f.get("start_time").isEmpty() ? str(old, "starttime") : time(f.get("start_time")));
        l.fields.put("screen_type", f.get("screen_type").isEmpty() ? str(old, "screen_type") : f.get("screen_type"));
        for (String k : new String[]{"user_id", "uuid", "curriculum_id", "title", "cover"}) l.fields.put(k, f.get(k));
        Object reply = Courses.saveLesson(s, l);
        if (reply instanceof JsonObject && ((JsonObject) reply).get("errcode").getAsInt() == 1) {
            String id = str((JsonObject) reply, "id");
            ((JsonObject) reply).addProperty("qrcode_url", s.fileUrl("lesson-" + id + ".html"));
            ((JsonObject) reply).addProperty("rtmpurl", "rtmp" + s.baseUrl().substring(4) + "live/lesson-" + id);
        }
        return reply;
    }

    /** A live of this anchor made from "+" (no course) as get_resource_data's res_data, as Courses gives a lesson; or null. */
    static JsonObject resource(BackendServer s, String userId, String id) {
        JsonObject r = room(s, userId, id), d = new JsonObject();
        if (r == null || !str(r, "kind").equals("live")) return null;
        JsonObject live = Live.room(s.store, id);
        String[] kv = {"id", id, "type", str(r, "live_type").equals("1") ? "2" : "8", "title", str(r, "title"), "cover", str(r, "cover"),
                "starttime", str(r, "start_time"), "status", status(s, r), "res_status", "1", "screen_type", str(r, "screen_type"),
                "rtmpurl", rtmp(s, id), "avg_score", "0", "readings", String.valueOf(live.getAsJsonArray("audience").size()),
                "share_intro", str(r, "title"), "share_url", s.fileUrl("room" + id + ".html"), "show_intro_url", s.fileUrl("room" + id + ".html")};
        for (int i = 0; i < kv.length; i += 2) d.addProperty(kv[i], kv[i + 1]);
        d.addProperty("liveintro_json", -1);
        d.addProperty("maibei_num", Live.linked(s.store, userId, live).size());
        return d;
    }

    static String rtmp(BackendServer s, String id) {
        return "rtmp://" + URI.create(s.baseUrl()).getHost() + "/live/" + id;
    }

    /** The room with this id of this anchor, or null. */
    static JsonObject room(BackendServer s, String userId, String id) {
        for (JsonElement e : rooms(s)) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "id").equals(id) && str(r, "user_id").equals(userId)) return r;
        }
        return null;
    }

    /** The user_id when uuid and user_id name one anchor, else null. */
    static String userId(BackendServer s, BackendServer.Form f) {
        String id = f.get("user_id"), uuid = f.get("uuid");
        return id.isEmpty() || uuid.isEmpty() || s.store.anchorUser(id, uuid) == null ? null : id;
    }

    /** The room's state kept by the live call (Live), or null. */
    private static JsonObject live(BackendServer s, JsonObject r) {
        JsonObject live = s.store.data().getAsJsonObject("live");
        JsonObject rooms = live == null ? null : live.getAsJsonObject("rooms");
        return rooms == null ? null : rooms.getAsJsonObject(str(r, "id"));
    }

    /** The list status: as live set it (play_type 1/3 live, 2 paused, 0 ended), else the stored one. */
    private static String status(BackendServer s, JsonObject r) {
        String st = str(live(s, r), "status");
        return st.isEmpty() ? str(r, "status") : st.matches("[13]") ? "1" : st.equals("2") ? "5" : "2";
    }

    private static JsonArray rooms(BackendServer s) {
        return s.store.data().getAsJsonObject("rooms").getAsJsonArray("list");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The room's share page (its qrcode_url). */
    private static void page(BackendServer s, JsonObject r) {
        try {
            s.storeFile("room" + str(r, "id") + ".html", ("<html><head><meta charset=\"utf-8\"></head><body><h1>"
                    + str(r, "title").replace("<", "&lt;") + "</h1><p>" + str(r, "start_time") + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    /** "yyyy-MM-dd HH:mm" of a time given so (seconds allowed), or null. */
    private static String time(String t) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        fmt.setLenient(false);
        try {
            return fmt.format(fmt.parse(t.trim()));
        } catch (ParseException e) {
            return null;
        }
    }

    private static double amount(String t) {
        try {
            return t.matches("\\d*(\\.\\d{1,2})?") ? Double.parseDouble(t) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A replay is kept 30 days from its start. */
    private static String expire(String start) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(start));
        } catch (ParseException ignored) {
        }
        c.add(Calendar.DAY_OF_MONTH, 30);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The category (get_label's, Courses) of this level and id, or null. */
    private static JsonObject label(BackendServer s, String level, String id) {
        for (JsonElement e : s.store.data().getAsJsonObject("labels").getAsJsonArray(level)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }
}
