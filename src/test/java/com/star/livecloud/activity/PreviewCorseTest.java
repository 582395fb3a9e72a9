/*
 * Robolectric tests that open the lesson preview screen for seeded lesson ids and tap its views.
 * They then check the intents it starts, the toasts it shows and the views it hides. Each test
 * goes through open(), which waits for the begin button to get its click listener before touching
 * the screen. Expected push addresses come from rtmp(), built from the test server's base URL, so
 * the tests do not depend on the host or port.
 */
package com.star.livecloud.activity;

import static com.star.livecloud.activity.CourseKit.click;
import static com.star.livecloud.activity.CourseKit.started;
import static com.star.livecloud.activity.CreateCourseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alivc.live.pusher.AlivcResolutionEnum;
import com.star.livecloud.Backend;
import com.star.livecloud.R;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.demo.SimpleWebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** A lesson's preview: what it shows, going live, playing a recording, its page and its share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewCorseTest {
    /**
     * Path prefix of a lesson's push address; rtmp() appends the lesson id, giving for example
     * live/lesson-201.
     */
    private static final String RTMP = "live/lesson-";

    @Before
    public void setUp() throws Exception {
        // Runs before every test so each one starts from the same CourseKit state.
        CourseKit.ready();
        // Camera and microphone are granted up front, so any permission check on the going-live
        // paths passes without a prompt.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Every preview opened here also carries curriculum_id 101. The test for another anchor's
     * lesson opens the screen without that extra instead of using this helper.
     */
    static PreviewCorseActivity open(String id) throws Exception {
        PreviewCorseActivity p = Robolectric.buildActivity(PreviewCorseActivity.class,
                new Intent().putExtra(PreviewCorseActivity.ID_URI, id).putExtra("curriculum_id", "101")).setup().get();
        // The begin button gets a listener only once the screen is usable, so waiting on it keeps
        // clicks from landing before the lesson has loaded.
        Backend.await(() -> p.findViewById(R.id.tv_begin_preview_activity).hasOnClickListeners());
        return p;
    }

    private static String rtmp(String id) {
        return "rtmp" + Backend.server.baseUrl().substring(4) + RTMP + id;
    }

    /**
     * Lesson 201 is expected to show its title, readings, rating count, a half star in the fifth
     * slot and two intro rows.
     */
    @Test
    public void showsALessonWithItsIntroAndOpensItsPageAndShare() throws Exception {
        PreviewCorseActivity p = open("201");
        assertEquals("第一课 问候（语音直播）", text(p, R.id.tv_title_preview_activity));
        assertEquals("128", text(p, R.id.tv_readings_preview_activity));
        assertEquals("12", text(p, R.id.tv_evaluate_num_preview_activity));
        assertEquals(R.drawable.icon_star_half, shadowOf(((ImageView) p.findViewById(R.id.iv_fivth_star_preview_activity)).getDrawable()).getCreatedFromResId());
        assertEquals("常用问候语", text(p, R.id.tv_firstintro_preview_activity));
        assertEquals(2, ((LinearLayout) p.findViewById(R.id.ll_intro_preview_activity)).getChildCount());
        assertEquals(p.getString(R.string.begin_previewcorse_fragment), text(p, R.id.tv_begin_preview_activity));

        // The evaluate row and the share sheet both point at the same lesson page,
        // lesson-201.html. The share also carries the push address and the from_preview flag.
        click(p, R.id.ll_evaluate_preview_activity);
        assertEquals(Backend.server.fileUrl("lesson-201.html"), started(p, SimpleWebviewActivity.class).getStringExtra("url"));
        click(p, R.id.loOption);
        Intent share = started(p, ActionFenxiangActivity.class);
        assertEquals(rtmp("201"), share.getStringExtra("sel_url"));
        assertEquals(Backend.server.fileUrl("lesson-201.html"), share.getStringExtra("QRCode"));
        assertTrue(share.getBooleanExtra("from_preview", false));
    }

    @Test
    public void playsARecordingInThePlayerOfItsTypeWhichGetsTheLessonsLink() throws Exception {
        // Each case holds the lesson id, the player class expected to open it and the media file
        // it should be given; 203 plays a video and 204 an audio file.
        String[][] cases = {{"203", LiveVideoActivity.class.getName(), "seed-lesson.mp4"}, {"204", RadioBackedActivity.class.getName(), "seed-lesson.mp3"}};
        for (String[] c : cases) {
            PreviewCorseActivity p = open(c[0]);
            click(p, R.id.tv_begin_preview_activity);
            Intent play = shadowOf(p).getNextStartedActivity();
            assertEquals(c[1], play.getComponent().getClassName());
            assertEquals(Backend.server.fileUrl(c[2]), play.getStringExtra("videoURL"));
            // Only case 204 expects if_hide_share to be true; the default of false makes a missing
            // extra count as false.
            assertEquals(c[0].equals("204"), play.getBooleanExtra("if_hide_share", false));
            // The preview is expected to close itself once it hands the lesson to a player.
            assertTrue(p.isFinishing());
            // The player is built from the very intent the preview sent. Its private rtmpurl field
            // is then read by reflection to check that it derived the lesson's push address from
            // that intent.
            Activity player = Robolectric.buildActivity(Class.forName(c[1]).asSubclass(Activity.class), play).create().get();
            Field f = player.getClass().getDeclaredField("rtmpurl");
            f.setAccessible(true);
            assertEquals(rtmp(c[0]), f.get(player));
        }
    }

    @Test
    public void goesLiveOnARadioLessonAfterTheLiveCall() throws Exception {
        PreviewCorseActivity p = open("201");
        click(p, R.id.tv_begin_preview_activity);
        // Going live waits on a call to the server, so the test polls until the preview finishes
        // before looking for the started screen.
        Backend.await(p::isFinishing);
        Intent live = started(p, LiveRadioActivity.class);
        assertEquals(rtmp("201"), live.getBundleExtra("bundle").getString("url"));
    }

    @Test
    public void goesLiveOnAVideoLessonAtTheChosenDefinition() throws Exception {
        PreviewCorseActivity p = open("202");
        click(p, R.id.tv_begin_preview_activity);
        // A video lesson first asks for a definition in a popup instead of starting at once.
        PopupWindow definition = shadowOf(p.getApplication()).getLatestPopupWindow();
        assertTrue(definition.isShowing());
        // Picking the higher-definition row is expected to send 720P in the bundle handed to the
        // camera screen.
        click(definition.getContentView().findViewById(R.id.tv_hd_more_popuwindow));
        Intent live = started(p, LiveCameraActivity.class);
        assertEquals(rtmp("202"), live.getBundleExtra("bundle").getString("url"));
        assertEquals(AlivcResolutionEnum.RESOLUTION_720P, live.getBundleExtra("bundle").getSerializable("video_resolution"));
    }

    @Test
    public void beginTellsWhyALessonCannotStartAndOnlyShareableLessonsShare() throws Exception {
        String[][] cases = {{"8", "2", R.string.video_end_previewcorse_fragment + ""}, {"2", "3", R.string.video_prohibit_previewcorse_fragment + ""},
                {"8", "4", R.string.video_cancle_previewcorse_fragment + ""}, {"4", "2", R.string.video_creating_previewcorse_fragment + ""}};
        for (String[] c : cases) {
            // Only the fields the preview reads are seeded; avg_score 1 and liveintro_json -1 are
            // plain values in the stored JSON.
            String id = CourseKit.add("lessons", "{\"curriculum_id\":\"101\",\"title\":\"t\",\"type\":\"" + c[0] + "\",\"status\":\"" + c[1]
                    + "\",\"res_status\":\"0\",\"cover\":\"\",\"avg_score\":1,\"readings\":\"0\",\"starttime\":\"\",\"evaluate_num\":\"0\",\"liveintro_json\":-1,\"videourl\":\"\"}");
            PreviewCorseActivity p = open(id);
            click(p, R.id.tv_begin_preview_activity);
            assertEquals(p.getString(Integer.parseInt(c[2])), ShadowToast.getTextOfLatestToast());
            // In every blocked case the right-hand icon stays hidden and tapping the option row
            // starts nothing, so no share sheet opens.
            assertEquals(View.GONE, p.findViewById(R.id.ivIconRight).getVisibility());
            click(p, R.id.loOption);
            assertNull(shadowOf(p).getNextStartedActivity());
        }
    }

    @Test
    public void aLessonOfAnotherAnchorIsNotGivenAndLeavesTheRetryView() throws Exception {
        // The course belongs to user 2002, and the lesson is attached to it, so the lesson does
        // not belong to the signed-in anchor.
        String course = CourseKit.add("courses", "{\"user_id\":\"2002\",\"title\":\"别人的课\",\"status\":\"1\"}");
        String id = CourseKit.add("lessons", "{\"curriculum_id\":\"" + course + "\",\"title\":\"x\",\"type\":\"3\"}");
        // Opened without curriculum_id and without waiting on the begin button, because this
        // lesson is expected never to load.
        PreviewCorseActivity p = Robolectric.buildActivity(PreviewCorseActivity.class, new Intent().putExtra(PreviewCorseActivity.ID_URI, id)).setup().get();
        Backend.idle(1000);
        // Tapping the retry tip must still end on the empty-result view, with the main content
        // hidden.
        click(p, R.id.tvTips);
        Backend.idle(1000);
        assertEquals(View.VISIBLE, p.findViewById(R.id.llNoResult).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.ll_main_preview_activity).getVisibility());
    }
}
