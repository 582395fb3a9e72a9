/*
 * Checks that failed Retrofit calls reach the handler as one data Bundle with state 1, both for an
 * API call to a server path that answers 404 and for a download of a missing file.
 */
package org.selrivo.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.star.livecloud.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RetrofitUtilsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Bundle> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> replies.add(msg.getData()));

    @Test
    public void aReplyWithAnErrorStatusReachesTheHandlerOnceAsAFailure() throws Exception {
        NetConfiguration.setServer(Backend.start().baseUrl() + "missing/"); // answers 404
        // The test relies on resetSingleton so that createApi uses the changed address; the
        // finally restores the backend and resets again, so later tests get the working address.
        RetrofitUtils.resetSingleton();
        try {
            RetrofitUtils.Request(app, 2, RetrofitUtils.createApi(CallUtils.logout.class).getCall("", "logout", "", ""), handler);
            Backend.await(() -> !replies.isEmpty());
        } finally {
            Backend.start();
            RetrofitUtils.resetSingleton();
        }
        // Idling 200 ms after the first reply gives any second delivery time to arrive, which the
        // size check of 1 would then catch.
        Backend.idle(200);
        assertEquals(1, replies.size());
        assertEquals(1, replies.get(0).getInt("state"));
    }

    @Test
    public void aFailedDownloadReachesTheHandlerAsAFailure() throws Exception {
        // The download helper is built directly on the backend's base url, so it needs no server
        // change and no singleton reset.
        RetrofitUtils.RequestDownload(app, 0, RetrofitUtils.createResourceApi(app, CallUtils.getResource.class,
                Backend.start().baseUrl()).getCall("/files/none.png"), "/pic/", "none.png", handler); // answers 404
        Backend.await(() -> !replies.isEmpty());
        assertEquals(1, replies.get(0).getInt("state"));
    }
}
