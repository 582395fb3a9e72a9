package com.star.livecloud.utils;

import android.content.res.Resources;

/**
 * dp to pixel conversion with the system display density (no Context needed).
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
