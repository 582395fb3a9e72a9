package com.star.livecloud.utils;

import android.content.Context;

/**
 * Screen measures used to size full-screen pages.
 */
public class StatusBarUtil {

    /** The height of the app's display area in pixels. */
    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
