/*
 * Checks the share sheet from two sides. Opened directly, it becomes visible and then finishes
 * with either the chosen target's code or a cancellation. From the web page screen, each code fed
 * back as the sheet's result triggers a share, a browser view intent or a reload. open builds the
 * sheet and waits for its panel, while pick taps the page's icon and hands the result straight to
 * the page.
 */
package com.star.livecloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.star.livecloud.Backend;
import com.star.livecloud.R;
import com.star.livecloud.demo.SimpleWebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.selrivo.widget.X5WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

/** The expanding share menu: it slides in, and a target (or a tap outside) slides it out with the result; the web page acts on it. */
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
        // setup alone leaves the window unfocused, so focus is given before waiting for the panel
        // to turn visible.
        c.windowFocusChanged(true);
        ActionSheetShareActivity a = c.get();
        Backend.await(() -> a.findViewById(R.id.pushLayout).getVisibility() == View.VISIBLE);
        return a;
    }

    /** The web page's right icon opens the sheet; the page takes its code back. */
    private static void pick(SimpleWebviewActivity w, int code) {
        CourseKit.click(w, R.id.ivIconRight);
        // receiveResult answers the request the page started for the sheet, so the page's result
        // handling runs without the sheet ever being built.
        shadowOf(w).receiveResult(CourseKit.started(w, ActionSheetShareActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("selected", code));
    }

    @Test
    public void slidesInAndReturnsTheChosenTargetOrNothing() throws Exception {
        ActionSheetShareActivity a = open(false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llBrowser).getVisibility());
        CourseKit.click(a, R.id.llQQ);
        // The sheet slides out before it finishes, so the test waits for isFinishing instead of
        // checking it at once.
        Backend.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The default 0 makes the check fail if the selected extra is missing.
        assertEquals(ActionSheetShareActivity.QQ, shadowOf(a).getResultIntent().getIntExtra("selected", 0));

        ActionSheetShareActivity s = open(true);
        // In simple mode the browser and refresh rows are hidden.
        assertEquals(View.GONE, s.findViewById(R.id.llBrowser).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.llRefresh).getVisibility());
        // A tap on the blank area outside the targets closes the sheet with no selection.
        CourseKit.click(s, R.id.llShareBlank);
        Backend.await(s::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
    }

    @Test
    public void theWebPageSharesOpensInTheBrowserAndReloadsByTheSheetsCode() throws Exception {
        // The returned URL serves the stored bytes, so the page loads a real document.
        String url = Backend.server.storeFile("share.html", "<html>页</html>".getBytes());
        SimpleWebviewActivity w = Robolectric.buildActivity(SimpleWebviewActivity.class, new Intent().putExtra("url", url)).setup().get();
        pick(w, ActionSheetShareActivity.WECHAT);
        // These static fields record the last share made through the SDK, here the page's own URL.
        assertEquals(Wechat.NAME, Platform.lastSharePlatform);
        assertEquals(url, Platform.lastShareParams.getUrl());
        pick(w, ActionSheetShareActivity.BROWSER);
        // The browser code starts an ACTION_VIEW intent whose data is the page URL.
        Intent view = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        pick(w, ActionSheetShareActivity.REFRESH);
        // getView yields the platform WebView here, whose shadow counts reloads. Exactly one shows
        // that the REFRESH code reloaded the page and the earlier codes did not.
        assertEquals(1, shadowOf((WebView) ((X5WebView) w.findViewById(R.id.webView)).getView()).getReloadInvocations());
    }
}
