/*
 * Opens every activity declared in the manifest against the test backend, with the anchor signed
 * in. Each failure is collected instead of stopping at the first one, and the test fails once at
 * the end with all of them listed. extras supplies the intent for each class: the two live screens
 * get the request their builder makes, and every other screen gets one shared set of extras.
 */
package com.star.livecloud;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.star.livecloud.activity.LiveCameraActivity;
import com.star.livecloud.activity.LiveRadioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Every activity in the manifest opens, with the extras its callers give, without a crash. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static Intent extras(Context context, Class<?> cls) {
        if (cls == LiveRadioActivity.class) {
            return new LiveRadioActivity.RequestBuilder().rtmpUrl("rtmp://127.0.0.1/live/1").build(context);
        }
        if (cls == LiveCameraActivity.class) {
            return new LiveCameraActivity.RequestBuilder().rtmpUrl("rtmp://127.0.0.1/live/1").build(context);
        }
        // Every other class gets the same extras whatever it is, so a screen simply ignores the
        // keys it does not read.
        Intent intent = new Intent(context, cls);
        intent.putExtra("id", "1");
        intent.putExtra("roomId", "1");
        intent.putExtra("url", Backend.server.baseUrl());
        intent.putExtra("sel_url", "rtmp://127.0.0.1/live/1");
        intent.putExtra("videoURL", Backend.server.fileUrl("v.mp4"));
        intent.putExtra("status", "1");
        intent.putExtra("login_result", new ArrayList<>());
        intent.putExtra("image", "");
        intent.putExtra("getui_passthrough", "{\"type\":\"notify\",\"notify_detail\":{\"res_id\":\"201\"}}");
        return intent;
    }

    @Test
    public void everyActivityOpens() throws Exception {
        Backend.start();
        Backend.signIn();
        Context context = RuntimeEnvironment.getApplication();
        // GET_ACTIVITIES is needed, or the activities array of the package info is left empty.
        ActivityInfo[] activities = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // This sits outside the try, so a class that is missing or not an Activity aborts the
            // whole test instead of being recorded.
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            try {
                // setup runs create, start, resume and visible, so crashes in any of them are
                // caught here.
                Robolectric.buildActivity(cls, extras(context, cls)).setup();
                // Running the looper for 300 ms delivers this screen's network replies while it is
                // still current, so a crash in their callbacks is recorded under its name.
                Backend.idle(300);
            } catch (Throwable e) {
                e.printStackTrace();
                failed.add(info.name + ": " + e);
            }
        }
        // The message lists each failing class with its exception, one per line.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
