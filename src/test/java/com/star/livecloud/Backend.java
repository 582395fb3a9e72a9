package com.star.livecloud;

import android.os.Looper;

import org.robolectric.Shadows;

import java.io.File;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Test helper: the backend stand-in on the port the app's setting names, and waits on the main looper. */
public final class Backend {

    public static final int PORT = 8086;

    /** Starts the backend stand-in once for the whole test run. */
    public static synchronized void start() {
        if (System.getProperty("backend.started") == null) {
            BackendServer.start(PORT, new File("stubs/backend/data.json"));
            System.setProperty("backend.started", "1");
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private Backend() {
    }
}
