package com.star.livecloud.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.star.livecloud.Backend;
import com.star.livecloud.R;

import org.selrivo.items.RoomItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Helpers for the rooms screens' tests: rooms put into the backend's data, list rows, dialogs, pulls. */
final class RoomFixture {
    private static int seq;

    /** A title no other test uses. */
    static String title(String what) {
        return what + " " + System.nanoTime() % 1000000 + (++seq);
    }

    /** Adds a room of the seeded anchor to the backend's data; returns its id. */
    static String room(String kind, String type, String status, String title, String start) {
        synchronized (Backend.server.store) {
            JsonObject rooms = Backend.server.store.data().getAsJsonObject("rooms"), r = new JsonObject();
            String id = rooms.get("next_id").getAsString();
            rooms.addProperty("next_id", Integer.parseInt(id) + 1);
            String[] kv = {"id", id, "user_id", "1001", "kind", kind, "type", type, "status", status, "title", title,
                    "start_time", start, "needpay", "0", "label1", "1", "label2", "11", "label1_name", "语言",
                    "label2_name", "英语", "video_url", status.equals("2") ? "v" + id + ".mp4" : ""};
            for (int i = 0; i < kv.length; i += 2) r.addProperty(kv[i], kv[i + 1]);
            rooms.getAsJsonArray("list").add(r);
            return id;
        }
    }

    /** Posts an anchor call as the signed-in anchor; returns the reply. */
    static JsonObject post(String apiType, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("api_type", apiType).add("uuid", "a1b2c3d4-0001").add("user_id", "1001");
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(Backend.server.baseUrl() + "anchor/")
                .post(form.build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** The stored room with this id or title (a copy), or null. */
    static JsonObject stored(String key) {
        synchronized (Backend.server.store) {
            for (JsonElement e : Backend.server.store.data().getAsJsonObject("rooms").getAsJsonArray("list")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("id").getAsString().equals(key) || r.get("title").getAsString().equals(key)) return r.deepCopy();
            }
            return null;
        }
    }

    /** How many stored rooms of this kind the seeded anchor has. */
    static int count(String kind) {
        int n = 0;
        synchronized (Backend.server.store) {
            for (JsonElement e : Backend.server.store.data().getAsJsonObject("rooms").getAsJsonArray("list")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("user_id").getAsString().equals("1001") && r.get("kind").getAsString().equals(kind)) n++;
            }
        }
        return n;
    }

    /** The shown row whose tvTitle is this title, or null. */
    static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tvTitle);
            if (t != null && title.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** Waits for the row of this title, scrolling the list to it once it is loaded. */
    static View awaitRow(final ListView list, final String title) throws Exception {
        Backend.await(() -> {
            if (row(list, title) != null) return true;
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof RoomItem && ((RoomItem) item).roomName.equals(title)) list.setSelection(i);
            }
            return false;
        });
        return row(list, title);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the latest dialog's edit box (when it has one) and presses its OK button. */
    static void ok(String input) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (input != null) ((EditText) d.findViewById(R.id.et_dialog_edit)).setText(input);
        click(d.getWindow().getDecorView(), R.id.btn_confirm_ok);
    }

    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The next started screen's intent, which must be for this class. */
    static Intent next(Class<?> cls) throws Exception {
        Intent next = next();
        if (!cls.getName().equals(next.getComponent().getClassName())) throw new AssertionError(next.getComponent());
        return next;
    }

    static Intent next() throws Exception {
        final Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the next started screen, which must be of this class. */
    static <T extends Activity> T follow(Class<T> cls) throws Exception {
        return Robolectric.buildActivity(cls, next(cls)).setup().get();
    }

    /** Scrolls the list to its top, pulls it down past the refresh threshold and lets go. */
    static void pull(PullToRefreshListView list) throws Exception {
        ListView lv = list.getRefreshableView();
        for (int k = 0; k < 30 && lv.getChildCount() > 0 && (lv.getFirstVisiblePosition() > 0 || lv.getChildAt(0).getTop() < 0); k++) {
            lv.scrollListBy(-lv.getHeight());
            Backend.idle(50);
        }
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RoomFixture() {
    }
}
