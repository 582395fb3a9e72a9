/*
 * Robolectric tests walk the room-creation chain: the direct screen, the info screen, the category
 * screen and the parameter screen. Each screen is built by hand from the intent the previous one
 * started. Results travel back through back(), so the opening screen sees them as it would on a
 * device. Checks read what the backend stored through stored(...), along with toasts, scheduled
 * alarms and posted notifications. find and tap locate controls by their visible text, because
 * category entries are matched by label rather than by id.
 */
package com.star.livecloud.demo;

import static com.star.livecloud.demo.RoomFixture.awaitRow;
import static com.star.livecloud.demo.RoomFixture.click;
import static com.star.livecloud.demo.RoomFixture.decor;
import static com.star.livecloud.demo.RoomFixture.follow;
import static com.star.livecloud.demo.RoomFixture.next;
import static com.star.livecloud.demo.RoomFixture.ok;
import static com.star.livecloud.demo.RoomFixture.room;
import static com.star.livecloud.demo.RoomFixture.stored;
import static com.star.livecloud.demo.RoomFixture.text;
import static com.star.livecloud.demo.RoomFixture.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alivc.live.pusher.AlivcResolutionEnum;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.livecloud.Backend;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveCameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.selrivo.alarm.AlarmReceive;
import org.selrivo.base.MyUtil;
import org.selrivo.crop.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

