package com.star.livecloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.star.livecloud.Backend;
import com.star.livecloud.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/** The expanding share menu: it slides in, and a target (or a tap outside) slides it out with the result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActionSheetShareTest {

    @Before
    public void setUp() throws Exception {
        CourseKit.ready();
    }

    private static ActionSheetShareActivity open(boolean simple) throws Exception {
        ActivityController<ActionSheetShareActivity> c = Robolectric.buildActivity(ActionSheetShareActivity.class,
                new Intent().putExtra(ActionSheetShareActivity.SIMPLE_SHARE, simple)).setup();
        c.windowFocusChanged(true);
        ActionSheetShareActivity a = c.get();
        Backend.await(() -> a.findViewById(R.id.pushLayout).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void slidesInAndReturnsTheChosenTargetOrNothing() throws Exception {
        ActionSheetShareActivity a = open(false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llBrowser).getVisibility());
        CourseKit.click(a, R.id.llQQ);
        Backend.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(ActionSheetShareActivity.QQ, shadowOf(a).getResultIntent().getIntExtra("selected", 0));

        ActionSheetShareActivity s = open(true);
        assertEquals(View.GONE, s.findViewById(R.id.llBrowser).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.llRefresh).getVisibility());
        CourseKit.click(s, R.id.llShareBlank);
        Backend.await(s::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
    }
}
