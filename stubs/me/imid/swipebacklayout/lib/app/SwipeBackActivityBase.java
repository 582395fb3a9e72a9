// Small replacement for the SwipeBackLayout library (me.imid.swipebacklayout SwipeBackActivityBase), written for this app.
package me.imid.swipebacklayout.lib.app;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/** Implemented by activities that can be closed by swiping from the edge. */
public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
