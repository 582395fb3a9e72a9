/*
 * Checks what a.a leads to: the report is queued on the handler behind a_2.k() instead of being
 * logged at once, and the line logged under the HalleyReport tag carries codes taken from the
 * call, the network state and the extra map. The second test covers the overload that takes a
 * sampling percentage.
 */
package com.tencent.hlyyb.common.a.b;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;

import com.tencent.hlyyb.common.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Waits until the shared handler has run everything queued so far; the reports sent. */
    private static String reports() throws InterruptedException {
        // Posting a latch and waiting on it drains everything queued before it, so the log read
        // afterwards holds every report queued so far.
        CountDownLatch done = new CountDownLatch(1);
        a_2.k().post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HalleyReport")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void reportIsQueuedOnTheSharedHandlerWithTheCheckedCode() throws Exception {
        // Turns on the detail flag in the config preferences, grants INTERNET and clears the
        // active network; under this setup the line must show B6=none and B7=-4 and no B8.
        app.getSharedPreferences("hlyyb_config", 0).edit().putInt("access_report_detail", 1).commit();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET); // as on a phone
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        CountDownLatch busy = new CountDownLatch(1);
        // Keeps the handler blocked until busy is released, so the empty-log check just after a.a
        // shows the report was queued and not logged during the call.
        a_2.k().post(() -> {
            try {
                busy.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        Map<String, String> extra = new HashMap<>();
        extra.put("B83", "1700000000000");
        a.a("ev_check", 2, 0, "timeout", null, extra, true);
        assertTrue(ShadowLog.getLogsForTag("HalleyReport").isEmpty()); // queued behind the busy handler
        busy.countDown();
        String line = reports();
        assertTrue(line, line.matches("(?s)ev_check fail \\{.*"));
        assertTrue(line, line.contains("B7=-4") && line.contains("B6=none") && !line.contains("B8="));
        // The millisecond value passed as B83 is expected to come out as a formatted date and time
        // ending in .000.
        assertTrue(line, line.matches("(?s).*B83=\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.000.*"));
    }

    @Test
    public void sampledReportIsQueuedOnlyWhenDrawn() throws Exception {
        // With a percentage of 0 the call returns false and logs nothing; with 100 it returns true
        // and the line carries B31=1.
        assertFalse(a.a("ev_never", 1, 0, "", null, null, false, 0));
        assertTrue(a.a("ev_always", 1, 0, "", null, null, false, 100));
        String log = reports();
        assertTrue(log, log.startsWith("ev_always ok {") && log.contains("B31=1"));
        assertFalse(log, log.contains("ev_never"));
    }
}
