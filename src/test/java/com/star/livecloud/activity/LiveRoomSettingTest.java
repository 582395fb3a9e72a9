/*
 * Robolectric tests for the live-room settings screens: the switch tagged on
 * ivIntroductionPageSwitch, screen covers, the muted-viewer list, watermark settings, and what
 * happens when the server refuses the user. Each test signs in, opens a fully set-up activity with
 * open(), and drives it with tap(). It then waits with Backend.await until asynchronous replies
 * reach a view tag, list, toast or the local user record. Kept state is checked by reopening the
 * same screen, or by reading UserDBUtils and WatermarkSettingDBUtils.
 */
package com.star.livecloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.Backend;
import com.star.livecloud.R;
import com.star.livecloud.bean.LiveVisterBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.star.livecloud.utils.WatermarkSettingDBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomSettingTest {

    /**
     * setup() runs create, start and resume, so any request the screen sends while starting is
     * already under way when the test reads views.
     */
    static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /**
     * Idling the main looper after the click runs posted work, so starts and toasts are recorded
     * before the caller checks them.
     */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next queued start of this activity; with none queued the null intent makes
     * getComponent throw.
     */
    static String opened(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void trafficAlertSwitchIsKeptOnTheServerAndInTheUserAndTheRowsOpenTheirScreens() throws Exception {
        LiveCameraTest.signIn("studio");
        LiveRoomSettingActivity a = open(LiveRoomSettingActivity.class);
        // The tag stays null until the server's settings arrive, as the refusal test shows, so a
        // non-null tag means the loaded state is in.
        Backend.await(() -> a.findViewById(R.id.ivIntroductionPageSwitch).getTag() != null);
        String was = (String) a.findViewById(R.id.ivIntroductionPageSwitch).getTag();
        // Flipping against whatever loaded, so "1" becomes "0" and "0" becomes "1", makes the test
        // change state whatever an earlier run left behind.
        String now = was.equals("1") ? "0" : "1";
        tap(a, R.id.ivIntroductionPageSwitch);
        Backend.await(() -> now.equals(a.findViewById(R.id.ivIntroductionPageSwitch).getTag()));
        // The new value has to reach the locally stored user under is_zbxslll, not only the
        // switch's tag.
        assertEquals(now, ReflectionHelpers.getField(UserDBUtils.getUserDB(), "is_zbxslll"));
        assertEquals("1", ReflectionHelpers.getField(UserDBUtils.getUserDB(), "is_set_watermark"));
        // A second instance must load the same flipped value, so the change outlives the first
        // screen.
        LiveRoomSettingActivity again = open(LiveRoomSettingActivity.class);
        Backend.await(() -> now.equals(again.findViewById(R.id.ivIntroductionPageSwitch).getTag()));

        // Each tap queues one start, and opened() takes it before the next tap, so the three
        // checks don't see each other's intents.
        tap(a, R.id.bt_screen);
        assertEquals(ScreenCoverActivity.class.getName(), opened(a));
        tap(a, R.id.bt_forbidden);
        assertEquals(ListofForbiddenWordsActivity.class.getName(), opened(a));
        tap(a, R.id.bt_watermark_setting);
        assertEquals(WatermarkSettingActivity.class.getName(), opened(a));
    }

    @Test
    public void screenCoversListTheRoomsPicturesAndAddAPickedOne() throws Exception {
        LiveCameraTest.signIn("studio");
        ScreenCoverActivity a = open(ScreenCoverActivity.class);
        GridView grid = a.findViewById(R.id.gv_screen_cover);
        // The grid is empty until the room's pictures arrive; the first one is expected to be the
        // full file URL of settings-cover.png.
        Backend.await(() -> grid.getCount() > 0);
        assertEquals(Backend.server.fileUrl("settings-cover.png"), grid.getItemAtPosition(0));
        // Counted before picking so the new cover is looked for at index before; with 3 existing
        // covers it must be item 3.
        int before = grid.getCount();

        pick(a);
        Backend.await(() -> grid.getCount() == before + 1);
        assertEquals(a.getString(R.string.video_cover_added), ShadowToast.getTextOfLatestToast());
        assertTrue(((String) grid.getItemAtPosition(before)).startsWith(Backend.server.baseUrl() + "files/"));
    }

    /** Taps "add" and hands back a picture chosen in the picker. */
    static void pick(ScreenCoverActivity a) throws Exception {
        // nanoTime keeps each picked file's name distinct, so repeated picks in one run never
        // reuse a path.
        File f = new File(a.getCacheDir(), "cover-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A real 40×30 PNG is written so the upload sends an actual image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(a, R.id.bt_add_screen_cover);
        // The picker result is fed straight back to the activity as the answer to the start the
        // add button just queued, with the file path under EXTRA_SELECTED_PHOTOS.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(f.getPath()))));
    }

    /**
     * The rows live in the inner ListView of the pull-to-refresh wrapper.
     */
    static ListView muted(ListofForbiddenWordsActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_forbidden_words)).getRefreshableView();
    }

    /**
     * Only LiveVisterBean items are compared by member id; any other item the list returns is
     * skipped.
     */
    static boolean lists(ListofForbiddenWordsActivity a, String memberId) {
        ListView list = muted(a);
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o instanceof LiveVisterBean && memberId.equals(((LiveVisterBean) o).getMember_id())) return true;
        }
        return false;
    }

    @Test
    public void aMutedViewerIsListedAndUnmuted() throws Exception {
        LiveCameraTest.signIn("studio");
        // A unique member id per run keeps mutes left by earlier runs from matching.
        String id = "v" + System.nanoTime();
        Backend.Viewer viewer = new Backend.Viewer("room" + id, id, "小吴");
        AtomicReference<ResponseBean> muted = new AtomicReference<>();
        // Mutes the viewer through the app's own anchor call: SET_POWER_SAY with status "1" for
        // this member under user 1008.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.SET_POWER_SAY);
                params.put("user_id", "1008");
                params.put("member_id", id);
                params.put("status", "1");
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                muted.set(response.body());
            }
        });
        // errcode 1 marks a successful mute; any other reply keeps the wait going.
        Backend.await(() -> muted.get() != null && muted.get().errcode == 1);
        viewer.close();

        ListofForbiddenWordsActivity a = open(ListofForbiddenWordsActivity.class);
        Backend.await(() -> lists(a, id));
        ListView list = muted(a);
        // Clicking the matching row opens the confirm dialog whose confirm view unmutes the
        // viewer.
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o instanceof LiveVisterBean && id.equals(((LiveVisterBean) o).getMember_id())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        Backend.await(() -> !lists(a, id));
        assertEquals(a.getString(R.string.activiti_liveradio_cancle_bansay_success), ShadowToast.getTextOfLatestToast());
        // A fresh screen with a fixed idle rather than await, since the check is that the viewer
        // stays absent after a full reload.
        ListofForbiddenWordsActivity again = open(ListofForbiddenWordsActivity.class);
        Backend.idle(500);
        assertFalse(lists(again, id));
    }

    @Test
    public void watermarkSettingsLoadAndAreSavedOnTheServerAndTheDevice() throws Exception {
        LiveCameraTest.signIn("studio");
        WatermarkSettingActivity a = open(WatermarkSettingActivity.class);
        RadioGroup corner = a.findViewById(R.id.rg_watermark_location);
        CompoundButton anchor = a.findViewById(R.id.sw_anchor_watermark);
        // The stored location is 0 until saved settings arrive, so a nonzero value marks the load.
        Backend.await(() -> WatermarkSettingDBUtils.getPersonal().getWatermark_location() != 0);
        boolean on = !anchor.isChecked();
        // Both values are flipped against what loaded: the switch is inverted and the corner swaps
        // between rb_watermark_3 and rb_watermark_4.
        int place = corner.getCheckedRadioButtonId() == R.id.rb_watermark_4 ? R.id.rb_watermark_3 : R.id.rb_watermark_4;
        anchor.setChecked(on);
        corner.check(place);
        tap(a, R.id.bt_save_watermark);
        Backend.await(() -> a.getString(R.string.video_watermark_saved).equals(ShadowToast.getTextOfLatestToast()));
        // The user record's is_set_watermark follows the anchor switch, "1" when on and "0" when
        // off.
        assertEquals(on ? "1" : "0", ReflectionHelpers.getField(UserDBUtils.getUserDB(), "is_set_watermark"));

        WatermarkSettingActivity again = open(WatermarkSettingActivity.class);
        Backend.await(() -> ((RadioGroup) again.findViewById(R.id.rg_watermark_location)).getCheckedRadioButtonId() == place);
        assertEquals(on, ((CompoundButton) again.findViewById(R.id.sw_anchor_watermark)).isChecked());
        // Locally the anchor switch is kept as 2 for on and 1 for off, and the corner as its
        // number, so rb_watermark_4 gives 4.
        assertEquals(on ? 2 : 1, WatermarkSettingDBUtils.getPersonal().getIs_anchor_open());
        assertEquals(place == R.id.rb_watermark_4 ? 4 : 3, WatermarkSettingDBUtils.getPersonal().getWatermark_location());
    }

    @Test
    public void settingsTheServerRefusesChangeNothing() throws Exception {
        // Signs in directly so userIdx can be replaced before any screen sends a request.
        Backend.start();
        Backend.signIn();
        UserBeanDB user = UserDBUtils.getUserDB();
        // An id the server doesn't know makes each call below come back refused, and the screens
        // show the server's text as a toast.
        ReflectionHelpers.setField(user, "userIdx", "nobody");
        UserDBUtils.upData(user);

        LiveRoomSettingActivity a = open(LiveRoomSettingActivity.class);
        Backend.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(a.findViewById(R.id.ivIntroductionPageSwitch).getTag());

        // Clearing toasts makes the next wait match a toast from this screen, not the previous
        // one.
        ShadowToast.reset();
        WatermarkSettingActivity w = open(WatermarkSettingActivity.class);
        tap(w, R.id.bt_save_watermark);
        Backend.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The extra idle leaves time for a late success toast to appear before the negative check.
        Backend.idle(300);
        assertNotEquals(w.getString(R.string.video_watermark_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("0", ReflectionHelpers.getField(UserDBUtils.getUserDB(), "is_set_watermark"));

        ShadowToast.reset();
        ScreenCoverActivity c = open(ScreenCoverActivity.class);
        pick(c);
        // Any toast ends the wait; after idling it must not be the success text, and the grid must
        // still be empty.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        Backend.idle(300);
        assertNotEquals(c.getString(R.string.video_cover_added), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((GridView) c.findViewById(R.id.gv_screen_cover)).getCount());
    }
}