/** Creating and editing a room (RoomSetDirect/Info/Fenlei/Param) and its categories. */
@RunWith(RobolectricTestRunner.class)
public class RoomSetTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn();
    }

    /** The shown TextView with this text, or null. */
    static View find(View v, String text) {
        // Only shown TextViews match, so a hidden view with the same text is skipped. The search
        // is depth-first, and the first match in child order wins.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        // The loop condition re-checks instanceof ViewGroup, so for a leaf view the loop body
        // never runs.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static void tap(Activity a, String text) throws Exception {
        // Labels may appear only after an asynchronous load, so the test waits for the text before
        // clicking, then idles 50 ms to let the click's work run.
        Backend.await(() -> find(decor(a), text) != null);
        find(decor(a), text).performClick();
        Backend.idle(50);
    }

    /** Opens the direct screen's next step: the info screen, and the intent it was opened with. */
    static RoomSetInfoActivity info(RoomSetDirectActivity d, Intent[] opened) throws Exception {
        click(decor(d), R.id.btnNext);
        // The intent goes into opened[0] so the caller can later pass the info screen's result
        // back to the direct screen with back().
        opened[0] = next();
        return Robolectric.buildActivity(RoomSetInfoActivity.class, opened[0]).setup().get();
    }

    /** Picks a category in the category screen the info screen opens. */
    static void category(RoomSetInfoActivity i, String main, String sub) throws Exception {
        click(decor(i), R.id.lobtnFenlei);
        Intent in = next();
        // The category screen must be built from the exact intent the info screen started, because
        // back() later uses that intent to deliver the result.
        RoomSetFenleiActivity f = Robolectric.buildActivity(RoomSetFenleiActivity.class, in).setup().get();
        tap(f, main);
        tap(f, sub);
        click(decor(f), R.id.btnConfirm);
        back(f, in, i);
    }

    /** Hands an activity's result back to the screen that opened it. */
    static void back(Activity from, Intent opened, Activity to) {
        // Robolectric uses the opening intent to find the request code it was started with, so the
        // result reaches the right onActivityResult branch.
        shadowOf(to).receiveResult(opened, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void categoriesPickTwoLevelsAndDropTheSubLabelOfAnotherMainLabel() throws Exception {
        // Empty mainIdx and subIdx start the screen with nothing selected.
        Intent in = new Intent().putExtra("mainIdx", "").putExtra("subIdx", "");
        RoomSetFenleiActivity f = Robolectric.buildActivity(RoomSetFenleiActivity.class, in).setup().get();
        tap(f, "语言");
        tap(f, "英语");
        // Switching to another main label clears the sub label picked under the first one, so
        // confirm is refused with the select-type toast and the screen stays open.
        tap(f, "职业技能");
        click(decor(f), R.id.btnConfirm);
        assertEquals(f.getString(R.string.activity_live_info_select_type), ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
        tap(f, "编程");
        click(decor(f), R.id.btnConfirm);
        Intent result = shadowOf(f).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        // With 编程 picked, the result joins main and sub labels with one space, and returns the
        // indices "2" and "21" as strings.
        assertEquals("职业技能 编程", result.getStringExtra("content"));
        assertEquals("2", result.getStringExtra("mainIdx"));
        assertEquals("21", result.getStringExtra("subIdx"));
    }

    @Test
    public void createAPaidLandscapeVideoRoomWithACroppedCoverAndGoLive() throws Exception {
        String name = title("横屏付费课");
        RoomSetDirectActivity d = Robolectric.buildActivity(RoomSetDirectActivity.class).setup().get();
        // lobtnHeng picks landscape. Later, screenType arrives as false and the backend stores
        // screen_type "1".
        click(decor(d), R.id.lobtnHeng);
        Intent[] opened = new Intent[1];
        RoomSetInfoActivity i = info(d, opened);
        click(decor(i), R.id.lobtnBiaoti);
        ok(name);
        click(decor(i), R.id.lobtnJianli);
        ok("横屏讲解");
        category(i, "语言", "英语");
        // Turning on the paid option reveals etContent. The amount 9.90 is then stored unchanged
        // in extra, with needpay "3".
        click(decor(i), R.id.lobtnFufei);
        ((EditText) i.findViewById(R.id.etContent)).setText("9.90");

        click(decor(i), R.id.ivPhoto);
        Intent sheetIn = next();
        ActionSheetActivity sheet = Robolectric.buildActivity(ActionSheetActivity.class, sheetIn).setup().get();
        // Choosing the local picture in the action sheet closes it with a result, and the info
        // screen then starts a picker.
        tap(sheet, i.getString(R.string.lbl_select_local_picture));
        back(sheet, sheetIn, i);
        Intent pick = next();
        File img = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(img)) {
            // A real 400x200 JPEG is written to the cache directory because the crop screen loads
            // the picked file from its Uri.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(i).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        Intent cropIn = next();
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIn).setup().get();
        click(decor(crop), R.id.btnCropSave);
        back(crop, cropIn, i);

        click(decor(i), R.id.btnStart);
        Intent paramIn = next(RoomSetParamActivity.class);
        // The extra defaults to true, so reading false proves the landscape choice was actually
        // sent.
        assertFalse(paramIn.getBooleanExtra("screenType", true));
        JsonObject r = stored(paramIn.getStringExtra("live_id"));
        assertEquals(name, r.get("title").getAsString());
        assertEquals("横屏讲解", r.get("summary").getAsString());
        assertEquals("3", r.get("needpay").getAsString());
        assertEquals("9.90", r.get("extra").getAsString());
        assertEquals("英语", r.get("label2_name").getAsString());
        assertEquals("1", r.get("screen_type").getAsString());
        // The cover must be uploaded: its stored URL has to open and return a non-empty body.
        assertTrue(new URL(r.get("cover").getAsString()).openStream().readAllBytes().length > 0);
        assertTrue(i.isFinishing());
        // Finishing the info screen and handing its result back must also finish the direct
        // screen.
        back(i, opened[0], d);
        assertTrue(d.isFinishing());

        RoomSetParamActivity p = Robolectric.buildActivity(RoomSetParamActivity.class, paramIn).setup().get();
        click(decor(p), R.id.tvResolution720);
        click(decor(p), R.id.btnStart);
        Bundle camera = next(LiveCameraActivity.class).getBundleExtra("bundle");
        assertEquals(AlivcResolutionEnum.RESOLUTION_720P, camera.getSerializable("video_resolution"));
        assertFalse(camera.getBoolean("screen_orientation"));
        assertEquals("rtmp://127.0.0.1/live/" + r.get("id").getAsString(), camera.getString("url"));
    }

    @Test
    public void aWrongAmountIsRefusedAndALaterRoomGetsAReminder() throws Exception {
        String name = title("下月的课");
        RoomSetDirectActivity d = Robolectric.buildActivity(RoomSetDirectActivity.class).setup().get();
        RoomSetInfoActivity i = info(d, new Intent[1]);
        click(decor(i), R.id.lobtnBiaoti);
        ok(name);
        category(i, "职业技能", "设计");
        click(decor(i), R.id.lobtnFufei);
        ((EditText) i.findViewById(R.id.etContent)).setText("0");
        click(decor(i), R.id.btnStart);
        Backend.await(() -> "请填写正确的金额".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(i.isFinishing());

        // Tapping lobtnGongkai moves the room off the paid option, which is why needpay is stored
        // as "0" below.
        click(decor(i), R.id.lobtnGongkai);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 40);
        // Seconds and milliseconds are zeroed because the dialog picks whole minutes; otherwise
        // start would not equal the stored "yyyy-MM-dd HH:mm" time or the alarm time exactly.
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        click(decor(i), R.id.lobtnStartTime);
        View dlg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((DatePicker) dlg.findViewById(R.id.dp_dialog_date)).updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH),
                start.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) dlg.findViewById(R.id.tp_dialog_time)).setHour(start.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) dlg.findViewById(R.id.tp_dialog_time)).setMinute(start.get(Calendar.MINUTE));
        ok(null);
        click(decor(i), R.id.btnStart);
        Backend.await(i::isFinishing);
        JsonObject r = stored(name);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(start.getTime()), r.get("start_time").getAsString());
        assertEquals("0", r.get("needpay").getAsString());

        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The reminder fires ten minutes before the start; for example, a 10:00 start schedules
        // the alarm for 09:50.
        assertEquals(start.getTimeInMillis() - 10 * 60 * 1000, alarm.getTriggerAtMs());
        // The saved alarm intent is fed straight to AlarmReceive, which must post a notification
        // naming the room.
        new AlarmReceive().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertTrue(shadowOf(n).getContentText().toString().contains(name));
    }

    @Test
    public void editingARoomChangesItsTitleAndKeepsAnEmptySummary() throws Exception {
        String old = title("旧标题"), name = title("新标题");
        String id = room("live", "2", "0", old, "2099-01-01 10:00");
        RoomListActivity l = Robolectric.buildActivity(RoomListActivity.class).setup().get();
        // The list's lobtnRoom opens the info screen in edit mode for that room.
        click(awaitRow(((PullToRefreshListView) l.findViewById(R.id.lvList)).getRefreshableView(), old), R.id.lobtnRoom);
        RoomSetInfoActivity i = follow(RoomSetInfoActivity.class);
        click(decor(i), R.id.lobtnBiaoti);
        ok(name);
        click(decor(i), R.id.btnStart);
        Backend.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(i.isFinishing());
        assertEquals(name, stored(id).get("title").getAsString());
        // Only the title was changed, so the untouched summary must stay an empty string, not
        // become null or a default.
        assertEquals("", stored(id).get("summary").getAsString());
    }

    @Test
    public void aNewRoomsStartTimeMovesToNowEachTimeItFallsBehind() throws Exception {
        RoomSetDirectActivity d = Robolectric.buildActivity(RoomSetDirectActivity.class).setup().get();
        click(decor(d), R.id.btnNext);
        RoomSetInfoActivity i = Robolectric.buildActivity(RoomSetInfoActivity.class,
                next().putExtra("startTime", "2020-01-01 10:00")).setup().get();
        // Each one-second tick must move a stale start time to the current date. Setting the time
        // back and ticking again proves the check repeats rather than running once.
        for (int k = 0; k < 2; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(MyUtil.getCurrentDate(), text(decor(i), R.id.tvStartTime));
            ((TextView) i.findViewById(R.id.tvStartTime)).setText("2020-01-01 10:00");
        }
    }

    @Test
    public void noCameraOpensWhenOnlyStorageIsGranted() throws Exception {
        RoomSetInfoActivity i = info(Robolectric.buildActivity(RoomSetDirectActivity.class).setup().get(), new Intent[1]);
        // With request code 2001, storage granted and camera denied, no camera or picker activity
        // may be started.
        i.onRequestPermissionsResult(2001, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(i).getNextStartedActivity());
    }
}
