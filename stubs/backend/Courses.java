/*
 * Backend stand-in for the app's live-cloud servers (they cannot be had here): courses, lessons (resources), categories and uploaded pictures.
 *
 * Data keys: "labels" {first_level:[{id,name}], second_level:[{id,pid,name}]}; "courses" [{id, user_id,
 * title, cover, status, label1, label2, needpay, pay, money, brief_info_json}]; "lessons" [{id,
 * curriculum_id, the DetailCorseBean fields but maibei_num, the count of the goods linked to its live room}]. Pictures are kept as names of served files
 * (cover, videourl) and handed out as URLs.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

class Courses {
    private static final List<String> TYPES = Arrays.asList("2", "3", "4", "8", "9", "10");
    /** A 1x1 PNG, served for the seed's picture names. */
    private static final String DOT = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    private static int seq;

    static void register(BackendServer s) {
        try {
            for (String n : new String[]{"seed-course.png", "seed-lesson.png"}) s.storeFile(n, Base64.getDecoder().decode(DOT));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.anchor("get_label", f -> user(s, f) == null ? nouser() : BackendServer.reply(1, "ok", s.store.data().get("labels")));
        s.anchor("get_course_list", f -> {
            JsonObject u = user(s, f);
            if (u == null) return nouser();
            JsonArray rs = new JsonArray();
            for (JsonElement e : list(s, "courses")) {
                if (own(u, e.getAsJsonObject())) rs.add(course(s, e.getAsJsonObject()));
            }
            return BackendServer.reply(1, "ok", rs);
        });
        s.anchor("get_course_data", f -> {
            JsonObject u = user(s, f), c = find(s, "courses", f.get("id"));
            if (u == null) return nouser();
            if (c == null || !own(u, c)) return BackendServer.reply(0, "课程不存在");
            JsonObject r = BackendServer.reply(1, "ok");
            r.add("course_data", course(s, c));
            return r;
        });
        s.anchor("save_course_list", f -> saveCourse(s, f));
        s.anchor("del_course", f -> {
            JsonObject u = user(s, f), c = find(s, "courses", f.get("id"));
            if (u == null) return nouser();
            if (c == null || !own(u, c)) return BackendServer.reply(0, "课程不存在");
            list(s, "courses").remove(c);
            for (Iterator<JsonElement> it = list(s, "lessons").iterator(); it.hasNext(); ) {
                if (str(it.next().getAsJsonObject(), "curriculum_id").equals(str(c, "id"))) it.remove();
            }
            return BackendServer.reply(1, "删除成功");
        });
        s.anchor("class_resource_list", f -> {
            JsonObject u = user(s, f), c = find(s, "courses", f.get("id"));
            if (u == null) return nouser();
            if (c == null || !own(u, c)) return BackendServer.reply(0, "课程不存在");
            JsonArray rs = new JsonArray();
            for (JsonElement e : list(s, "lessons")) {
                if (str(e.getAsJsonObject(), "curriculum_id").equals(str(c, "id"))) rs.add(lesson(s, e.getAsJsonObject()));
            }
            return BackendServer.reply(1, "ok", rs);
        });
        s.anchor("get_resource_data", f -> {
            JsonObject u = user(s, f), l = ownLesson(s, u, f.get("res_id"));
            if (u == null) return nouser();
            JsonObject d = l != null ? lesson(s, l) : Rooms.resource(s, str(u, "user_id"), f.get("res_id"));
            if (d == null) return BackendServer.reply(0, "课节不存在");
            JsonObject r = BackendServer.reply(1, "ok");
            r.add("res_data", d);
            return r;
        });
        s.anchor("save_resource", f -> saveLesson(s, f));
        s.anchor("del_resource", f -> {
            JsonObject u = user(s, f), l = ownLesson(s, u, f.get("id"));
            if (u == null) return nouser();
            if (l == null) return BackendServer.reply(0, "课节不存在");
            list(s, "lessons").remove(l);
            return BackendServer.reply(1, "删除成功");
        });
        s.anchor("multiple_upload_img", f -> {
            if (user(s, f) == null) return nouser();
            String names = f.get("img_names").trim();
            JsonArray rs = new JsonArray();
            for (JsonElement n : names.startsWith("[") ? JsonParser.parseString(names).getAsJsonArray() : single(names)) {
                BackendServer.Upload up = f.file(n.getAsString());
                String file = up == null ? null : store(s, "img", up.data);
                if (file == null) return BackendServer.reply(0, "请上传图片");
                JsonObject img = new JsonObject();
                img.addProperty("img_name", n.getAsString());
                img.addProperty("complete_img_path", s.fileUrl(file));
                rs.add(img);
            }
            return rs.size() == 0 ? BackendServer.reply(0, "请上传图片") : BackendServer.reply(1, "上传成功", rs);
        });
    }

    /** Fields: user_id, id (edit only), title, label1, label2, needpay, pay, money, cover, brief_intro. */
    private static Object saveCourse(BackendServer s, BackendServer.Form f) throws Exception {
        JsonObject u = user(s, f), c = f.get("id").isEmpty() ? new JsonObject() : find(s, "courses", f.get("id"));
        if (u == null) return nouser();
        if (c == null || c.has("id") && !own(u, c)) return BackendServer.reply(0, "课程不存在");
        if (f.get("title").trim().isEmpty()) return BackendServer.reply(0, "请输入课程标题");
        JsonObject l2 = label(s, "second_level", f.get("label2"));
        if (label(s, "first_level", f.get("label1")) == null || l2 == null || !str(l2, "pid").equals(f.get("label1"))) {
            return BackendServer.reply(0, "请选择课程类型");
        }
        String needpay = f.get("needpay");
        if (!Arrays.asList("1", "2", "3").contains(needpay)) return BackendServer.reply(0, "收费类型错误");
        BigDecimal money = null;
        if (needpay.equals("1")) {
            try {
                money = new BigDecimal(f.get("money"));
            } catch (NumberFormatException e) {
                money = BigDecimal.ZERO;
            }
            if (money.signum() <= 0) return BackendServer.reply(0, "请输入课程价格");
        }
        JsonElement intro = json(f.get("brief_intro"));
        if (intro == null) return BackendServer.reply(0, "简介格式错误");
        String cover = f.get("cover").isEmpty() ? null : store(s, "cover", decode(f.get("cover")));
        if (cover == null) return BackendServer.reply(0, "请上传课程封面");
        if (!c.has("id")) {
            c.addProperty("id", nextId(s, "courses", 101));
            c.addProperty("user_id", str(u, "user_id"));
            c.addProperty("status", "1");
            list(s, "courses").add(c);
        }
        c.addProperty("title", f.get("title").trim());
        c.addProperty("label1", f.get("label1"));
        c.addProperty("label2", f.get("label2"));
        c.addProperty("needpay", Integer.parseInt(needpay));
        c.addProperty("pay", f.get("pay").matches("\\d+") ? Integer.parseInt(f.get("pay")) : 0);
        c.addProperty("money", money);
        c.add("brief_info_json", intro);
        c.addProperty("cover", cover);
        JsonObject r = BackendServer.reply(1, "保存成功");
        r.addProperty("id", str(c, "id"));
        return r;
    }

    /**
     * Fields: user_id, curriculum_id, id (edit only), title, type (2/8 live, 3/4 video, 9/10 audio),
     * starttime, cover, videourl, screen_type, liveintro_json. Also usable by create_room for a lesson.
     */
    static Object saveLesson(BackendServer s, BackendServer.Form f) throws Exception {
        JsonObject u = user(s, f), c = find(s, "courses", f.get("curriculum_id"));
        JsonObject l = f.get("id").isEmpty() ? new JsonObject() : ownLesson(s, u, f.get("id"));
        if (u == null) return nouser();
        if (c == null || !own(u, c)) return BackendServer.reply(0, "课程不存在");
        if (l == null) return BackendServer.reply(0, "课节不存在");
        if (f.get("title").trim().isEmpty()) return BackendServer.reply(0, "请输入课节标题");
        if (!TYPES.contains(f.get("type"))) return BackendServer.reply(0, "课节类型错误");
        JsonElement intro = json(f.get("liveintro_json"));
        if (intro == null) return BackendServer.reply(0, "简介格式错误");
        String cover = f.get("cover").isEmpty() ? str(l, "cover") : store(s, "cover", decode(f.get("cover")));
        if (cover == null) return BackendServer.reply(0, "封面不是图片");
        if (!l.has("id")) {
            l.addProperty("id", nextId(s, "lessons", 201));
            l.addProperty("status", "1");
            l.addProperty("res_status", "1");
            l.addProperty("avg_score", 0);
            l.addProperty("readings", "0");
            l.addProperty("evaluate_num", "0");
            list(s, "lessons").add(l);
        }
        l.addProperty("curriculum_id", str(c, "id"));
        l.addProperty("title", f.get("title").trim());
        l.addProperty("type", f.get("type"));
        l.addProperty("starttime", f.get("starttime"));
        l.addProperty("screen_type", f.get("screen_type").isEmpty() ? "0" : f.get("screen_type"));
        l.addProperty("videourl", f.get("videourl"));
        l.addProperty("cover", cover);
        l.add("liveintro_json", intro.isJsonNull() ? new JsonPrimitive(-1) : intro);
        JsonObject r = BackendServer.reply(1, "保存成功");
        r.addProperty("id", str(l, "id"));
        return r;
    }

    /** The lesson with this id, or null. For the calls that start or show a lesson. */
    static JsonObject lesson(Store store, String id) {
        JsonArray lessons = store.data().getAsJsonArray("lessons");
        for (JsonElement e : lessons == null ? new JsonArray() : lessons) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A course as get_course_data's course_data and get_course_list's rows. */
    private static JsonObject course(BackendServer s, JsonObject c) throws Exception {
        JsonObject r = c.deepCopy();
        r.remove("cover");
        r.addProperty("pic_cover", url(s, str(c, "cover")));
        r.addProperty("label1_name", str(label(s, "first_level", str(c, "label1")), "name"));
        r.addProperty("label2_name", str(label(s, "second_level", str(c, "label2")), "name"));
        JsonElement intro = c.get("brief_info_json");
        String head = intro != null && intro.isJsonObject() ? str(intro.getAsJsonObject(), "head_content") : "";
        r.addProperty("share_intro", head.isEmpty() ? str(c, "title") : head);
        r.addProperty("share_url", page(s, "course-" + str(c, "id"), str(c, "title"), head));
        return r;
    }

    /** A lesson as get_resource_data's res_data and class_resource_list's rows. */
    private static JsonObject lesson(BackendServer s, JsonObject l) throws Exception {
        JsonObject r = l.deepCopy();
        String id = str(l, "id"), page = page(s, "lesson-" + id, str(l, "title"), str(l, "starttime"));
        r.addProperty("cover", url(s, str(l, "cover")));
        r.addProperty("videourl", url(s, str(l, "videourl")));
        r.addProperty("rtmpurl", "rtmp" + s.baseUrl().substring(4) + "live/lesson-" + id);
        r.addProperty("share_intro", str(l, "title"));
        r.addProperty("share_url", page);
        r.addProperty("show_intro_url", page);
        r.addProperty("evaluate_url", page);
        r.addProperty("manage_url", page);
        r.addProperty("maibei_num", Live.linked(s.store, str(find(s, "courses", str(l, "curriculum_id")), "user_id"), Live.room(s.store, id)).size());
        return r;
    }

    /** Stores a small page with the title and text and returns its URL. */
    private static String page(BackendServer s, String name, String title, String text) throws Exception {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
        return s.storeFile(name + ".html", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The anchor user named by user_id and/or uuid (at least one given, all given must match), or null. */
    private static JsonObject user(BackendServer s, BackendServer.Form f) {
        return s.store.anchorUser(f.get("user_id"), f.get("uuid"));
    }

    private static Object nouser() {
        return BackendServer.reply(0, "请先登录");
    }

    private static boolean own(JsonObject user, JsonObject course) {
        return str(user, "user_id").equals(str(course, "user_id"));
    }

    /** The lesson with this id in one of the user's courses, or null. */
    private static JsonObject ownLesson(BackendServer s, JsonObject u, String id) {
        JsonObject l = lesson(s.store, id), c = l == null ? null : find(s, "courses", str(l, "curriculum_id"));
        return u != null && c != null && own(u, c) ? l : null;
    }

    private static JsonArray list(BackendServer s, String key) {
        if (!s.store.data().has(key)) s.store.data().add(key, new JsonArray());
        return s.store.data().getAsJsonArray(key);
    }

    private static JsonObject find(BackendServer s, String key, String id) {
        for (JsonElement e : list(s, key)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject label(BackendServer s, String level, String id) {
        for (JsonElement e : s.store.data().getAsJsonObject("labels").getAsJsonArray(level)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String nextId(BackendServer s, String key, int first) {
        int max = first - 1;
        for (JsonElement e : list(s, key)) max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id")));
        return String.valueOf(max + 1);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray single(String name) {
        JsonArray a = new JsonArray();
        if (!name.isEmpty()) a.add(name);
        return a;
    }

    /** JSON null for an empty or "null" text, the object for a JSON object, null for anything else. */
    private static JsonElement json(String text) {
        if (text.trim().isEmpty() || text.trim().equals("null")) return JsonNull.INSTANCE;
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The bytes of Base64 text, with or without a "data:...;base64," prefix and line breaks. */
    private static byte[] decode(String text) {
        try {
            return Base64.getMimeDecoder().decode(text.substring(text.indexOf("base64,") < 0 ? 0 : text.indexOf("base64,") + 7));
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    /** Stores a JPEG, PNG or GIF picture under a new name and returns the name; null for anything else. */
    private static String store(BackendServer s, String prefix, byte[] b) throws Exception {
        String ext = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "jpg"
                : b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' ? "png"
                : b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' ? "gif" : null;
        if (ext == null) return null;
        String name = prefix + "-" + System.currentTimeMillis() + "-" + (++seq) + "." + ext;
        s.storeFile(name, b);
        return name;
    }

    /** The URL of a stored file name; full URLs and empty values stay as they are. */
    private static String url(BackendServer s, String v) {
        return v.isEmpty() || v.contains("://") ? v : s.fileUrl(v);
    }
}
