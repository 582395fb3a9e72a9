/*
 * Drives the app from its splash activity through each activity it starts, against a backend on
 * the fixed port 8086. It optionally fills and submits the login form from system properties, then
 * lists the visible texts of the final screen and writes a PNG of it. follow links the screens: it
 * waits for the next started intent and builds that activity. Each step therefore needs the
 * previous screen to have launched something within Backend.await's 10 s.
 */
package com.star.livecloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.star.livecloud.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The README's start: runs the app's launcher as a phone would, follows the screens it opens, and
 * prints what the last one shows (its PNG goes to target/screen.png). With -Daccount and
 * -Dpassword it signs in on the login screen first, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // This uses a fixed port and does not call NetConfiguration.setServer, so the app reaches
        // this server only if the URL that NetConfiguration.init picks names port 8086.
        BackendServer.start(8086, new File("stubs/backend/data.json"));
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screen = follow(screen);
        String account = System.getProperty("account");
        // Login is tried only when the account property is set and the reached screen has the
        // account field; a missing password property becomes an empty string.
        if (account != null && screen.findViewById(R.id.etAccount) != null) {
            ((EditText) screen.findViewById(R.id.etAccount)).setText(account);
            ((EditText) screen.findViewById(R.id.etDynamicPassword)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.btnLogin).performClick();
            screen = follow(screen);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // FileOutputStream does not create the target folder, so it must already exist or this
        // throws.
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    /** Waits for the activity to open the next screen, and starts that screen. */
    private static Activity follow(final Activity from) throws Exception {
        final ShadowApplication app = Shadows.shadowOf(from.getApplication());
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polls, because
        // getNextStartedActivity removes each intent as it returns it.
        Backend.await(() -> (next[0] = app.getNextStartedActivity()) != null);
        // The intent is passed to the new activity, so the extras set by the previous screen reach
        // it.
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                .asSubclass(Activity.class), next[0]).setup().get();
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Any TextView subclass, such as a button or an edit field, is printed only if it has
            // text or a hint; the hint follows in parentheses.
            String text = tv.getText().length() > 0 ? tv.getText().toString() : "";
            String hint = tv.getHint() == null ? "" : " (" + tv.getHint() + ")";
            if (!text.isEmpty() || !hint.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text + hint);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The same indent is passed down, so the listing stays flat whatever the nesting
                // depth.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
