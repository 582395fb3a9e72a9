/*
 * Robolectric tests that fill in the room-creation form, submit it and check where it leads. A
 * lesson starting now opens the camera or radio push screen with the server's push URL. A later
 * lesson schedules an alarm ten minutes before its start. The form helpers fill the title, cover,
 * category and start time in the same order a user would, and each one checks what it triggers.
 * The last two tests drive the reminder service and receiver directly and check the notification
 * each one posts.
 */
package com.star.livecloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.star.livecloud.Backend;
import com.star.livecloud.R;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.receiver.AlarmReceiver;
import com.star.livecloud.receiver.AlarmService;
import com.star.livecloud.utils.AlarmTimerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.selrivo.alarm.AlarmReceive;
import org.selrivo.base.MyUtil;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

@RunWith(RobolectricTestRunner.class)
public class RoomCreateActivityTest {

    /**
     * The application context shared by the helpers; it is used for the cache directory and for
     * the alarm and notification managers.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test starts the backend and signs in before any screen is opened.
        Backend.start();
        Backend.signIn();
    }

    private RoomCreateActivity open(Intent intent) {
        // setClass lets each test pass an intent holding only extras.
        return Robolectric.buildActivity(RoomCreateActivity.class, intent.setClass(app, RoomCreateActivity.class)).setup().get();
    }

    private static void create(Activity a) {
        a.findViewById(R.id.btn_create_room_create).performClick();
    }

    private static void title(Activity a, String title) {
        ((EditText) a.findViewById(R.id.et_title_room_create)).setText(title);
    }

    /**
     * Writes a PNG to the cache and taps the cover. It checks that the photo picker was launched
     * for a result, then returns that file as the picked photo.
     */
    private void pickCover(Activity a) throws Exception {
        File png = new File(app.getCacheDir(), "cover.png");
        Files.write(png.toPath(), MainActivityTest.png());
        a.findViewById(R.id.iv_cover_room_create).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BGAPhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new BGAPhotoPickerActivity.IntentBuilder(a)
                .selectedPhotos(new ArrayList<>(Collections.singletonList(png.getPath()))).build());
        // The cover is loaded asynchronously, so the helper waits until the image view has a
        // drawable.
        Backend.await(() -> ((ImageView) a.findViewById(R.id.iv_cover_room_create)).getDrawable() != null);
        // Reads the next started screen, the same helper pushScreen uses; the value is ignored
        // here.
        MainActivityTest.started();
    }

    private static void pickCategory(Activity a) {
        a.findViewById(R.id.ll_category_room_create).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RoomSelectFenLeiActivity.class.getName(), picker.getComponent().getClassName());
        // Feeds back the two category labels and the display name that the form shows in its
        // category row.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("label1", "1").putExtra("label2", "11").putExtra("name", "语言 - 英语"));
        assertEquals("语言 - 英语", ((TextView) a.findViewById(R.id.tv_category_room_create)).getText().toString());
        MainActivityTest.started();
    }

    /** Picks days from today at hour:00 in the date-time dialog; returns the shown time. */
    private static String pickStart(Activity a, int days, int hour) {
        a.findViewById(R.id.ll_time_room_create).performClick();
        Calendar c = Calendar.getInstance();
        // Moving the date by days handles month and year ends through Calendar. For example, one
        // day after the last day of a month lands on the 1st of the next month.
        c.add(Calendar.DAY_OF_MONTH, days);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((DatePicker) dialog.findViewById(R.id.dp_dialog_date)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) dialog.findViewById(R.id.tp_dialog_time)).setHour(hour);
        ((TimePicker) dialog.findViewById(R.id.tp_dialog_time)).setMinute(0);
        dialog.findViewById(R.id.btn_confirm_ok).performClick();
        String shown = ((TextView) a.findViewById(R.id.tv_time_room_create)).getText().toString();
        // %tF gives the yyyy-MM-dd date, so picking hour 20 must show that date followed by 20:00.
        assertEquals(String.format(Locale.US, "%tF %02d:00", c, hour), shown);
        return shown;
    }

    private static Bundle pushScreen(String activity) throws Exception {
        // A one-element array lets the polling lambda store the intent it finds.
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = MainActivityTest.started()) != null);
        assertEquals(activity, next[0].getComponent().getClassName());
        return next[0].getBundleExtra("bundle");
    }

    @Test
    public void aVideoLessonStartingNowIsCreatedAndOpensTheCameraWithTheServersPushUrl() throws Exception {
        // With live_type 1, this test expects the camera screen once the lesson is created.
        RoomCreateActivity a = open(new Intent().putExtra("live_type", "1").putExtra("open_type", "1"));
        title(a, "video-" + System.nanoTime());
        pickCover(a);
        pickCategory(a);
        // After tapping the landscape option, the bundle's screen_orientation is expected to be
        // false.
        a.findViewById(R.id.tv_landscape_room_create).performClick();
        create(a);
        Bundle push = pushScreen(LiveCameraActivity.class.getName());
        String id = MyUtil.getStringPreferences(a, "selLiveID");
        assertEquals("rtmp://127.0.0.1/live/" + id, push.getString("url"));
        assertEquals(push.getString("url"), MyUtil.getStringPreferences(a, "selRmtp"));
        assertFalse(push.getBoolean("screen_orientation"));
        // The form closes itself once it hands off to the push screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void aRadioLessonNeedsTitleCategoryAndCoverThenOpensTheRadioScreen() throws Exception {
        RoomCreateActivity a = open(new Intent().putExtra("live_type", "2").putExtra("open_type", "1"));
        // With live_type 2 the screen-orientation row is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.ll_screen_room_create).getVisibility());
        // Each submit shows the first missing field in order: title, then category, then cover.
        // Only the fourth submit goes through.
        create(a);
        assertEquals(a.getString(R.string.activity_create_room_title_please), ShadowToast.getTextOfLatestToast());
        title(a, "radio-" + System.nanoTime());
        create(a);
        assertEquals(a.getString(R.string.activity_create_room_type_please), ShadowToast.getTextOfLatestToast());
        pickCategory(a);
        create(a);
        assertEquals(a.getString(R.string.activity_create_room_cover_please), ShadowToast.getTextOfLatestToast());
        // While the form is incomplete, no screen may be started.
        assertNull(MainActivityTest.started());
        pickCover(a);
        create(a);
        Bundle push = pushScreen(LiveRadioActivity.class.getName());
        assertEquals(MyUtil.getStringPreferences(a, "selRmtp"), push.getString("url"));
        assertTrue(push.getString("url").startsWith("rtmp://"));
    }

    /**
     * Returns the one scheduled alarm whose saved intent carries this lesson id, or null if there
     * is none. A second match fails the test, so rescheduling must replace the old alarm instead
     * of adding one.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(String id) {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm al : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (id.equals(shadowOf(al.operation).getSavedIntent().getStringExtra(AlarmTimerUtils.LIVE_ID))) {
                assertNull("one alarm per lesson", found);
                found = al;
            }
        }
        return found;
    }

    @Test
    public void aLaterLessonGetsAReminderThatMovesWithItsStartOpensItAndCanBeCancelled() throws Exception {
        String title = "later-" + System.nanoTime();
        RoomCreateActivity a = open(new Intent().putExtra("live_type", "1").putExtra("open_type", "1"));
        title(a, title);
        pickCover(a);
        pickCategory(a);
        // The start is tomorrow at 20:00.
        String start = pickStart(a, 1, 20);
        create(a);
        Backend.await(a::isFinishing);
        // Because the lesson is set for later, submitting finishes the form without opening any
        // push screen.
        assertNull(MainActivityTest.started());
        String id = MyUtil.getStringPreferences(a, "selLiveID");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        ShadowAlarmManager.ScheduledAlarm al = alarm(id);
        assertEquals(AlarmManager.RTC_WAKEUP, al.type);
        // 600000 ms is ten minutes, so a 20:00 start must trigger the alarm at 19:50.
        assertEquals(f.parse(start).getTime() - 600000, al.triggerAtTime);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(al.operation).getSavedIntent().getComponent().getClassName());

        // Editing the lesson's start moves its reminder.
        DetailCorseBean bean = new Gson().fromJson("{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"starttime\":\"" + start + "\"}",
                DetailCorseBean.class);
        // open_type 2 with live_id and live_bean opens the same form to edit the lesson, starting
        // with its current title.
        RoomCreateActivity e = open(new Intent().putExtra("live_type", "1").putExtra("open_type", "2")
                .putExtra("live_id", id).putExtra("live_bean", bean));
        assertEquals(title, ((EditText) e.findViewById(R.id.et_title_room_create)).getText().toString());
        // The start moves to two days ahead at 21:00, so the single remaining alarm must move to
        // 20:50.
        String moved = pickStart(e, 2, 21);
        create(e);
        Backend.await(e::isFinishing);
        al = alarm(id);
        assertEquals(f.parse(moved).getTime() - 600000, al.triggerAtTime);

        // Firing the alarm is expected to post notification 1000, whose text holds the lesson
        // title and the new start time.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(al);
        Backend.idle(200);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
        String text = shadowOf(n).getContentText().toString();
        assertTrue(text, text.contains(title) && text.contains(moved));
        // Tapping the notification opens the preview with the lesson id in the id extra. The
        // preview built from that intent must load this lesson's title.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PreviewCorseActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(id, tap.getStringExtra("id"));
        PreviewCorseActivity p = Robolectric.buildActivity(PreviewCorseActivity.class, tap).setup().get();
        Backend.await(() -> title.equals(((TextView) p.findViewById(R.id.tv_title_preview_activity)).getText().toString()));

        // Cancelling uses the same action and the id parsed to an int, and afterwards no alarm for
        // the lesson remains.
        AlarmTimerUtils.cancelAlarmTimer(app, MainActivity.NOTIFICATION_ACTION, MyUtil.getIntFromString(id));
        assertNull(alarm(id));
    }

    @Test
    public void eachServiceReminderAndRoomReminderOpensItsOwnLive() {
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Each service start posts under its own lesson id, 801 or 802, so the second reminder
        // does not replace the first.
        for (int id : new int[]{801, 802}) {
            Robolectric.buildService(AlarmService.class, new Intent(app, AlarmService.class)
                    .putExtra(AlarmTimerUtils.LIVE_ID, "" + id).putExtra(AlarmTimerUtils.LIVE_ID_INT, id)
                    .putExtra(AlarmTimerUtils.LIVE_TITLE, "live " + id).putExtra(AlarmTimerUtils.LIVE_TIME, "2030-01-01 10:00"))
                    .create().startCommand(0, 1);
        }
        for (int id : new int[]{801, 802}) {
            Notification n = nm.getNotification(id);
            assertTrue(shadowOf(n).getContentText().toString().contains("live " + id));
            assertEquals("" + id, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("id"));
        }
        // The room reminder posts under its pend_index, 5, and its tap opens the splash screen
        // rather than a lesson preview.
        new AlarmReceive().onReceive(app, new Intent(app, AlarmReceive.class).putExtra("title", "room 5").putExtra("pend_index", 5));
        Notification n = nm.getNotification(5);
        assertTrue(shadowOf(n).getContentText().toString().contains("room 5"));
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aServiceReminderStopsItsServiceWhichIsNotRestartedWithoutItsIntent() {
        AlarmService s = Robolectric.buildService(AlarmService.class).create().get();
        // START_NOT_STICKY means the system is not asked to restart the service after it stops.
        assertEquals(Service.START_NOT_STICKY, s.onStartCommand(new Intent(app, AlarmService.class)
                .putExtra(AlarmTimerUtils.LIVE_ID_INT, 803).putExtra(AlarmTimerUtils.LIVE_TITLE, "live 803"), 0, 7));
        // The service stops itself with the start id it was given, 7 in this call.
        assertEquals(7, shadowOf(s).getStopSelfId());
    }
}
