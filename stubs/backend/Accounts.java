/*
 * Backend stand-in for the app's live-cloud servers (they cannot be had here): audience sign-in, registration, password reset, WeChat sign-in and the personal centre.
 * Data: "members":[{"account","password","phone","area_code",["openid","unionid"],"user":{login rs}}];
 * made at run time: "member_codes":{phone:{"code","for","area_code"}} (one SMS code a phone) and
 * "wx_tokens":{access_token:{"openid","code"}} (the WeChat OAuth stand-in under /sns/).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

import static backend.BackendServer.reply;

class Accounts {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(BackendServer s) {
        s.audience("get_member_phone_login_code", f -> sendCode(s, f, "login", true));
        s.audience("get_member_phone_register_code", f -> sendCode(s, f, "register", false));
        s.audience("get_account_reset_password_code", f -> sendCode(s, f, "reset", true));
        s.audience("member_phone_login", f -> {
            String bad = checkCode(s, f, "login");
            return bad != null ? reply(0, bad) : signIn(s, phoneMember(s, f));
        });
        s.audience("member_phone_pwd_login", f -> passwordLogin(s, phoneMember(s, f), f));
        s.audience("member_login", f -> passwordLogin(s, member(s, "account", f.get("account")), f));
        s.audience("member_phone_register", f -> {
            if (f.get("password").length() < 6) return reply(0, "密码至少6位");
            String bad = checkCode(s, f, "register");
            if (bad != null) return reply(0, bad);
            String phone = f.get("phone");
            newMember(s, phone, f.get("password"), phone, f.get("area_code"), "用户" + phone.substring(phone.length() - 4));
            return reply(1, "注册成功");
        });
        s.audience("account_reset_password_code", f -> {
            if (f.get("password").length() < 6) return reply(0, "密码至少6位");
            String bad = checkCode(s, f, "reset");
            if (bad != null) return reply(0, bad);
            phoneMember(s, f).addProperty("password", f.get("password"));
            return reply(1, "密码已重置");
        });
        s.audience("weixin_oauth_login", f -> {
            if (f.get("openid").isEmpty()) return reply(0, "缺少openid");
            JsonObject m = member(s, "openid", f.get("openid"));
            if (m == null) {
                m = newMember(s, "wx_" + f.get("openid"), "", "", "", f.get("nickname"));
                m.addProperty("openid", f.get("openid"));
                m.addProperty("unionid", f.get("unionid"));
            }
            m.getAsJsonObject("user").addProperty("name", f.get("nickname"));
            m.getAsJsonObject("user").addProperty("headimgurl", f.get("headimgurl"));
            return signIn(s, m);
        });
        s.anchor("personalcenter", f -> {
            for (String key : new String[]{"anchors", "members"}) {
                for (JsonElement e : s.store.data().getAsJsonArray(key)) {
                    JsonObject u = e.getAsJsonObject().getAsJsonObject("user");
                    if (!f.get("uuid").isEmpty() && u.get("uuid").getAsString().equals(f.get("uuid"))
                            && u.get("user_id").getAsString().equals(f.get("user_id"))) return reply(1, "ok", u);
                }
            }
            return reply(0, "用户不存在");
        });
        s.get("/sns/oauth2/access_token", f -> {
            if (f.get("appid").isEmpty() || f.get("secret").isEmpty() || f.get("code").isEmpty()
                    || !f.get("grant_type").equals("authorization_code")) return wxError(40029, "invalid code");
            JsonObject tokens = table(s, "wx_tokens");
            for (String t : tokens.keySet()) {
                if (tokens.getAsJsonObject(t).get("code").getAsString().equals(f.get("code"))) return wxError(40163, "code been used");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            JsonObject r = new JsonObject();
            r.addProperty("openid", "wx-" + f.get("code"));
            r.addProperty("code", f.get("code"));
            tokens.add(token, r.deepCopy());
            r.remove("code");
            r.addProperty("access_token", token);
            r.addProperty("expires_in", 7200);
            r.addProperty("scope", "snsapi_userinfo");
            return r;
        });
        s.get("/sns/userinfo", f -> {
            JsonObject t = table(s, "wx_tokens").getAsJsonObject(f.get("access_token"));
            if (t == null || !t.get("openid").getAsString().equals(f.get("openid"))) return wxError(40014, "invalid access_token");
            String code = t.get("code").getAsString();
            JsonObject r = new JsonObject();
            r.addProperty("openid", f.get("openid"));
            r.addProperty("unionid", "union-" + code);
            r.addProperty("nickname", "微信用户" + code);
            r.addProperty("headimgurl", "");
            return r;
        });
    }

    /**
     * The anchor must name one of its servers: errcode 10108 with the list (server_url: the host on
     * this stand-in's port), or null when it has none or server_id is one of them.
     */
    static JsonObject serverChoice(BackendServer s, JsonObject anchor, String serverId) {
        JsonArray servers = anchor.getAsJsonArray("servers"), list = new JsonArray();
        if (servers == null) return null;
        for (JsonElement e : servers) {
            JsonObject sr = e.getAsJsonObject().deepCopy();
            if (sr.get("server_id").getAsString().equals(serverId)) return null;
            sr.addProperty("server_url", "http://" + sr.remove("host").getAsString() + ":" + s.port() + "/");
            list.add(sr);
        }
        return reply(10108, "请选择服务器", list);
    }

    /** A new code for a phone that must (login, reset) or must not (register) be a member's. */
    private static Object sendCode(BackendServer s, BackendServer.Form f, String purpose, boolean registered) {
        String phone = f.get("phone");
        if (!phone.matches("\\d{5,15}") || f.get("area_code").isEmpty()) return reply(0, "手机号格式错误");
        if (registered && phoneMember(s, f) == null) return reply(0, "该手机号未注册");
        if (!registered && member(s, "phone", phone) != null) return reply(0, "该手机号已注册");
        JsonObject c = new JsonObject();
        c.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        c.addProperty("for", purpose);
        c.addProperty("area_code", f.get("area_code"));
        table(s, "member_codes").add(phone, c);
        return reply(1, "验证码已发送");
    }

    /** Null when the form's code is the phone's code for this purpose (then used up), else why not. */
    private static String checkCode(BackendServer s, BackendServer.Form f, String purpose) {
        if (f.get("phone").isEmpty() || f.get("code").isEmpty()) return "请输入手机号和验证码";
        JsonObject c = table(s, "member_codes").getAsJsonObject(f.get("phone"));
        if (c == null || !c.get("for").getAsString().equals(purpose)
                || !c.get("area_code").getAsString().equals(f.get("area_code"))
                || !c.get("code").getAsString().equals(f.get("code"))) return "验证码错误";
        table(s, "member_codes").remove(f.get("phone"));
        return null;
    }

    private static Object passwordLogin(BackendServer s, JsonObject m, BackendServer.Form f) {
        if (m == null) return reply(0, "账号不存在");
        if (f.get("password").isEmpty() || !m.get("password").getAsString().equals(f.get("password"))) {
            return reply(0, "密码错误");
        }
        return signIn(s, m);
    }

    /** The login reply, as anchor login: s_id and the user as rs. */
    private static Object signIn(BackendServer s, JsonObject m) {
        JsonObject r = reply(1, "登录成功");
        r.addProperty("s_id", s.store.newSession(m.get("account").getAsString()));
        r.add("rs", m.get("user"));
        return r;
    }

    private static JsonObject member(BackendServer s, String key, String value) {
        if (value.isEmpty()) return null;
        for (JsonElement e : s.store.data().getAsJsonArray("members")) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The member with the form's phone and area_code, or null. */
    private static JsonObject phoneMember(BackendServer s, BackendServer.Form f) {
        JsonObject m = member(s, "phone", f.get("phone"));
        return m != null && m.get("area_code").getAsString().equals(f.get("area_code")) ? m : null;
    }

    private static JsonObject newMember(BackendServer s, String account, String password, String phone, String area, String name) {
        JsonArray members = s.store.data().getAsJsonArray("members");
        JsonObject m = new JsonObject(), u = members.get(0).getAsJsonObject().getAsJsonObject("user").deepCopy();
        m.addProperty("account", account);
        m.addProperty("password", password);
        m.addProperty("phone", phone);
        m.addProperty("area_code", area);
        u.addProperty("uuid", UUID.randomUUID().toString());
        u.addProperty("user_id", String.valueOf(2001 + members.size()));
        u.addProperty("login_name", account);
        u.addProperty("phone", phone);
        u.addProperty("name", name);
        m.add("user", u);
        members.add(m);
        return m;
    }

    private static JsonObject table(BackendServer s, String key) {
        if (!s.store.data().has(key)) s.store.data().add(key, new JsonObject());
        return s.store.data().getAsJsonObject(key);
    }

    private static JsonObject wxError(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("errcode", code);
        r.addProperty("errmsg", msg);
        return r;
    }
}
