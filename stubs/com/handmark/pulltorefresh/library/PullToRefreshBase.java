// Small replacement for the handmark Android-PullToRefresh library (PullToRefreshBase), written for this app.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.Locale;

/**
 * Wraps a refreshable view. A vertical drag past a threshold while the view is at its start (or end)
 * starts a refresh and calls the listener; onRefreshComplete() ends it. Subclasses show the state.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * This stub has no MANUAL_REFRESH_ONLY mode, and it lacks the library's deprecated names
     * PULL_DOWN_TO_REFRESH and PULL_UP_TO_REFRESH.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsStart() { return this == PULL_FROM_START || this == BOTH; }

        boolean permitsEnd() { return this == PULL_FROM_END || this == BOTH; }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Indicator states shown by subclasses. */
    static final int STATE_NONE = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_REFRESHING = 3;

    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    private boolean mRefreshing;
    private boolean mScrollingWhileRefreshing;
    private final int mTouchSlop, mThreshold;
    private float mDownY;
    private int mPullDir; // 0 none, 1 from start, -1 from end

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The content does not move with the finger here, and a drag of 64dp past the touch-down
        // point is enough. The library instead scrolls the layout with friction to reveal its
        // loading view and compares the pull with that view's size.
        mThreshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Mode m = readMode(context, attrs);
        if (m != null) mMode = m;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Shows the state at the start (fromStart) or end of the refreshable view. */
    protected abstract void onIndicatorState(boolean fromStart, int state);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
        mListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
        mListener = null;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        mScrollingWhileRefreshing = allowScrollingWhileRefreshing;
    }

    public final void onRefreshComplete() {
        if (!mRefreshing) return;
        mRefreshing = false;
        onIndicatorState(true, STATE_NONE);
        onIndicatorState(false, STATE_NONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullDir = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRefreshing) {
                    if (!mScrollingWhileRefreshing) return true;
                    break;
                }
                float dy = ev.getY() - mDownY;
                if (mPullDir == 0) {
                    if (dy > mTouchSlop && mMode.permitsStart() && isReadyForPullStart()) mPullDir = 1;
                    else if (dy < -mTouchSlop && mMode.permitsEnd() && isReadyForPullEnd()) mPullDir = -1;
                    else if (Math.abs(dy) > mTouchSlop) mDownY = ev.getY(); // follow the scroll until an edge is reached
                }
                if (mPullDir != 0) {
                    boolean past = dy * mPullDir >= mThreshold;
                    onIndicatorState(mPullDir > 0, dy * mPullDir <= 0 ? STATE_NONE : past ? STATE_RELEASE : STATE_PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullDir != 0 && !mRefreshing) {
                    boolean fromStart = mPullDir > 0;
                    boolean past = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (ev.getY() - mDownY) * mPullDir >= mThreshold;
                    mPullDir = 0;
                    if (past) startRefresh(fromStart);
                    else onIndicatorState(fromStart, STATE_NONE);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        onIndicatorState(fromStart, STATE_REFRESHING);
        if (mListener != null) {
            mListener.onRefresh(this);
        } else if (mListener2 != null) {
            if (fromStart) mListener2.onPullDownToRefresh(this);
            else mListener2.onPullUpToRefresh(this);
        }
    }

    /** Text for an indicator state, Chinese or English by locale. */
    static String stateText(int state) {
        // In this stub the labels are fixed Chinese or English text. The library takes them from
        // localised string resources, which its loading layout proxy can override.
        boolean zh = "zh".equals(Locale.getDefault().getLanguage());
        switch (state) {
            case STATE_PULL: return zh ? "下拉刷新" : "Pull to refresh";
            case STATE_RELEASE: return zh ? "松开刷新" : "Release to refresh";
            case STATE_REFRESHING: return zh ? "正在加载…" : "Loading…";
            default: return "";
        }
    }

    /** Reads the optional ptrMode attribute (enum int or name) by name from the layout. */
    private static Mode readMode(Context context, AttributeSet attrs) {
        if (attrs == null) return null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!"ptrMode".equals(attrs.getAttributeName(i)) || attrs.getAttributeNameResource(i) == 0) continue;
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrs.getAttributeNameResource(i)});
            try {
                TypedValue v = a.peekValue(0);
                if (v == null) return null;
                if (v.type == TypedValue.TYPE_STRING) {
                    String s = String.valueOf(v.string);
                    if (s.equals("both")) return Mode.BOTH;
                    if (s.equals("disabled")) return Mode.DISABLED;
                    if (s.equals("pullFromEnd") || s.equals("pullUpFromBottom")) return Mode.PULL_FROM_END;
                    return Mode.PULL_FROM_START;
                }
                // In the library, ptrMode manualOnly (value 4) means a refresh is started only
                // from code; this stub treats that value, like any other unknown one, as
                // PULL_FROM_START.
                switch (v.data) {
                    case 0: return Mode.DISABLED;
                    case 2: return Mode.PULL_FROM_END;
                    case 3: return Mode.BOTH;
                    default: return Mode.PULL_FROM_START;
                }
            } finally {
                a.recycle();
            }
        }
        return null;
    }
}
