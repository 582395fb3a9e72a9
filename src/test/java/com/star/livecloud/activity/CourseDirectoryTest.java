/*
 * Robolectric tests of the two course page activities, each opened with a course id in the
 * intent's "id" extra against the Backend that CourseKit.ready prepares before each test. open
 * builds and sets up an activity, then waits until the server fills the toolbar title. page
 * reaches a tab's view through the ViewPager's FragmentPagerAdapter. The tests check the two tab
 * titles and the edit bar that follows the selected tab. They also check the intents started for a
 * lesson, for sharing and for a new lesson, a course with no lessons or introduction, a course
 * stored under another user_id, and a share tap made before the course has loaded.
 */
package com.star.livecloud.activity;

import static com.star.livecloud.activity.CourseKit.started;
import static com.star.livecloud.activity.CreateCourseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.star.livecloud.Backend;
import com.star.livecloud.R;
import com.star.livecloud.demo.ActionFenxiangActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The course page, old and new: header, introduction and lessons under their tab titles, and its actions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseDirectoryTest {

    /**
     * Runs before every test, so each one starts with the server up, the anchor signed in and
     * ButterKnife clicks enabled.
     */
    @Before
    public void setUp() throws Exception {
        CourseKit.ready();
    }

    /**
     * Every check in a test that uses this helper starts from a course that has already loaded,
     * because it waits for a non-empty title. Tests that expect the title to stay empty build the
     * activity themselves instead.
     */
    private static Activity open(Class<? extends Activity> cls, String id) throws Exception {
        Activity d = Robolectric.buildActivity(cls, new Intent().putExtra("id", id)).setup().get();
        Backend.await(() -> text(d, R.id.toolbar_username).length() > 0);
        return d;
    }

    /**
     * Index 0 holds the introduction view and index 1 the lessons list, as the page titles
     * asserted in the first test show.
     */
    private static View page(Activity d, int i) {
        return ((FragmentPagerAdapter) ((ViewPager) d.findViewById(R.id.view_pager)).getAdapter()).getItem(i).getView();
    }

    @Test
    public void showsTheCourseUnderItsTabsAndOpensLessonShareAndNewLesson() throws Exception {
        // The same checks run over both activity classes, so both must use the same view ids and
        // the same intent extras.
        for (Class<? extends Activity> cls : Arrays.asList(NewCourseDirectoryActivity.class, CourseDirectoryActivity.class)) {
            Activity d = open(cls, "101");
            assertEquals("英语口语入门", text(d, R.id.toolbar_username));
            ViewPager vp = d.findViewById(R.id.view_pager);
            assertEquals(d.getString(R.string.activity_live_info_interview), vp.getAdapter().getPageTitle(0));
            assertEquals(d.getString(R.string.catalog), vp.getAdapter().getPageTitle(1));
            // The introduction head is filled after the activity is set up, so its text is awaited
            // rather than asserted at once.
            Backend.await(() -> ((TextView) page(d, 0).findViewById(R.id.courses_tv_intro_head)).getText().toString().equals("每天十分钟，开口说英语"));
            ListView lessons = page(d, 1).findViewById(R.id.courses_lv_lessons);
            // Course 101 must hold four lessons on the test server before the list is clicked.
            Backend.await(() -> lessons.getAdapter().getCount() == 4);
            // The edit bar ll_bt is hidden on the introduction tab and shown on the lessons tab.
            // Switching tabs back and forth checks both directions, and the loop ends on the
            // lessons tab for the clicks that follow.
            View bar = d.findViewById(R.id.ll_bt);
            assertEquals(View.GONE, bar.getVisibility());
            vp.setCurrentItem(1);
            assertEquals(View.VISIBLE, bar.getVisibility());
            vp.setCurrentItem(0);
            assertEquals(View.GONE, bar.getVisibility());
            vp.setCurrentItem(1);

            // Clicking the first lesson must start the preview with lesson id 201 in "id" and the
            // course id 101 in "curriculum_id".
            shadowOf(lessons).performItemClick(0);
            Intent preview = started(d, PreviewCorseActivity.class);
            assertEquals("201", preview.getStringExtra("id"));
            assertEquals("101", preview.getStringExtra("curriculum_id"));

            // The share screen gets the course id as sel_idx, the course page URL built by the
            // server's fileUrl as QRCode, and the introduction head as content.
            CourseKit.click(d, R.id.iv_menu);
            Intent share = started(d, ActionFenxiangActivity.class);
            assertEquals("101", share.getStringExtra("sel_idx"));
            assertEquals(Backend.server.fileUrl("course-101.html"), share.getStringExtra("QRCode"));
            assertEquals("每天十分钟，开口说英语", share.getStringExtra("content"));

            // The new-lesson popup hides its create-course row. Choosing the other row opens
            // RoomCreateActivity, with the course id, pay flag and category label passed as string
            // extras.
            CourseKit.click(d, R.id.bt_new_curriculum);
            PopupWindow popup = shadowOf(d.getApplication()).getLatestPopupWindow();
            assertEquals(View.GONE, popup.getContentView().findViewById(R.id.ll_create_course_popuwindow).getVisibility());
            CourseKit.click(popup.getContentView().findViewById(R.id.ll_radio_station_chooseplaytype_popuwindow));
            Intent lesson = started(d, RoomCreateActivity.class);
            assertEquals("2", lesson.getStringExtra("live_type"));
            assertEquals("1", lesson.getStringExtra("open_type"));
            assertEquals("101", lesson.getStringExtra("curriculum_id"));
            assertEquals("1", lesson.getStringExtra("course_needpay"));
            assertEquals("语言 - 英语", lesson.getStringExtra("labelName"));
        }
    }

    @Test
    public void aClosedCourseHasNoEditBarAndAnotherAnchorsCourseIsNotShown() throws Exception {
        // Course 102 shows the empty-lessons text, keeps the edit bar hidden even on the lessons
        // tab, and falls back to the no-introduction string.
        Activity d = open(NewCourseDirectoryActivity.class, "102");
        ((ViewPager) d.findViewById(R.id.view_pager)).setCurrentItem(1);
        Backend.await(() -> page(d, 1).findViewById(R.id.courses_tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, d.findViewById(R.id.ll_bt).getVisibility());
        assertEquals(d.getString(R.string.courses_no_intro), ((TextView) page(d, 0).findViewById(R.id.courses_tv_intro_head)).getText().toString());
        // A course added under user_id 2002 is opened without open, because its title is expected
        // to stay empty. With no title to wait for, Backend.idle runs before the empty title is
        // asserted.
        String other = CourseKit.add("courses", "{\"user_id\":\"2002\",\"title\":\"别人的课\",\"status\":\"1\"}");
        Activity o = Robolectric.buildActivity(NewCourseDirectoryActivity.class, new Intent().putExtra("id", other)).setup().get();
        Backend.idle(1000);
        ((ViewPager) o.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("", text(o, R.id.toolbar_username));
    }

    @Test
    public void shareWaitsForTheCourseAndACourseArrivingWhileStoppedIsShown() throws Exception {
        // The course's title never loads, so tapping the share menu must start nothing: sharing
        // depends on the course having loaded.
        String other = CourseKit.add("courses", "{\"user_id\":\"2002\",\"title\":\"别人的课\",\"status\":\"1\"}");
        for (Class<? extends Activity> cls : Arrays.asList(NewCourseDirectoryActivity.class, CourseDirectoryActivity.class)) {
            Activity o = Robolectric.buildActivity(cls, new Intent().putExtra("id", other)).setup().get();
            Backend.idle(500);
            CourseKit.click(o, R.id.iv_menu);
            assertNull(shadowOf(o).getNextStartedActivity());
            ActivityController<? extends Activity> c;
            // Holding the store's lock keeps the reply from being written while the second
            // activity is set up, paused and stopped. The await after the lock is released checks
            // that a course arriving while the screen is stopped still fills the title.
            synchronized (Backend.server.store) { // the reply waits until the screen has stopped
                c = Robolectric.buildActivity(cls, new Intent().putExtra("id", "101")).setup().pause().stop();
            }
            Backend.await(() -> text(c.get(), R.id.toolbar_username).length() > 0);
        }
    }
}
