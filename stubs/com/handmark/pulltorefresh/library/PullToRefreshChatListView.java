// Small replacement for the handmark Android-PullToRefresh library (PullToRefreshChatListView), written for this app.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

/** Pull-to-refresh wrapper around a ChatListView. */
public class PullToRefreshChatListView extends PullToRefreshListViewBase<ChatListView> {

    public PullToRefreshChatListView(Context context) {
        super(context, null);
    }

    public PullToRefreshChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ChatListView createRefreshableView(Context context, AttributeSet attrs) {
        return prepareList(new ChatListView(context, attrs));
    }
}
