package com.star.livecloud.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.star.livecloud.Backend;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import backend.Store;

/** Test kit of the course tests: follow the screens an activity opens, hand results back, read and add server data. */
final class CourseKit {

    /** Starts the server, signs the anchor in, and lets ButterKnife take clicks again (its debounce flag outlives a test). */
    static void ready() throws Exception {
        Backend.start();
        Backend.signIn();
        Field f = DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.set(null, true);
    }

    /** Clicks the view and runs the main looper, as a tap followed by the next frame. */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** The intent the activity started last, which must open cls. */
    static Intent started(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Opens the screen that from started last, which must be cls. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** Hands the result that the finished screen set back to the screen that started it. */
    static void back(Activity to, Activity finished) {
        ShadowActivity s = shadowOf(finished);
        shadowOf(to).receiveResult(finished.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    private static Store store() {
        return Backend.server.store;
    }

    /** A copy of the stored record with this key value in the server's list (courses, lessons), or null. */
    static JsonObject stored(String list, String key, String value) throws Exception {
        Store s = store();
        synchronized (s) {
            for (JsonElement e : s.data().getAsJsonArray(list)) {
                if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /** Adds a record (JSON text) to a server list under a new id and returns the id. */
    static String add(String list, String json) throws Exception {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        Store s = store();
        synchronized (s) {
            JsonArray a = s.data().getAsJsonArray(list);
            int max = 0;
            for (JsonElement e : a) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
            o.addProperty("id", String.valueOf(max + 1));
            a.add(o);
        }
        return o.get("id").getAsString();
    }

    /** A small JPEG picture file in the app's cache. */
    static String picture() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic-" + System.nanoTime() + ".jpg");
        Bitmap b = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    private CourseKit() {
    }
}
