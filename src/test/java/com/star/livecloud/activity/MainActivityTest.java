/*
 * Robolectric tests of the main screen: tab switching, the first-run guide, double-back exit, the
 * new-live popup, the home and my tabs, the app-update flow and watermark sync on resume. setUp
 * starts the backend and signs in before each test, and main() builds a new, fully set-up
 * MainActivity each time it is called. Tests seed server data in two ways: post() sends anchor
 * calls as the app does, and withRelease edits Backend.server.store directly and undoes the edit
 * in a finally block. started() drains the application's start queue, so each check sees only the
 * newest start or null.
 */
package com.star.livecloud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.Backend;
import com.star.livecloud.R;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.bean.WatermarkSettingInfoBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.LanguageSettingActivity;
import com.star.livecloud.demo.RoomListActivity;
import com.star.livecloud.demo.RoomMainActivity;
import com.star.livecloud.demo.SettingAboutActivity;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.dialog.UpdateApkDialog;
import com.star.livecloud.fragment.MyFragment;
import com.star.livecloud.fragment.NewHomeFragment;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.star.livecloud.utils.WatermarkSettingDBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.selrivo.base.MyUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn();
    }

    /**
     * Each call builds a separate instance, so a later call sees what earlier ones left in
     * storage, such as the dismissed guide.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The latest activity started since the last call. */
    static Intent started() {
        // Drains the whole queue so earlier unchecked starts can't leak into the next check; null
        // means nothing was started, which tests use to prove no navigation happened.
        Intent last = null, i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) last = i;
        return last;
    }

    static String startedClass() {
        // Throws if nothing was started, since started() then returns null.
        return started().getComponent().getClassName();
    }

    static void back(Activity a) {
        // Sends a back key-down straight to onKeyDown, where the exit handling under test runs.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * A small valid 8×8 RGB PNG made with ImageIO, used as upload content for covers and
     * watermarks.
     */
    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Posts an anchor call as the app does and returns the reply. */
    static JsonObject post(final Object... fields) throws Exception {
        final AtomicReference<JsonObject> reply = new AtomicReference<>();
        OkUtil.postAnchor(new Object(), new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                for (int i = 0; i < fields.length; i += 2) params.put((String) fields[i], String.valueOf(fields[i + 1]));
            }
        }, new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                // The reply body is parsed as a JSON object so callers can read errcode and print
                // the whole reply on failure.
                reply.set(JsonParser.parseString(response.body()).getAsJsonObject());
            }
        });
        Backend.await(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void tabsSwitchTheGuideShowsOncePerVersionAndBackTwiceWithinTwoSecondsExits() {
        MainActivity a = main();
        View guide = a.findViewById(R.id.rl_guild_main_acitivity);
        // The guide shows on the first instance, and clicking it hides it.
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        // Tabs are fragments found by their class-name tag; switching hides one and shows the
        // other, so both instances stay in the fragment manager.
        Fragment home = a.getSupportFragmentManager().findFragmentByTag(NewHomeFragment.class.getName());
        Fragment my = a.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName());
        assertFalse(home.isHidden());
        assertTrue(my.isHidden());
        a.findViewById(R.id.ll_my_main_activity).performClick();
        // Idling commits the fragment transaction before isHidden is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isHidden());
        assertFalse(my.isHidden());
        // The selected tab's icon uses the _s drawable and the other the _n one.
        assertEquals(R.drawable.tab_me_s, icon(a, R.id.iv_my_main_activity));
        assertEquals(R.drawable.tab_home_n, icon(a, R.id.iv_home_main_activity));
        a.findViewById(R.id.ll_home_main_activity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isHidden());
        assertTrue(my.isHidden());
        assertEquals(R.drawable.tab_home_s, icon(a, R.id.iv_home_main_activity));

        // The first back only shows the "press again" toast and doesn't finish.
        back(a);
        assertEquals(a.getString(R.string.activity_live_camera_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        // After 2.1 s, past the two-second window, the next back counts as a first press again, so
        // only the third back, inside the window, finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(a);
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());

        // A new instance keeps the guide hidden, so the dismissal persists across instances.
        assertEquals(View.GONE, main().findViewById(R.id.rl_guild_main_acitivity).getVisibility());
    }

    private static int icon(Activity a, int id) {
        // getCreatedFromResId gives the drawable resource the ImageView was loaded from.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void newLivePopupOpensRadioVideoAndCourseCreationAndCloses() throws Exception {
        MainActivity a = main();
        // The popup is read by reflection so the test can check whether it is showing.
        Field f = MainActivity.class.getDeclaredField("chooseVidelTypePW");
        f.setAccessible(true);
        PopupWindow pw = (PopupWindow) f.get(a);
        // Row 0 (radio station) must start RoomCreateActivity with live_type "2" and row 1 (video)
        // with "1"; both pass open_type "1".
        int[] rows = {R.id.ll_radio_station_chooseplaytype_popuwindow, R.id.ll_video_chooseplaytype_popuwindow};
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.iv_newlive_main_activity).performClick();
            assertTrue(pw.isShowing());
            pw.getContentView().findViewById(rows[i]).performClick();
            assertFalse(pw.isShowing());
            Intent intent = started();
            assertEquals(RoomCreateActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i == 0 ? "2" : "1", intent.getStringExtra("live_type"));
            assertEquals("1", intent.getStringExtra("open_type"));
        }
        a.findViewById(R.id.iv_newlive_main_activity).performClick();
        pw.getContentView().findViewById(R.id.ll_create_course_popuwindow).performClick();
        assertEquals(CreateCourseActivity.class.getName(), startedClass());
        a.findViewById(R.id.iv_newlive_main_activity).performClick();
        pw.getContentView().findViewById(R.id.ll_close_main_activity).performClick();
        assertFalse(pw.isShowing());
        // The close row only hides the popup and starts nothing.
        assertNull(started());
    }

    @Test
    public void homeTabListsTheAnchorsCoursesAndOpensTheirDetailAndTheLives() throws Exception {
        // A unique title lets row() find only this run's course.
        String title = "home-course-" + System.nanoTime();
        // Creates a course as user 1001 through the anchor API, with a base64 PNG cover and a
        // brief_intro JSON whose head_content the detail screen should show.
        JsonObject saved = post("api_type", "save_course_list", "user_id", "1001", "title", title,
                "label1", "1", "label2", "11", "needpay", 2, "pay", 0, "cover", Base64.getEncoder().encodeToString(png()),
                "brief_intro", "{\"head_content\":\"intro " + title + "\",\"contents\":[]}");
        // errcode 1 means saved; otherwise the whole reply becomes the failure message.
        assertEquals(saved.toString(), 1, saved.get("errcode").getAsInt());

        MainActivity a = main();
        final ListView lv = a.findViewById(R.id.lv_course_home_fragment);
        // row() returns -1 until the list holds the new course.
        Backend.await(() -> row(lv, title) >= 0);
        int pos = row(lv, title);
        lv.performItemClick(null, pos, pos);
        Intent detail = started();
        assertEquals(NewCourseDirectoryActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent must carry the id of the clicked adapter item.
        assertEquals(((NewHomeFragment.Course) lv.getAdapter().getItem(pos)).id, detail.getStringExtra("id"));

        // The detail screen hands the course to its pages through MessageEvent posts.
        Activity d = Robolectric.buildActivity(NewCourseDirectoryActivity.class, detail).setup().get();
        final TextView head = d.findViewById(R.id.courses_tv_intro_head);
        // The intro arrives asynchronously, so the test waits for its head text before checking
        // the title.
        Backend.await(() -> ("intro " + title).equals(head.getText().toString()));
        assertEquals(title, ((TextView) d.findViewById(R.id.toolbar_username)).getText().toString());

        a.findViewById(R.id.ll_lives_home_fragment).performClick();
        assertEquals(RoomMainActivity.class.getName(), startedClass());
    }

    private static int row(ListView lv, String title) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (title.equals(((NewHomeFragment.Course) lv.getAdapter().getItem(i)).title)) return i;
        }
        return -1;
    }

    @Test
    public void myTabShowsTheServersProfileOpensTheSettingScreensAndLogsOut() throws Exception {
        MainActivity a = main();
        a.findViewById(R.id.ll_my_main_activity).performClick();
        final TextView name = a.findViewById(R.id.tv_name_my_fragment);
        // The account name is checked at once, while the display name is awaited because it comes
        // from the server.
        assertEquals("anchor", ((TextView) a.findViewById(R.id.tv_account_my_fragment)).getText().toString());
        Backend.await(() -> "演示主播".equals(name.getText().toString()));

        // rows and screens are parallel: clicking rows[i] must start screens[i].
        int[] rows = {R.id.tv_room_setting_my_fragment, R.id.tv_watermark_my_fragment, R.id.tv_language_my_fragment,
                R.id.tv_rooms_my_fragment, R.id.tv_about_my_fragment};
        Class<?>[] screens = {LiveRoomSettingActivity.class, WatermarkSettingActivity.class, LanguageSettingActivity.class,
                RoomListActivity.class, SettingAboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), startedClass());
        }
        a.findViewById(R.id.tv_logout_my_fragment).performClick();
        // Confirming the logout dialog must start login with callType 3, clear the stored uuid and
        // finish the main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok).performClick();
        Intent login = started();
        assertEquals(zLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("callType", 0));
        assertNull(UserDBUtils.getUserDB().getUuid());
        assertTrue(a.isFinishing());
    }

    /**
     * Like Runnable but may throw checked exceptions, so test bodies can call the backend and file
     * APIs directly.
     */
    interface Body {
        void run() throws Exception;
    }

    /** Publishes a newer release of this app on the backend (and sets its safety chain) while body runs. */
    private static void withRelease(String downloadType, String file, boolean safetyChain, Body body) throws Exception {
        Store store = Backend.server.store;
        JsonArray releases = store.data().getAsJsonArray("app_versions");
        JsonObject release = JsonParser.parseString("{\"version_type\":\"1\",\"app_server_id\":\"1\",\"version_des\":\"new things\"}")
                .getAsJsonObject();
        // One above the installed version code, so the release is always newer; code 5 gives a
        // release of 6.
        release.addProperty("version", MyUtil.getAppVersionCode(RuntimeEnvironment.getApplication()) + 1);
        // The tests pass "1" with a file and expect the update dialog, and "2" without a file and
        // expect none.
        release.addProperty("download_type", downloadType);
        if (file != null) release.addProperty("file", file);
        JsonObject base = store.baseInfo();
        // Changes are made while holding the store's monitor, so they don't interleave with other
        // code locking the same store.
        synchronized (store) {
            releases.add(release);
            base.addProperty("is_safetychain", safetyChain ? "1" : "0");
            base.addProperty("safetychain_url", "http://safe.example/");
        }
        try {
            body.run();
        } finally {
            synchronized (store) {
                releases.remove(release);
                base.addProperty("is_safetychain", "0");
                base.addProperty("safetychain_url", "");
            }
        }
    }

    private static void appSafetyChain(boolean on) {
        // Writes the app's local base record directly, turning is_safetychain on or off separately
        // from the server value withRelease sets.
        APPBaseDBUtils.upData(new Gson().fromJson("{\"is_safetychain\":\"" + (on ? "1" : "0")
                + "\",\"safetychain_url\":\"http://safe.example/\",\"c_id\":\"\"}", AppBaseBeanDB.class));
    }

    /**
     * Null unless the latest dialog is an UpdateApkDialog that is still showing, so await can poll
     * it.
     */
    private static UpdateApkDialog updateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof UpdateApkDialog && d.isShowing() ? (UpdateApkDialog) d : null;
    }

    @Test
    public void aNewerApkReleaseIsOfferedAndOkDownloadsItWithTheSafetyChainRefererAndInstallsIt() throws Exception {
        final String name = "update-" + System.nanoTime() + ".apk";
        // Content built from the unique name lets the downloaded bytes be compared exactly.
        final byte[] apk = ("apk " + name).getBytes("UTF-8");
        Backend.server.storeFile(name, apk);
        // Local and server safety-chain flags are both on here; the refused-download test turns
        // only the local one off.
        appSafetyChain(true);
        withRelease("1", name, true, () -> {
            MainActivity a = main();
            Backend.await(() -> updateDialog() != null);
            UpdateApkDialog dialog = updateDialog();
            // The title must name the release version, the installed code plus one.
            assertEquals(a.getString(R.string.home_update_version, String.valueOf(MyUtil.getAppVersionCode(a) + 1)),
                    ((TextView) dialog.findViewById(R.id.tv_version_update_dialog)).getText().toString());
            assertEquals("new things", ((TextView) dialog.findViewById(R.id.tv_des_update_dialog)).getText().toString());
            dialog.findViewById(R.id.btn_update_update_dialog).performClick();
            assertFalse(dialog.isShowing());
            AtomicReference<Intent> install = new AtomicReference<>();
            // started() drains the queue, so the install intent is kept as soon as it appears; a
            // later call would return null.
            Backend.await(() -> {
                Intent i = started();
                if (i != null) install.set(i);
                return install.get() != null;
            });
            assertEquals(Intent.ACTION_VIEW, install.get().getAction());
            assertEquals("application/vnd.android.package-archive", install.get().getType());
            // The install intent points at the file name, and the Downloads copy must hold exactly
            // the stored bytes.
            assertTrue(install.get().getData().toString().endsWith("/" + name));
            File file = new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            assertTrue(a.isFinishing());
        });
    }

    @Test
    public void theNewestDownloadedPackageIsTheOneInstalled() throws Exception {
        MainActivity a = main();
        // Files are laid out in the external download folder getNewestDownload scans for this
        // package.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + a.getPackageName()
                + "/files/tencent/TMAssistantSDK/Download/" + a.getPackageName());
        assertTrue(dir.mkdirs());
        // Times are seconds scaled to milliseconds below: 1.apk (3000 s) is newest, ahead of 2.apk
        // (2000 s) and 0.apk (1000 s), so it must be chosen.
        long[] ages = {1000, 3000, 2000};
        for (int i = 0; i < ages.length; i++) {
            File f = new File(dir, i + ".apk");
            assertTrue(f.createNewFile() && f.setLastModified(ages[i] * 1000));
        }
        assertEquals("1.apk", a.getNewestDownload().getName());
    }

    @Test
    public void aDownloadRefusedForWantOfTheRefererInstallsNothing() throws Exception {
        final String name = "refused-" + System.nanoTime() + ".apk";
        Backend.server.storeFile(name, new byte[]{1, 2, 3});
        // The local flag is off while the server's release asks for the safety chain.
        appSafetyChain(false);
        withRelease("1", name, true, () -> {
            MainActivity a = main();
            Backend.await(() -> updateDialog() != null);
            updateDialog().findViewById(R.id.btn_update_update_dialog).performClick();
            // Success here is an absence, so a fixed idle replaces await: no install start, no
            // finish and no downloaded file.
            Backend.idle(1500);
            assertNull(started());
            assertFalse(a.isFinishing());
            assertFalse(new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name).exists());
        });
    }

    @Test
    public void theSameVersionOrAnAppStoreReleaseShowsNoDialog() throws Exception {
        // With only the installed version on the server, no dialog appears within 1.5 s.
        main();
        Backend.idle(1500);
        assertNull(updateDialog());

        withRelease("2", null, false, () -> {
            MainActivity a = main();
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
            // Each poll advances the main looper 200 ms so a delayed permission request can fire.
            Backend.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return shadowOf(a).getLastRequestedPermission() != null;
            });
            assertArrayEquals(perms, shadowOf(a).getLastRequestedPermission().requestedPermissions);
            // Draining starts here means the final null check sees only starts that follow the
            // grant.
            started();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
            // The test answers the request itself with request code 10 and both permissions
            // granted.
            a.onRequestPermissionsResult(10, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            Backend.idle(500);
            assertNull(updateDialog());
            assertNull(started());
        });
    }

    @Test
    public void resumingSyncsTheWatermarkSettingsAndFetchesTheirPictures() throws Exception {
        // storeFile returns the URL of the stored picture, which is saved as watermark_img.
        String url = Backend.server.storeFile("wm-" + System.nanoTime() + ".png", png());
        JsonObject saved = post("api_type", "save_watermark", "user_id", "1001", "is_anchor_open", 1,
                "is_platform_open", 0, "watermark_location", 3, "watermark_img", url);
        assertEquals(saved.toString(), 1, saved.get("errcode").getAsInt());

        main();
        Backend.await(() -> url.equals(WatermarkSettingDBUtils.getPersonal().getWatermark_img()));
        WatermarkSettingInfoBean personal = WatermarkSettingDBUtils.getPersonal();
        // Locally each switch is stored as the server value plus one, so anchor 1 becomes 2 and
        // platform 0 becomes 1; the location 3 is kept as is.
        assertEquals(2, personal.getIs_anchor_open());
        assertEquals(1, personal.getIs_platform_open());
        assertEquals(3, personal.getWatermark_location());
        File local = new File(personal.getWatermark_local_path());
        // The picture has been downloaded to the stored local path.
        assertTrue(local.exists());

        // The same picture is fetched again only when its copy is gone.
        main();
        // After the idle the stored path must be unchanged, since the existing copy is reused.
        Backend.idle(1000);
        assertEquals(local.getPath(), WatermarkSettingDBUtils.getPersonal().getWatermark_local_path());
        // Deleting the copy makes the next resume fetch it again, and the wait ends once a file
        // exists at the stored path.
        assertTrue(local.delete());
        main();
        Backend.await(() -> new File(WatermarkSettingDBUtils.getPersonal().getWatermark_local_path()).exists());
    }
}
