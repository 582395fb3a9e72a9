/*
 * Checks that an anchor login posted through OkUtil reaches the backend and that the parsed reply
 * lands in the JsonCallback, for both a right and a wrong password. Each test starts the backend
 * first, and the login helper blocks until the callback has stored a body.
 */
package com.star.livecloud.utils;

import static org.junit.Assert.assertEquals;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.Backend;
import com.star.livecloud.bean.AnchorLoginBean;
import com.star.livecloud.callbck.JsonCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OkUtilTest {

    @Before
    public void startBackend() {
        Backend.start();
    }

    private static AnchorLoginBean login(final String password) throws Exception {
        // The callback runs off the test thread, so the reply is handed over through an
        // AtomicReference that Backend.await polls until it is set.
        final AtomicReference<AnchorLoginBean> reply = new AtomicReference<>();
        OkUtil.postAnchor(new Object(), new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.LOGIN);
                params.put("account", "anchor");
                params.put("password", password);
            }
        }, new JsonCallback<AnchorLoginBean>() {
            @Override
            public void onSuccess(Response<AnchorLoginBean> response) {
                reply.set(response.body());
            }
        });
        Backend.await(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void postAnchorLogsInAndHandsTheBeanToTheCallback() throws Exception {
        AnchorLoginBean bean = login("123456");
        // Here errcode 1 marks a successful login and 0 a refusal; the session id is expected to
        // be 32 characters long.
        assertEquals(1, bean.errcode);
        assertEquals(32, bean.getS_id().length());
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() throws Exception {
        AnchorLoginBean bean = login("wrong");
        assertEquals(0, bean.errcode);
        assertEquals("密码错误", bean.msg);
    }
}
