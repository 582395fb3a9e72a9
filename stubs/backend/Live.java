/*
 * Backend stand-in for the app's live-cloud servers (they cannot be had here): a live room's calls
 * (live, audience, muting, goods, sharing, mini-program code) and its websocket (RoomSocket).
 * Data under "live" in data.json: products (per anchor user_id), mini (mini-program config), and,
 * filled at run time, rooms (per live_id: owner, status, notice, all_ban, audience, goods links,
 * chat, likes (every like), red_packets (their sum)), members (viewer profiles by member_id), say (anchor user_id -> member_id -> "1"|"2").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * A small in-memory model of a live room, kept as JSON under the store's "live" object. register
 * makes the RoomSocket, writes its URL into every anchor user's ws_name, then binds eight calls.
 * Rooms appear on first mention through room(). live() keeps a status machine: start ("1") has no
 * status check, pause ("2") only from 1 or 3, continue ("3") only from 2, and end ("0") only from
 * 1, 2 or 3; end also sends end_live on the socket. The goods calls work from the anchor's
 * products minus the room's "unlinked" ids, with "pushed" setting ispush. Lists are paged 20 at a
 * time. powerSay flips a member's say status. The QR calls draw the room's mini-program path with
 * ZXing into a PNG, store it, and reply with what storeFile returns.
 */
class Live {
    static final int PAGE = 20;

    static void register(BackendServer s) {
        s.room = new RoomSocket(s);
        for (JsonElement a : s.store.data().getAsJsonArray("anchors")) {
            a.getAsJsonObject().getAsJsonObject("user").addProperty("ws_name", s.room.url());
        }
        s.anchor("live", f -> live(s, f));
        s.anchor("get_audience_list", f -> audience(s.store, f));
        s.anchor("set_power_say", f -> powerSay(s.store, f));
        s.anchor("get_maibei_list", f -> goods(s.store, f));
        s.anchor("maibei_push_operation", f -> pushGoods(s.store, f));
        s.anchor("maibei_link_cancel", f -> unlinkGoods(s.store, f));
        s.anchor("share_mini", f -> shareMini(s, f));
        s.anchor("mini_qrcode", f -> miniQrcode(s, f));
    }

    // ---- data helpers (callers hold the store's lock) ----------------------------------------

    static JsonObject data(Store st) {
        return obj(st.data(), "live");
    }

    static JsonObject obj(JsonObject parent, String key) {
        if (!parent.has(key)) parent.add(key, new JsonObject());
        return parent.getAsJsonObject(key);
    }

    /** The anchor's user record by user_id, or null. */
    static JsonObject user(Store st, String userId) {
        return st.anchorUser(userId, "");
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The room of a live_id, made on first use. */
    static JsonObject room(Store st, String id) {
        JsonObject rooms = obj(data(st), "rooms");
        if (!rooms.has(id)) {
            JsonObject r = new JsonObject();
            r.addProperty("user_id", "");
            r.addProperty("status", "");
            r.addProperty("notice", "");
            r.addProperty("all_ban", false);
            r.addProperty("likes", 0);
            r.addProperty("red_packets", 0);
            for (String k : new String[]{"audience", "unlinked", "pushed", "liked", "chat"}) r.add(k, new JsonArray());
            rooms.add(id, r);
        }
        return rooms.getAsJsonObject(id);
    }

    static boolean has(JsonObject room, String list, String value) {
        for (JsonElement e : room.getAsJsonArray(list)) if (e.getAsString().equals(value)) return true;
        return false;
    }

    static void remove(JsonObject room, String list, String value) {
        JsonArray a = room.getAsJsonArray(list);
        for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsString().equals(value)) a.remove(i);
    }

    /** "1" may speak, "2" muted by this anchor. */
    static String sayStatus(Store st, String userId, String memberId) {
        JsonObject say = obj(obj(data(st), "say"), userId);
        return say.has(memberId) ? say.get(memberId).getAsString() : "1";
    }

    static JsonObject error(String msg) {
        return BackendServer.reply(0, msg);
    }

