/*
 * Gathers stateless helpers that screens call directly; only setCachePath writes shared state,
 * MyGlobal.cache_path. The parsing helpers fall back to a default instead of throwing on bad text:
 * 0 for numbers, the current time for dates and null for bitmaps. All preference helpers use one
 * private store named by PREFS, so their keys share a single namespace across the app.
 */
package org.selrivo.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: toasts, preferences, JSON values, dates, sizes, bitmaps
 * and the keyboard.
 */
public class MyUtil {

    private static final String PREFS = "livecloud";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** A JSON value as text; null gives "". */
    public static String getStrFromObj(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /** A whole number from text; text that is no number gives 0. */
    public static int getIntFromString(String str) {
        try {
            // trim lets " 42 " parse as 42; a null str throws inside the try and also ends as 0,
            // as does a value beyond int range such as "3000000000".
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getIntFromObj(Object obj) {
        // Numbers are truncated by intValue, so 3.9 gives 3; anything else goes through its text,
        // where "3.9" gives 0 because parseInt takes no decimals.
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        return getIntFromString(getStrFromObj(obj));
    }

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the store to this app; each getter below returns its default ("", 0
        // or false) when the key is absent.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getStringPreferences(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putStringPreferences(Context context, String key, String value) {
        // apply writes to disk in the background; later reads in this process see the new value at
        // once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getIntPreferences(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putIntPreferences(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBooleanPreferences(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBooleanPreferences(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** Points MyGlobal.cache_path at the app's cache folder and makes its pic/ folder. */
    public static void setCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache folder is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        MyGlobal.cache_path = dir.getAbsolutePath();
        new File(dir, "pic").mkdirs();
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int convertDipToPixels(Context context, float dips) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dips at density 1.5 give 4.5 +
        // 0.5 = 5.
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static double div(double v1, double v2, int scale) {
        // Going through Double.toString keeps each value's decimal text, so div(1, 3, 2) rounds
        // 0.333… half-up to 0.33; a v2 of 0 makes divide throw ArithmeticException.
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    public static int getDisPlayWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getDisPlayHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** The current time as "yyyy-MM-dd HH:mm". */
    public static String getCurrentDate() {
        return getCurFormattedDate(DATE_TIME);
    }

    public static String getCurFormattedDate(String pattern) {
        // A new formatter is built on every call, so callers on different threads never share one.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** A "yyyy-MM-dd HH:mm" time; text that is no such time gives the current time. */
    public static Date getDateFromString(String str) {
        try {
            // A null or malformed str throws inside the try, so the caller cannot tell a bad time
            // from the present moment.
            return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(str);
        } catch (Exception e) {
            return new Date();
        }
    }

    /** True when the time first is not later than the time second (both "yyyy-MM-dd HH:mm"). */
    public static boolean compareTime(String first, String second) {
        // Equal times give true; because a bad string becomes the current time, compareTime("bad",
        // "2000-01-01 00:00") is false.
        return !getDateFromString(first).after(getDateFromString(second));
    }

    public static long secondsBetween(Date from, Date to) {
        return (to.getTime() - from.getTime()) / 1000;
    }

    /** The time from start to end (both "yyyy-MM-dd HH:mm:ss") as "HH:mm:ss". */
    public static String getTimeDifference(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long seconds;
        try {
            // A negative span is clamped to 0, and an unparseable time also gives 0, so both cases
            // show 00:00:00.
            seconds = Math.max(0, secondsBetween(format.parse(start), format.parse(end)));
        } catch (ParseException e) {
            seconds = 0;
        }
        // 3725 seconds give 01:02:05; hours do not wrap at 24, so 90000 seconds give 25:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A bitmap from a URL or a file path; null when it cannot be read. */
    public static Bitmap getBitmap(String urlOrPath) {
        if (isEmpty(urlOrPath)) {
            return null;
        }
        try {
            // Both http and https addresses start with "http"; any other text is treated as a
            // local file path.
            if (!urlOrPath.startsWith("http")) {
                return BitmapFactory.decodeFile(urlOrPath);
            }
            // openStream blocks on the network, so this branch needs a background thread;
            // try-with-resources closes the stream after decoding.
            try (InputStream in = new URL(urlOrPath).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The bitmap as JPEG in plain base64, with no data-URI prefix. */
    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80 is lossy and drops transparency; NO_WRAP keeps the base64 on one
        // line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static void hideKeyboard(Context context) {
        // Only an Activity has a current focus; for any other context, or when nothing has focus,
        // nothing happens.
        if (context instanceof android.app.Activity) {
            View focus = ((android.app.Activity) context).getCurrentFocus();
            if (focus != null) {
                hideKeyboard(context, focus);
            }
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        // The view takes focus first, so the keyboard opens for it.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Completes the list's refresh after 500 ms. */
    public static void postRefreshComplete(final PullToRefreshListView lvList) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lvList.onRefreshComplete();
            }
        }, 500);
    }

    public static void scrollListViewTo(final ListView listView, final int position) {
        // post defers setSelection until the work already queued on the view has run, such as a
        // layout pending after an adapter change.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        });
    }
}
