/*
 * Backend stand-in for the app's live-cloud servers (they cannot be had here): live statistics and the live-room settings: traffic alert, covers, muted members, watermark.
 * Muted members are Live's ("say", "members"). A live's statistics come from its room (Live's "rooms": audience, likes,
 * red_packets). Data: "live_settings":{user_id:{is_zbxslll,covers:[img],watermark:{...}}}, made with defaults on first use.
 * A picture is a stored file's name or a full URL.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.RoundingMode;
import java.util.Base64;

import static backend.BackendServer.reply;

/**
 * register stores one small embedded PNG under two names, then binds seven calls. Each call finds
 * the anchor's settings through settings(), which creates a default entry the first time an anchor
 * is seen. url() turns a stored file name into a file URL and leaves empty values and http
 * addresses unchanged. Statistics are read from Live's room for res_id. The banned list keeps only
 * members marked "2" that still have a profile, paged by Live.PAGE.
 */
class LiveSettings {

    static final String PLATFORM_LOGO = "platform-watermark.png";

    static void register(BackendServer s) {
        try {
            byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGP4n5iIFTEMLQkAA9xwQe3HrfsAAAAASUVORK5CYII=");
            s.storeFile(PLATFORM_LOGO, png);
            s.storeFile("settings-cover.png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.anchor("class_statistics", f -> {
            if (settings(s, f) == null) return reply(0, "用户不存在");
            if (f.get("res_id").isEmpty()) return reply(0, "缺少直播");
            JsonObject r = Live.room(s.store, f.get("res_id")), st = new JsonObject();
            st.addProperty("read_num", String.valueOf(r.getAsJsonArray("audience").size()));
            st.addProperty("zan_num", r.get("likes").getAsString());
            st.addProperty("reward_money", r.get("red_packets").getAsBigDecimal().setScale(2, RoundingMode.HALF_UP).toPlainString());
            return reply(1, "ok", st);
        });
        s.anchor("get_is_zbxslll", f -> {
            JsonObject u = settings(s, f);
            if (u == null) return reply(0, "用户不存在");
            String v = f.fields.get("is_zbxslll");
            if (v != null && !v.equals("0") && !v.equals("1")) return reply(0, "is_zbxslll 只能是 0 或 1");
            if (v != null) u.addProperty("is_zbxslll", v);
            JsonObject r = reply(1, "ok");
            r.add("is_zbxslll", u.get("is_zbxslll"));
            return r;
        });
        s.anchor("get_backgroundimage", f -> {
            JsonObject u = settings(s, f);
            if (u == null) return reply(0, "用户不存在");
            JsonArray rs = new JsonArray();
            for (JsonElement e : u.getAsJsonArray("covers")) {
                JsonObject c = new JsonObject();
                c.addProperty("img_url", url(s, e.getAsString()));
                rs.add(c);
            }
            return reply(1, "ok", rs);
        });
        s.anchor("add_cover", f -> {
            JsonObject u = settings(s, f);
            if (u == null) return reply(0, "用户不存在");
            if (!f.get("img_url").matches("https?://\\S+")) return reply(0, "图片地址不对");
            u.getAsJsonArray("covers").add(f.get("img_url"));
            return reply(1, "添加成功");
        });
        s.anchor("banned_list", f -> {
            if (settings(s, f) == null) return reply(0, "用户不存在");
            int page = f.get("page").matches("[1-9]\\d{0,5}") ? Integer.parseInt(f.get("page")) : 0;
            if (page == 0) return reply(0, "页码错误");
            JsonObject say = Live.obj(Live.obj(Live.data(s.store), "say"), f.get("user_id"));
            JsonObject members = Live.obj(Live.data(s.store), "members");
            JsonArray muted = new JsonArray(), list = new JsonArray();
            for (String id : say.keySet()) {
                if (say.get(id).getAsString().equals("2") && members.has(id)) muted.add(members.get(id));
            }
            for (int i = (page - 1) * Live.PAGE; i < Math.min(muted.size(), page * Live.PAGE); i++) {
                JsonObject m = muted.get(i).getAsJsonObject().deepCopy();
                m.addProperty("say_status", "2");
                list.add(m);
            }
            JsonObject r = reply(1, "ok");
            r.add("banned_list", list);
            return r;
        });
        s.anchor("get_watermark", f -> {
            JsonObject u = settings(s, f);
            if (u == null) return reply(0, "用户不存在");
            JsonObject rs = u.getAsJsonObject("watermark").deepCopy();
            rs.addProperty("watermark_img", url(s, rs.get("watermark_img").getAsString()));
            rs.addProperty("platform_watermark_img", url(s, rs.get("platform_watermark_img").getAsString()));
            return reply(1, "ok", rs);
        });
        s.anchor("save_watermark", f -> {
            JsonObject u = settings(s, f);
            if (u == null) return reply(0, "用户不存在");
            if (!f.get("is_anchor_open").matches("[01]") || !f.get("is_platform_open").matches("[01]")) {
                return reply(0, "开关只能是 0 或 1");
            }
            if (!f.get("watermark_location").matches("[1-4]")) return reply(0, "水印位置只能是 1 到 4");
            JsonObject w = u.getAsJsonObject("watermark");
            for (String k : new String[]{"is_anchor_open", "is_platform_open", "watermark_location"}) {
                w.addProperty(k, Integer.parseInt(f.get(k)));
            }
            w.addProperty("watermark_img", f.get("watermark_img"));
            return reply(1, "保存成功");
        });
    }

    /** The settings of the anchor named by user_id (made with defaults on first use), or null. */
    static JsonObject settings(BackendServer s, BackendServer.Form f) {
        String id = f.get("user_id");
        if (s.store.anchorUser(id, "") == null) return null;
        JsonObject all = s.store.data().getAsJsonObject("live_settings");
        if (!all.has(id)) {
            JsonObject w = new JsonObject();
            w.addProperty("is_anchor_open", 0);
            w.addProperty("is_platform_open", 1);
            w.addProperty("watermark_location", 1);
            w.addProperty("platform_watermark_location", 2);
            w.addProperty("watermark_img", "");
            w.addProperty("platform_watermark_img", PLATFORM_LOGO);
            JsonObject u = new JsonObject();
            u.addProperty("is_zbxslll", "0");
            u.add("covers", new JsonArray());
            u.add("watermark", w);
            all.add(id, u);
        }
        return all.getAsJsonObject(id);
    }

    private static String url(BackendServer s, String img) {
        return img.isEmpty() || img.startsWith("http") ? img : s.fileUrl(img);
    }
}
