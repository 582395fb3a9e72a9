// Small replacement for the handmark Android-PullToRefresh library (list support shared by the list views), written for this app.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A PullToRefreshBase around a ListView. The refresh indicators sit in a list header and footer,
 * so item positions reported by the list count the header as position 0.
 */
abstract class PullToRefreshListViewBase<T extends ListView> extends PullToRefreshBase<T> {
    private Indicator mHeader, mFooter;

    PullToRefreshListViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        T list = getRefreshableView();
        mHeader = new Indicator(context);
        mFooter = new Indicator(context);
        list.addHeaderView(mHeader, null, false);
        list.addFooterView(mFooter, null, false);
    }

    /** Gives the inner list the layout's list attributes but keeps view-level ones on the wrapper. */
    static <L extends ListView> L prepareList(L list) {
        list.setId(android.R.id.list);
        list.setBackground(null);
        list.setPadding(0, 0, 0, 0);
        list.setVisibility(VISIBLE);
        list.setAlpha(1f);
        return list;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getChildCount() == 0) return true;
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int n = list.getChildCount();
        if (n == 0) return true;
        return list.getLastVisiblePosition() >= list.getCount() - 1
                && list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    protected void onIndicatorState(boolean fromStart, int state) {
        Indicator in = fromStart ? mHeader : mFooter;
        in.show(state);
        if (!fromStart && state == STATE_REFRESHING) {
            ListView list = getRefreshableView();
            list.setSelection(list.getCount() - 1);
        }
    }

    /** Header/footer container; its row is gone (zero height) when idle. */
    private static final class Indicator extends FrameLayout {
        private final LinearLayout row;
        private final ProgressBar progress;
        private final TextView text;

        Indicator(Context c) {
            super(c);
            int pad = (int) (12 * c.getResources().getDisplayMetrics().density);
            row = new LinearLayout(c);
            row.setGravity(Gravity.CENTER);
            row.setPadding(pad, pad, pad, pad);
            // The row holds only a small ProgressBar, shown while refreshing, and a label. The
            // library's loading layout also shows an image that rotates or flips during the pull,
            // plus an optional sub-label.
            progress = new ProgressBar(c, null, android.R.attr.progressBarStyleSmall);
            text = new TextView(c);
            text.setPadding(pad, 0, 0, 0);
            row.addView(progress);
            row.addView(text);
            row.setVisibility(GONE);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void show(int state) {
            row.setVisibility(state == STATE_NONE ? GONE : VISIBLE);
            progress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
            text.setText(stateText(state));
        }
    }
}