    static int page(BackendServer.Form f) {
        try {
            return Math.max(1, Integer.parseInt(f.get("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    // ---- calls ---------------------------------------------------------------------------------

    /** uuid, user_id, live_id, play_type 1 start | 2 pause | 3 continue | 0 end, is_record (img, logo_pic). */
    static Object live(BackendServer s, BackendServer.Form f) {
        JsonObject u = user(s.store, f.get("user_id"));
        if (u == null || !str(u, "uuid").equals(f.get("uuid"))) return error("用户信息错误");
        String id = f.get("live_id"), play = f.get("play_type");
        if (id.isEmpty()) return error("缺少直播间");
        if (!play.matches("[0-3]")) return error("play_type错误");
        JsonObject r = room(s.store, id);
        String owner = str(r, "user_id"), status = str(r, "status");
        if (!owner.isEmpty() && !owner.equals(f.get("user_id"))) return error("不是该直播间的主播");
        if (obj(data(s.store), "blocked").has(f.get("user_id")) && !play.equals("0")) return error("账号已被冻结");
        boolean on = status.equals("1") || status.equals("3");
        if (play.equals("2") && !on || play.equals("3") && !status.equals("2")
                || play.equals("0") && !(on || status.equals("2"))) {
            return error("直播状态不允许此操作");
        }
        r.addProperty("user_id", f.get("user_id"));
        r.addProperty("status", play);
        r.addProperty("is_record", f.get("is_record"));
        if (play.equals("0")) s.room.send(id, false, RoomSocket.msg("end_live"));
        return BackendServer.reply(1, new String[]{"直播已结束", "直播已开始", "直播已暂停", "直播已继续"}[Integer.parseInt(play)]);
    }

    /** user_id, res_id, page: the room's visitors (first visit first), with this anchor's say status. */
    static Object audience(Store st, BackendServer.Form f) {
        if (user(st, f.get("user_id")) == null) return error("用户信息错误");
        if (f.get("res_id").isEmpty()) return error("缺少直播间");
        JsonArray all = room(st, f.get("res_id")).getAsJsonArray("audience"), list = new JsonArray();
        JsonObject members = obj(data(st), "members");
        for (int i = (page(f) - 1) * PAGE; i < all.size() && list.size() < PAGE; i++) {
            JsonObject m = members.getAsJsonObject(all.get(i).getAsString()).deepCopy();
            m.addProperty("say_status", sayStatus(st, f.get("user_id"), str(m, "member_id")));
            list.add(m);
        }
        JsonObject r = BackendServer.reply(1, "ok");
        r.addProperty("total_num", String.valueOf(all.size()));
        r.add("audience_list", list);
        return r;
    }

    /** user_id, member_id, status = the member's current say status; the server turns it over. */
    static Object powerSay(Store st, BackendServer.Form f) {
        if (user(st, f.get("user_id")) == null) return error("用户信息错误");
        String member = f.get("member_id");
        // From a chat log row the app sends the message's saying id: its sender is meant.
        Object[] said = obj(data(st), "members").has(member) ? null : Playback.message(st, f.get("user_id"), member);
        if (said != null) member = str((JsonObject) said[1], "member_id");
        else if (!obj(data(st), "members").has(member)) return error("观众不存在");
        if (!f.get("status").matches("[12]")) return error("status错误");
        String now = f.get("status").equals("1") ? "2" : "1";
        obj(obj(data(st), "say"), f.get("user_id")).addProperty(member, now);
        JsonObject r = BackendServer.reply(1, now.equals("2") ? "禁言成功" : "已取消禁言");
        r.addProperty("say_status", now);
        return r;
    }

    /** The anchor's products still linked to the room, with ispush. */
    static JsonArray linked(Store st, String userId, JsonObject room) {
        JsonArray own = obj(data(st), "products").getAsJsonArray(userId), list = new JsonArray();
        if (own == null) return list;
        for (JsonElement e : own) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            String id = str(p, "id");
            if (has(room, "unlinked", id)) continue;
            for (String k : new String[]{"pintro", "yuan_id", "img", "link", "sort_id"}) if (!p.has(k)) p.addProperty(k, "");
            p.addProperty("upper", "1");
            p.addProperty("type", "1");
            p.addProperty("sort_num", String.valueOf(list.size() + 1));
            p.addProperty("ispush", has(room, "pushed", id) ? "1" : "0");
            list.add(p);
        }
        return list;
    }

    /** The room of res_id when user_id is an anchor and the room is not another anchor's, else null. */
    static JsonObject owned(Store st, BackendServer.Form f) {
        if (user(st, f.get("user_id")) == null || f.get("res_id").isEmpty()) return null;
        JsonObject r = room(st, f.get("res_id"));
        String owner = str(r, "user_id");
        return owner.isEmpty() || owner.equals(f.get("user_id")) ? r : null;
    }

    static boolean linkedId(Store st, BackendServer.Form f, JsonObject r, String id) {
        for (JsonElement e : linked(st, f.get("user_id"), r)) if (str(e.getAsJsonObject(), "id").equals(id)) return true;
        return false;
    }

    /** res_id, user_id, status, page: the room's goods, 20 a page. */
    static Object goods(Store st, BackendServer.Form f) {
        JsonObject r = owned(st, f);
        if (r == null) return error("用户信息错误");
        JsonArray all = linked(st, f.get("user_id"), r), list = new JsonArray();
        for (int i = (page(f) - 1) * PAGE; i < all.size() && list.size() < PAGE; i++) list.add(all.get(i));
        JsonObject reply = BackendServer.reply(1, "ok");
        reply.add("maibei_list", list);
        return reply;
    }

    /** user_id, res_id, pid, operation "1" push | "2" withdraw. */
    static Object pushGoods(Store st, BackendServer.Form f) {
        JsonObject r = owned(st, f);
        if (r == null) return error("用户信息错误");
        String pid = f.get("pid"), op = f.get("operation");
        if (!linkedId(st, f, r, pid)) return error("商品未关联");
        if (!op.matches("[12]")) return error("operation错误");
        if (op.equals("1") == has(r, "pushed", pid)) return error(op.equals("1") ? "商品已推送" : "商品未推送");
        if (op.equals("1")) r.getAsJsonArray("pushed").add(pid);
        else remove(r, "pushed", pid);
        return BackendServer.reply(1, op.equals("1") ? "推送成功" : "已撤销推送");
    }

    /** user_id, res_id, pids (comma separated). */
    static Object unlinkGoods(Store st, BackendServer.Form f) {
        JsonObject r = owned(st, f);
        if (r == null) return error("用户信息错误");
        String[] pids = f.get("pids").split(",");
        for (String pid : pids) if (!linkedId(st, f, r, pid.trim())) return error("商品未关联");
        for (String pid : pids) {
            remove(r, "pushed", pid.trim());
            r.getAsJsonArray("unlinked").add(pid.trim());
        }
        return BackendServer.reply(1, "已取消关联");
    }

    static String miniPath(Store st, String resId) {
        return str(obj(data(st), "mini"), "path") + resId;
    }

    /** res_id, type (the app flavour): its mini program (config) or else the room's code picture. */
    static Object shareMini(BackendServer s, BackendServer.Form f) throws Exception {
        if (f.get("res_id").isEmpty()) return error("缺少直播间");
        JsonObject mini = obj(data(s.store), "mini"), r = BackendServer.reply(1, "ok");
        boolean config = false;
        for (JsonElement t : mini.getAsJsonArray("types")) config |= t.getAsString().equals(f.get("type"));
        r.addProperty("info", config ? "config" : "picture");
        r.addProperty("path", config ? miniPath(s.store, f.get("res_id")) : "");
        r.addProperty("user_name", config ? str(mini, "user_name") : "");
        r.addProperty("pic_url", config ? "" : qrPng(s, f.get("res_id"), 430));
        return r;
    }

    /** res_id, width (50..1000): a QR picture of the room's mini-program path. */
    static Object miniQrcode(BackendServer s, BackendServer.Form f) throws Exception {
        if (f.get("res_id").isEmpty()) return error("缺少直播间");
        int width;
        try {
            width = Integer.parseInt(f.get("width"));
        } catch (NumberFormatException e) {
            width = 0;
        }
        if (width < 50 || width > 1000) return error("width错误");
        JsonObject r = BackendServer.reply(1, "ok");
        r.addProperty("pic_url", qrPng(s, f.get("res_id"), width));
        return r;
    }

    static String qrPng(BackendServer s, String resId, int width) throws Exception {
        Map<EncodeHintType, Object> hints = Collections.singletonMap(EncodeHintType.MARGIN, 1);
        BitMatrix m = new QRCodeWriter().encode(miniPath(s.store, resId), BarcodeFormat.QR_CODE, width, width, hints);
        BufferedImage img = new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < width; y++) for (int x = 0; x < width; x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return s.storeFile("mini-" + resId.replaceAll("[^A-Za-z0-9_-]", "_") + "-" + width + ".png", out.toByteArray());
    }
}
