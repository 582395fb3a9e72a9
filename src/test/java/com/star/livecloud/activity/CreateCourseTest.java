/*
 * Robolectric tests of CreateCourseActivity and the screens it opens, run against the test
 * Backend. Each helper screen is built from the intent the form started (CourseKit.open), and its
 * result is handed back with CourseKit.back, so the form takes results as it would from a real
 * screen. The saved course is then read from the server store with CourseKit.stored. The tests
 * cover the order in which Create checks its fields, the camera path after a permission grant,
 * editing a course from its page, and picture uploads for the introduction and the room cover.
 * CourseDirectoryTest also uses text from here.
 */
package com.star.livecloud.activity;

import static com.star.livecloud.activity.CourseKit.back;
import static com.star.livecloud.activity.CourseKit.open;
import static com.star.livecloud.activity.CourseKit.started;
import static com.star.livecloud.activity.CourseKit.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lzy.okgo.model.Response;
import com.star.livecloud.Backend;
import com.star.livecloud.R;
import com.star.livecloud.bean.FileBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionSheetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

/** Creating a course (cover, category, introduction, pay type) and editing it from the course page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateCourseTest {

    @Before
    public void setUp() throws Exception {
        CourseKit.ready();
    }

    /**
     * Reads a TextView's text as a String. CourseDirectoryTest imports it statically.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Compares only the most recent toast with the string resource, so an earlier toast is hidden
     * by any later one.
     */
    private static void toasted(Activity a, int id) {
        assertEquals(a.getString(id), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each press of Create with a field missing must raise that field's toast. The order is title,
     * then category, then cover, which shows the order in which the form checks them.
     */
    @Test
    public void createsACourseWithEachFieldCheckedInTurn() throws Exception {
        CreateCourseActivity a = Robolectric.buildActivity(CreateCourseActivity.class).setup().get();
        // nanoTime keeps the title apart from other stored courses. This matters because stored
        // returns the first record whose title matches.
        String title = "编程课" + System.nanoTime();
        CourseKit.click(a, R.id.btnCreate);
        toasted(a, R.string.activity_create_room_title_please);
        type(a, R.id.et_title_basesetting_fragment, title);
        CourseKit.click(a, R.id.btnCreate);
        toasted(a, R.string.activity_create_room_type_please);

        CourseKit.click(a, R.id.llClassify);
        RoomSelectFenLeiActivity f = open(a, RoomSelectFenLeiActivity.class);
        ListView main = f.findViewById(R.id.courses_lv_main);
        // The category list is loaded from the server and must show two main rows. Picking main
        // row 1, then sub row 0, must give the label shown on the form and label1 "2" and label2
        // "21" in the stored course.
        Backend.await(() -> main.getAdapter() != null && main.getAdapter().getCount() == 2);
        shadowOf(main).performItemClick(1);
        shadowOf((ListView) f.findViewById(R.id.courses_lv_sub)).performItemClick(0);
        back(a, f);
        assertEquals("职业技能 - 编程", text(a, R.id.tvFenlei));
        CourseKit.click(a, R.id.btnCreate);
        toasted(a, R.string.activity_create_room_cover_please);

        // The introduction screen takes a head and, after the add button, a content paragraph. On
        // return the form only shows the entered-state string, and the actual values are checked
        // later in the stored brief_info_json.
        CourseKit.click(a, R.id.bt_introduction);
        RoomIntroductionPageActivity in = open(a, RoomIntroductionPageActivity.class);
        type(in, R.id.courses_et_head, "从零学写代码");
        CourseKit.click(in, R.id.courses_btn_add);
        type(in, R.id.courses_et_content, "第一段");
        CourseKit.click(in, R.id.courses_right);
        back(a, in);
        assertEquals(a.getString(R.string.inputed_advanceset_fragment), text(a, R.id.tv_introduction));

        CourseKit.click(a, R.id.llType);
        CourseSelectTypeActivity t = open(a, CourseSelectTypeActivity.class);
        CourseKit.click(t, R.id.courses_rb_paid);
        // A price of 0 for a paid course is refused with a toast, and the screen stays open. A
        // price of 12.5 is accepted and stored as money 12.5.
        type(t, R.id.courses_et_price, "0");
        CourseKit.click(t, R.id.courses_right);
        toasted(t, R.string.courses_price_please);
        assertFalse(t.isFinishing());
        type(t, R.id.courses_et_price, "12.5");
        CourseKit.click(t, R.id.courses_right);
        back(a, t);
        assertEquals(a.getString(R.string.activity_live_info_mode_paid), text(a, R.id.tvType));

        // The second item of the action sheet leads to the photo picker. Its result is faked with
        // a new JPEG path under EXTRA_SELECTED_PHOTOS, and then the crop screen is confirmed and
        // its result handed back.
        CourseKit.click(a, R.id.ivCover);
        ActionSheetActivity sheet = open(a, ActionSheetActivity.class);
        CourseKit.click(((LinearLayout) sheet.findViewById(R.id.llSheetItems)).getChildAt(1));
        back(a, sheet);
        shadowOf(a).receiveResult(started(a, BGAPhotoPickerActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(CourseKit.picture()))));
        ImageCropActivity crop = open(a, ImageCropActivity.class);
        CourseKit.click(crop, R.id.courses_right);
        back(a, crop);
        // Create is pressed only after the cover drawable appears. The form finishing is the sign
        // that the save went through.
        Backend.await(() -> ((ImageView) a.findViewById(R.id.ivCover)).getDrawable() != null);
        CourseKit.click(a, R.id.btnCreate);
        Backend.await(a::isFinishing);

        JsonObject c = stored("courses", "title", title);
        assertEquals("2", c.get("label1").getAsString());
        assertEquals("21", c.get("label2").getAsString());
        assertEquals(1, c.get("needpay").getAsInt());
        assertEquals(12.5, c.get("money").getAsDouble(), 0);
        JsonObject intro = c.getAsJsonObject("brief_info_json");
        assertEquals("从零学写代码", intro.get("head_content").getAsString());
        assertEquals("第一段", intro.getAsJsonArray("contents").get(0).getAsJsonObject().get("content").getAsString());
        // The stored cover name is fetched from the server as a file. Byte 1 equal to 0xd8 is the
        // second byte of the JPEG start-of-image marker, so the upload must be a JPEG.
        byte[] cover = new URL(Backend.server.fileUrl(c.get("cover").getAsString())).openStream().readAllBytes();
        assertEquals(0xd8, cover[1] & 0xff);
    }

    @Test
    public void theCameraOpensWhenItsPermissionIsGrantedAndItsPhotoGoesToTheCrop() throws Exception {
        CreateCourseActivity a = Robolectric.buildActivity(CreateCourseActivity.class).setup().get();
        // The first sheet item leads to a runtime permission request rather than straight to the
        // camera. Robolectric records the request as a started REQUEST_PERMISSIONS intent, which
        // is taken off the queue here.
        CourseKit.click(a, R.id.ivCover);
        ActionSheetActivity sheet = open(a, ActionSheetActivity.class);
        CourseKit.click(((LinearLayout) sheet.findViewById(R.id.llSheetItems)).getChildAt(0));
        back(a, sheet);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // The permissions asked for are granted on the application, and the result callback is
        // called by hand. The grant array has two entries, so it matches a request for two
        // permissions.
        shadowOf(a.getApplication()).grantPermissions(asked);
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written to the output Uri that the capture intent carries, as a camera app
        // would. The result is then delivered with null data, and the crop screen must open and
        // stay open.
        try (OutputStream out = a.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(Paths.get(CourseKit.picture())));
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        ImageCropActivity crop = open(a, ImageCropActivity.class);
        assertFalse(crop.isFinishing());
    }

    @Test
    public void editsACourseFromItsPageWithTheFormFilledIn() throws Exception {
        // The course is added under user 1001 with every field set, so the edit form can be
        // checked field by field. label1 "1" with label2 "12" must show as the category label
        // asserted below.
        String id = CourseKit.add("courses", "{\"user_id\":\"1001\",\"title\":\"待编辑\",\"cover\":\"seed-course.png\",\"status\":\"1\","
                + "\"label1\":\"1\",\"label2\":\"12\",\"needpay\":1,\"pay\":0,\"money\":30,\"brief_info_json\":{\"head_content\":\"原简介\",\"contents\":[]}}");
        NewCourseDirectoryActivity d = Robolectric.buildActivity(NewCourseDirectoryActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        // Waiting for this exact title ensures that the added course is loaded before the lessons
        // tab is selected and the edit button is used.
        Backend.await(() -> text(d, R.id.toolbar_username).equals("待编辑"));
        ((ViewPager) d.findViewById(R.id.view_pager)).setCurrentItem(1);
        CourseKit.click(d, R.id.bt_edit);
        CreateCourseActivity e = open(d, CreateCourseActivity.class);
        // In edit mode the create button shows the revising text, and each field comes filled in
        // from the stored course.
        assertEquals(e.getString(R.string.revising_the_course), text(e, R.id.btnCreate));
        assertEquals("待编辑", text(e, R.id.et_title_basesetting_fragment));
        assertEquals("语言 - 日语", text(e, R.id.tvFenlei));
        assertEquals(e.getString(R.string.activity_live_info_mode_paid), text(e, R.id.tvType));
        assertEquals(e.getString(R.string.inputed_advanceset_fragment), text(e, R.id.tv_introduction));
        Backend.await(() -> ((ImageView) e.findViewById(R.id.ivCover)).getDrawable() != null);
        // Only the title changes, so the stored money and introduction head must come back
        // unchanged after the save.
        String title = "已编辑" + System.nanoTime();
        type(e, R.id.et_title_basesetting_fragment, title);
        CourseKit.click(e, R.id.btnCreate);
        Backend.await(e::isFinishing);
        JsonObject c = stored("courses", "id", id);
        assertEquals(title, c.get("title").getAsString());
        assertEquals(30, c.get("money").getAsInt());
        assertEquals("原简介", c.getAsJsonObject("brief_info_json").get("head_content").getAsString());
    }

    @Test
    public void introAndRoomPicturesAreUploadedStoredAndServed() throws Exception {
        // The await below treats both a null tag and an empty tag as "not yet uploaded". It waits
        // until the ImageView holds the uploaded picture's URL under its own id.
        RoomIntroductionPageActivity in = Robolectric.buildActivity(RoomIntroductionPageActivity.class).setup().get();
        CourseKit.click(in, R.id.courses_btn_add);
        ImageView image = in.findViewById(R.id.courses_iv_image);
        CourseKit.click(image);
        shadowOf(in).receiveResult(started(in, BGAPhotoPickerActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(CourseKit.picture()))));
        Backend.await(() -> image.getTag(R.id.courses_iv_image) != null && !"".equals(image.getTag(R.id.courses_iv_image)));
        AtomicReference<String> room = new AtomicReference<>();
        // ScreenCoverActivity.upload is called directly with a callback, and the first entry's
        // complete_img_path is taken as the room picture URL.
        ScreenCoverActivity.upload(in, CourseKit.picture(), new JsonCallback<FileBean>() {
            @Override
            public void onSuccess(Response<FileBean> response) {
                room.set(response.body().getRs().get(0).getComplete_img_path());
            }
        });
        Backend.await(() -> room.get() != null);
        // Both URLs are fetched back and checked for the JPEG marker byte, so each upload must
        // have been stored and served by the server.
        for (String url : new String[]{(String) image.getTag(R.id.courses_iv_image), room.get()}) {
            assertEquals(0xd8, new URL(url).openStream().readAllBytes()[1] & 0xff);
        }
    }
}
