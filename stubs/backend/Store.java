/*
 * Backend stand-in for the app's live-cloud servers (they cannot be had here); runs on 127.0.0.1
 * for tests and the README's start.
 *
 * Store: the server's in-memory data, seeded from the data file at start. The file is never
 * rewritten. Not thread-safe by itself: BackendServer runs every handler while holding the
 * store's monitor, so handlers may read and change the data freely.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Store {
    private final JsonObject data;
    /** s_id handed out by login -> account it belongs to. */
    private final Map<String, String> sessions = new HashMap<>();

    public Store(File dataFile) {
        try {
            data = JsonParser.parseString(
                    new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read data file " + dataFile, e);
        }
    }

    /** The whole data tree, for calls that need parts not covered by the getters below. */
    public JsonObject data() {
        return data;
    }

    /** The app's base info ("baseinfo" in the data file). */
    public JsonObject baseInfo() {
        return data.getAsJsonObject("baseinfo");
    }

    /**
     * The anchor entry {"account","password","user":{...}} for this account, or null when there
     * is none.
     */
    public JsonObject anchor(String account) {
        JsonArray anchors = data.getAsJsonArray("anchors");
        if (anchors == null || account == null) return null;
        for (JsonElement e : anchors) {
            JsonObject a = e.getAsJsonObject();
            if (account.equals(a.get("account").getAsString())) return a;
        }
        return null;
    }

    /**
     * The anchor user whose user_id and uuid are the given ones, an empty one not checked; null
     * when none matches or both are empty.
     */
    public JsonObject anchorUser(String userId, String uuid) {
        if (userId.isEmpty() && uuid.isEmpty()) return null;
        for (JsonElement e : data.getAsJsonArray("anchors")) {
            JsonObject u = e.getAsJsonObject().getAsJsonObject("user");
            if ((userId.isEmpty() || userId.equals(u.get("user_id").getAsString()))
                    && (uuid.isEmpty() || uuid.equals(u.get("uuid").getAsString()))) return u;
        }
        return null;
    }

    /** Hands out a new session id for the account and remembers it. */
    public String newSession(String account) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, account);
        return sid;
    }

    /** The account a session id was handed out for, or null for an unknown or empty id. */
    public String sessionAccount(String sid) {
        return sid == null ? null : sessions.get(sid);
    }
}
