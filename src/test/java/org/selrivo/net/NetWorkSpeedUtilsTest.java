/*
 * Checks NetWorkSpeedUtils against shadowed traffic counters. After startShowNetSpeed the handler
 * gets UPDATE_NET_SPEED messages whose text is a rate in kb/s followed by |0, and after
 * stopShowNetSpeed the messages stop. A start after a stop must produce messages again.
 */
package org.selrivo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.star.livecloud.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetWorkSpeedUtilsTest {

    @Test
    public void startSendsTheSpeedEverySecondUntilStop() throws Exception {
        List<String> speeds = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                assertEquals(NetWorkSpeedUtils.UPDATE_NET_SPEED, msg.what);
                speeds.add((String) msg.obj);
            }
        };
        // Zeroing the sent-byte counter before start fixes the baseline, and raising it to 1536
        // right after start means the first tick sees 1536 bytes; with no more traffic, the second
        // tick must read 0.0 kb/s|0.
        ShadowTrafficStats.setTotalTxBytes(0);
        NetWorkSpeedUtils utils = new NetWorkSpeedUtils(RuntimeEnvironment.getApplication(), handler);
        utils.startShowNetSpeed();
        ShadowTrafficStats.setTotalTxBytes(1536);
        Backend.await(() -> speeds.size() >= 2);
        float first = Float.parseFloat(speeds.get(0).replace(" kb/s|0", "")); // 1.5 kb in a bit over 1 s
        assertTrue(speeds.get(0), first > 1 && first <= 1.5);
        assertEquals("0.0 kb/s|0", speeds.get(1));

        utils.stopShowNetSpeed();
        // The first wait lets a tick that is already under way finish, so the count taken after it
        // must stay the same through two more seconds.
        Backend.idle(1100); // at most the tick under way
        int sent = speeds.size();
        Backend.idle(2100);
        assertEquals(sent, speeds.size());
    }

    @Test
    public void startAgainAfterStopMeasuresAgain() throws Exception {
        List<Object> speeds = new ArrayList<>();
        NetWorkSpeedUtils utils = new NetWorkSpeedUtils(RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper(), msg -> speeds.add(msg.obj)));
        utils.startShowNetSpeed();
        utils.stopShowNetSpeed();
        utils.startShowNetSpeed();
        Backend.await(() -> speeds.size() >= 2);
        utils.stopShowNetSpeed();
    }
}
