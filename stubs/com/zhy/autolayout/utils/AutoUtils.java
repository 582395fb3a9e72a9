// Small replacement for the zhy AutoLayout library (AutoUtils), written for this app.
package com.zhy.autolayout.utils;

import android.view.View;

/** Screen-size adaptation helpers. This app keeps layout sizes as written, so nothing is rescaled. */
public class AutoUtils {
    private AutoUtils() {
    }

    /** Would rescale the view's sizes to the screen; sizes stay as they are (dp units already adapt). */
    public static void autoSize(View view) {
    }
}
