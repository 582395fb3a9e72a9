/*
 * Seeds an address list for one host in shared preferences, sets the active network, and checks
 * the order of the addresses that b_2.a(host) hands back after a failure report, after a success
 * report, and after switches between network types.
 */
package com.tencent.hlyyb.common.a;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IpManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Makes the shadow ConnectivityManager report a connected network of the given type, so any
     * code that reads the active network sees WiFi or mobile.
     */
    private void network(int type) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** b_2.a() loads in the background: waits until the shared handler has run it. */
    private static void init() throws InterruptedException {
        b_2.a();
        // The latch counts down only when the posted runnable runs, and the five-second limit
        // fails the test instead of letting it hang.
        CountDownLatch done = new CountDownLatch(1);
        com.tencent.hlyyb.common.a_2.k().post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static List<String> ips(String host) {
        List<String> list = new ArrayList<>();
        // Turns each entry in field c into a host:port string through toString; the assertions
        // show that the host name itself also appears as an entry.
        for (a_2 ip : b_2.a(host).c) {
            list.add(ip.toString());
        }
        return list;
    }

    @Test
    public void hostListsAreCachedPerNetworkAndRebuiltOnAChange() throws Exception {
        // The stored value holds a 7 and then two address:port pairs; the test expects the 7 in
        // field b and the two addresses ahead of the host name.
        app.getSharedPreferences("hlyyb_ip", 0).edit().putString("cdn.test", "7;127.0.0.2:80,127.0.0.3:8080").commit();
        network(ConnectivityManager.TYPE_WIFI);
        init();
        List<String> stored = asList("127.0.0.2:80", "127.0.0.3:8080", "cdn.test");
        assertEquals(stored, ips("cdn.test"));
        assertEquals("7", b_2.a("cdn.test").b);
        // A host with nothing stored gives back only its own name.
        assertEquals(asList("other.test"), ips("other.test"));

        b_2.a("cdn.test", new a_2("127.0.0.2", 80), -1); // a failed ip goes last
        assertEquals(asList("127.0.0.3:8080", "cdn.test", "127.0.0.2:80"), ips("cdn.test"));
        b_2.a("cdn.test", new a_2("127.0.0.3", 8080), 0); // a successful ip leads the next load
        init();
        assertEquals(asList("127.0.0.3:8080", "127.0.0.2:80", "cdn.test"), ips("cdn.test"));

        // After a switch to mobile and back, the order returns to the stored one, so the
        // reordering from the success report is not kept across network changes.
        network(ConnectivityManager.TYPE_MOBILE); // rebuilt, the successful ips dropped
        assertEquals(stored, ips("cdn.test"));
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(stored, ips("cdn.test"));
    }
}
