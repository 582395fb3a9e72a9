// Small replacement for the SwipeBackLayout library (me.imid.swipebacklayout), written for this app.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content. A horizontal drag that starts at an enabled screen edge slides the
 * content away; released far or fast enough it finishes the activity, otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    /**
     * Only the left and right edges exist here; the library also offers EDGE_BOTTOM and EDGE_ALL,
     * and any flag bits other than these two are ignored by this stub.
     */
    public static final int EDGE_RIGHT = 2;

    private Activity mActivity;
    private View mContent;
    private boolean mEnabled = true;
    private int mEdgeFlags = EDGE_LEFT;
    private final int mEdgeSize, mTouchSlop, mMinFlingVelocity;
    private int mTrackingEdge; // edge the current touch started at, 0 if none
    private boolean mDragging;
    private float mDownX, mDownY;
    private VelocityTracker mVelocity;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        // The attrs go only to FrameLayout; the library's own layout attributes for edge size,
        // edge flag and shadow drawables are not read here, so the edge stays 20 dp and only the
        // left edge is tracked until setEdgeTrackingEnabled is called.
        super(context, attrs);
        float d = context.getResources().getDisplayMetrics().density;
        mEdgeSize = (int) (20 * d);
        mMinFlingVelocity = (int) (1000 * d);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    /** Moves the activity's decor content into this layout and puts this layout in the decor. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View child = decor.getChildAt(0);
        if (child.getBackground() == null) {
            // the window itself is made transparent, so the content carries the theme's background
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            child.setBackground(a.getDrawable(0));
            a.recycle();
        }
        decor.removeView(child);
        addView(child);
        mContent = child;
        decor.addView(this);
    }

    /** Edges (EDGE_LEFT, EDGE_RIGHT, or both) from which a drag closes the activity. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
    }

    public void setEnableGesture(boolean enable) {
        mEnabled = enable;
    }

    /** Slides the content out to the right and finishes the activity. */
    public void scrollToFinishActivity() {
        int dir = (mEdgeFlags & EDGE_LEFT) == 0 && (mEdgeFlags & EDGE_RIGHT) != 0 ? -1 : 1;
        settle(dir * Math.max(getWidth(), 1), true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnabled || mContent == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mTrackingEdge = (mEdgeFlags & EDGE_LEFT) != 0 && mDownX <= mEdgeSize ? EDGE_LEFT
                        : (mEdgeFlags & EDGE_RIGHT) != 0 && mDownX >= getWidth() - mEdgeSize ? EDGE_RIGHT : 0;
                track(ev, true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTrackingEdge != 0 && checkDragStart(ev)) return true;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnabled || mContent == null || mTrackingEdge == 0) return false;
        track(ev, false);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !checkDragStart(ev)) break;
                float dx = ev.getX() - mDownX;
                mContent.setTranslationX(mTrackingEdge == EDGE_LEFT ? Math.max(0, dx) : Math.min(0, dx));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocity.computeCurrentVelocity(1000);
                    float v = mVelocity.getXVelocity() * (mTrackingEdge == EDGE_LEFT ? 1 : -1);
                    float moved = Math.abs(mContent.getTranslationX());
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (moved > getWidth() * 0.3f || v > mMinFlingVelocity);
                    int dir = mTrackingEdge == EDGE_LEFT ? 1 : -1;
                    settle(close ? dir * getWidth() : 0, close);
                }
                mDragging = false;
                if (mVelocity != null) {
                    mVelocity.recycle();
                    mVelocity = null;
                }
                break;
        }
        return true;
    }

    private boolean checkDragStart(MotionEvent ev) {
        float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
        boolean inward = mTrackingEdge == EDGE_LEFT ? dx > mTouchSlop : dx < -mTouchSlop;
        if (inward && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            mDownX = ev.getX();
            if (mActivity != null) Utils.convertActivityToTranslucent(mActivity);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    private void track(MotionEvent ev, boolean reset) {
        if (reset && mVelocity != null) mVelocity.clear();
        if (mVelocity == null) mVelocity = VelocityTracker.obtain();
        mVelocity.addMovement(ev);
    }

    private void settle(final float target, final boolean finish) {
        if (mContent == null) {
            if (finish && mActivity != null) finishActivity();
            return;
        }
        mContent.animate().translationX(target).setDuration(250)
                .setUpdateListener(a -> invalidate())
                .withEndAction(() -> {
                    if (finish) finishActivity();
                    else if (mActivity != null) Utils.convertActivityFromTranslucent(mActivity);
                }).start();
    }

    private void finishActivity() {
        if (!mActivity.isFinishing()) {
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Only the dimming scrim is drawn beside the moved content; the library also draws an edge
     * shadow drawable next to the content, which this stub leaves out.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mContent == null) return;
        float tx = mContent.getTranslationX();
        if (tx == 0 || getWidth() == 0) return;
        int alpha = (int) (0x99 * (1 - Math.abs(tx) / getWidth()));
        int color = Math.max(0, alpha) << 24;
        canvas.save();
        if (tx > 0) canvas.clipRect(0, 0, tx, getHeight());
        else canvas.clipRect(getWidth() + tx, 0, getWidth(), getHeight());
        canvas.drawColor(color);
        canvas.restore();
    }
}
