/*
 * Loads the anchor's muted viewers page by page into a pull-to-refresh list and lets the anchor
 * unmute one at a time. getList posts banned_list. On reply it either replaces data (refresh) or
 * appends to it, advances page, and enables pulling up only when a full page of 20 arrived. A row
 * tap stores the viewer in selected and opens the confirm dialog, whose button calls unmute.
 * unmute drops that viewer from data only when the server answers errcode 1. data backs the
 * adapter, so each change is followed by notifyDataSetChanged and an update of the empty text.
 */
package com.star.livecloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.LiveVisterAdapter;
import com.star.livecloud.bean.LiveVisterBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.selrivo.base.MyBaseSwipeBackActivity;

/**
 * The anchor's muted viewers (banned_list, 20 a page, pull down to reload and up for more). A tap
 * on one asks, then unmutes it with set_power_say and drops it from the list.
 */
public class ListofForbiddenWordsActivity extends MyBaseSwipeBackActivity {

    /**
     * The adapter reads this same list, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private final List<LiveVisterBean> data = new ArrayList<>();
    private LiveVisterAdapter adapter;
    private PullToRefreshListView listView;
    private TextView tvEmpty;
    private TwoSimpleItemDialog confirmDialog;
    /**
     * The viewer last tapped; unmute reads it once the dialog is confirmed.
     */
    private LiveVisterBean selected;
    /**
     * Next page to request on pull-up; after a refresh it is 2.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forbidden_words);
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        ((TextView) findViewById(R.id.video_title_text)).setText(R.string.video_setting_forbidden);
        findViewById(R.id.video_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvEmpty = findViewById(R.id.tv_empty_forbidden_words);
        listView = findViewById(R.id.lv_forbidden_words);
        adapter = new LiveVisterAdapter(mContext, data);
        listView.setAdapter(adapter);
        // Starts with pull-down only; getList enables pull-up once a full page arrives.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getList(false);
            }
        });
        confirmDialog = new TwoSimpleItemDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                unmute();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's header row counts as position 0, so the item is asked of the list.
                Object item = parent.getItemAtPosition(position);
                // Rows that are not viewers, such as the header, do nothing.
                if (item instanceof LiveVisterBean) {
                    selected = (LiveVisterBean) item;
                    confirmDialog.show(getString(R.string.video_forbidden_confirm));
                }
            }
        });
        // The first load is a refresh; onFinish hides this dialog again.
        showLoadingDialog();
        getList(true);
    }

    /** Page 1 replaces the list; later pages append. */
    private void getList(final boolean refresh) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.BANNED_LIST);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                // A refresh always asks for page 1. For example, after pages 1 and 2 have loaded,
                // page is 3; a pull-down then sends 1 and resets page to 2.
                params.put("page", refresh ? 1 : page);
            }
        }, new JsonCallback<BannedListBean>() {
            @Override
            public void onSuccess(Response<BannedListBean> response) {
                List<LiveVisterBean> list = response.body().banned_list;
                // A missing list counts as an empty page, which still clears data on refresh and
                // shows the empty text.
                if (list == null) {
                    list = new ArrayList<>();
                }
                if (refresh) {
                    data.clear();
                    page = 1;
                }
                data.addAll(list);
                // Advanced after every successful reply, so appending page 3 leaves page at 4.
                page++;
                // Fewer than 20 rows marks the last page and turns pull-up off. Exactly 20 keeps
                // it on, and the next pull-up may bring an empty page.
                listView.setMode(list.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and error, so the pull indicator and the
                // loading dialog are cleared either way.
                listView.onRefreshComplete();
                hideLoading();
            }
        });
    }

    /** status is the viewer's current say status, "2" (muted); the server turns it back to "1". */
    private void unmute() {
        // Captured now so that a later tap changing selected cannot change which viewer this reply
        // removes.
        final LiveVisterBean bean = selected;
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.SET_POWER_SAY);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("member_id", bean.getMember_id());
                params.put("status", "2");
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // Any errcode other than 1 shows the server's message and leaves the list
                // unchanged.
                if (response.body().errcode != 1) {
                    displayToastShort(response.body().msg);
                    return;
                }
                // Removes the viewer captured above, the object the tap took from the list.
                data.remove(bean);
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                displayToastShort(getString(R.string.activiti_liveradio_cancle_bansay_success));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /** Reply of banned_list: one page of muted viewers. */
    static class BannedListBean {
        /**
         * May be null; onSuccess treats that as an empty page.
         */
        List<LiveVisterBean> banned_list;
    }
}
