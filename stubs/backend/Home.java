/*
 * Backend stand-in for the app's live-cloud servers (they cannot be had here): the home screen: app version, course list and room creation.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Home {

    /** Seed "app_versions": releases {version_type, app_server_id, version, version_des, download_type, file | download_url}. */
    static void register(BackendServer s) {
        for (JsonElement e : releases(s)) {
            JsonObject v = e.getAsJsonObject();
            if (v.has("file")) storeApk(s, v.get("file").getAsString(), v.get("version").getAsInt());
        }
        s.anchor("get_app_version", f -> appVersion(s, f));
    }

    /**
     * Fields: version_type (1 Android), app_server_id. Reply errcode 1 with data {version,
     * version_des, download_type, download_url} of the newest release for them; errcode 0 when
     * there is none or a field is missing.
     */
    private static Object appVersion(BackendServer s, BackendServer.Form f) {
        if (f.get("version_type").isEmpty() || f.get("app_server_id").isEmpty()) {
            return BackendServer.reply(0, "缺少 version_type 或 app_server_id");
        }
        JsonObject best = null;
        for (JsonElement e : releases(s)) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("version_type").getAsString().equals(f.get("version_type"))
                    && v.get("app_server_id").getAsString().equals(f.get("app_server_id"))
                    && (best == null || v.get("version").getAsInt() > best.get("version").getAsInt())) {
                best = v;
            }
        }
        if (best == null) return BackendServer.reply(0, "没有可用的版本");
        JsonObject data = new JsonObject();
        data.addProperty("version", best.get("version").getAsInt());
        data.add("version_des", best.get("version_des"));
        data.add("download_type", best.get("download_type"));
        data.addProperty("download_url", best.has("file") ? s.fileUrl(best.get("file").getAsString())
                : best.has("download_url") ? best.get("download_url").getAsString() : "");
        JsonObject r = BackendServer.reply(1, "ok");
        r.add("data", data);
        return r;
    }

    private static JsonArray releases(BackendServer s) {
        JsonArray a = s.store.data().getAsJsonArray("app_versions");
        return a == null ? new JsonArray() : a;
    }

    /** Stores a small installable-looking package (a zip) under name in the files folder. */
    static void storeApk(BackendServer s, String name, int version) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest versionCode=\"" + version + "\"/>").getBytes(StandardCharsets.UTF_8));
            }
            s.storeFile(name, bytes.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
