// Small replacement for the SwipeBackLayout library (me.imid.swipebacklayout Utils), written for this app.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Switches an activity's window between opaque and translucent so the activity below shows while
 * it slides away. Before API 30 this needs the hidden Activity methods; if they are unreachable the
 * window simply stays opaque.
 */
public class Utils {
    private Utils() {
    }

    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) activity.setTranslucent(true);
        else invokeHidden(activity, "convertToTranslucent");
    }

    public static void convertActivityFromTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) activity.setTranslucent(false);
        else invokeHidden(activity, "convertFromTranslucent");
    }

    private static void invokeHidden(Activity activity, String name) {
        try {
            for (Method m : Activity.class.getDeclaredMethods()) {
                if (!m.getName().equals(name)) continue;
                m.setAccessible(true);
                m.invoke(activity, new Object[m.getParameterTypes().length]);
                return;
            }
        } catch (Throwable ignored) {
            // not reachable on this device
        }
    }
}
