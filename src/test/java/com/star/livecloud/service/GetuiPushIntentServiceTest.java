/*
 * Tests push handling in GetuiPushIntentService. A payload goes in as UTF-8 bytes through
 * onReceiveMessageData, and the test inspects the notification posted with id 1234. Tapping it
 * sends its PendingIntent to NotifyActionActivity, which must finish at once after starting the
 * target screen. Client ids are also checked: the first one received is kept in the app database.
 */
package com.star.livecloud.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.igexin.sdk.message.GTTransmitMessage;
import com.star.livecloud.Backend;
import com.star.livecloud.R;
import com.star.livecloud.activity.NotifyActionActivity;
import com.star.livecloud.activity.PreviewCorseActivity;
import com.star.livecloud.utils.APPBaseDBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GetuiPushIntentServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private GetuiPushIntentService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        Backend.signIn();
        // The service is created through Robolectric so its lifecycle and context are set up
        // before messages arrive.
        service = Robolectric.setupService(GetuiPushIntentService.class);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void push(String payload) {
        service.onReceiveMessageData(app, new GTTransmitMessage(payload.getBytes(StandardCharsets.UTF_8)));
    }

    /** Taps the push notification and lets NotifyActionActivity run; returns what it started. */
    private Intent tap() throws Exception {
        // tap expects the notification under id 1234. It returns the activity NotifyActionActivity
        // started, or null when it started none.
        Notification n = notifications.getNotification(1234);
        n.contentIntent.send();
        Intent notify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotifyActionActivity.class.getName(), notify.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(NotifyActionActivity.class, notify).setup().get();
        assertTrue(a.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aCourseMessageNotifiesAndItsTapOpensThatLessonAndTheFirstClientIdIsKept() throws Exception {
        push("{\"type\":\"notify\",\"notify_detail\":{\"content\":\"Lesson 7 starts\",\"res_id\":\"707\"}}");
        Notification n = notifications.getNotification(1234);
        // The text sits in custom RemoteViews, so the layout is inflated into a FrameLayout parent
        // to read the content TextView.
        TextView text = n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notification_text_content_tv);
        assertEquals("Lesson 7 starts", text.getText().toString());
        Intent lesson = tap();
        assertEquals(PreviewCorseActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("707", lesson.getStringExtra("id"));

        service.onReceiveClientId(app, "cid-1");
        // A second client id must not overwrite the first one already stored.
        service.onReceiveClientId(app, "cid-2");
        assertEquals("cid-1", APPBaseDBUtils.getAPPBaseDB().getC_id());
    }

    @Test
    public void malformedPayloadsShowNothingAndOtherTypesOpenNoScreen() throws Exception {
        push("not json");
        // Both text that is not JSON and a notify message without notify_detail must post nothing.
        push("{\"type\":\"notify\"}");
        assertEquals(0, notifications.size());
        push("{\"type\":\"news\",\"notify_detail\":{\"content\":\"hello\",\"res_id\":\"1\"}}");
        // A news message still posts notification 1234, because tap needs it, but tapping it
        // starts no further screen.
        assertNull(tap());
    }
}
