/*
 * Shows a pull-to-refresh list of replay rooms loaded page by page from a server, and lets each
 * row start playback, delete its room after a confirmation dialog, or open a share screen.
 * RefreshData and the scroll listener send the replay_info request with code 4, deleteRoom sends
 * delete_room with code 11, and the shared handler receives the replies, switching on those same
 * codes. A busy flag read through getThread_flag and set through setThread_flag lets only one
 * request run at a time; each request sets it and the handler clears it on every reply.
 * arrObjectItems is the one list shared by the fragment and its adapter, so the handler edits it
 * and then notifies the adapter. A local broadcast and every onResume both reload from page 1.
 */
package com.star.livecloud.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveVideoActivity;
import com.star.livecloud.activity.RadioBackedActivity;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyBaseFragment;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.RoomItem;
import org.selrivo.net.CallUtils;
import org.selrivo.net.RetrofitUtils;

public class fragRoomHuifang extends MyBaseFragment implements View.OnClickListener {

    public static final String ARG_POSITION = "position";
    PullToRefreshListView lvList;
    ListView   actualListView;

    AdpObjectList adpObjectList = null;

    /**
     * Index of the row whose delete button was last pressed; the handler removes this index from
     * the list when a code 11 reply succeeds.
     */
    private int   selPosition = 0;
    private int   dlgType     = 0;
    /**
     * Room id of that same row; deleteRoom sends nothing while it is empty.
     */
    private String selRoomID  = "";

    /**
     * Page last requested: reset to 1 by RefreshData and raised by one for each page loaded by
     * scrolling.
     */
    int page_no = 1;
    int cur_position = 0;
    boolean refresh_start = false;
    /**
     * True only when the last page reply held at least 8 rooms; while false, scrolling to the end
     * asks for no further page.
     */
    boolean isMore        = false;

    /**
     * Backing list for the adapter, which holds this same instance, so rows are added and removed
     * here before notifyDataSetChanged.
     */
    ArrayList<RoomItem> arrObjectItems = new ArrayList<>();

    private int    position;
    private MyBroadcastReceiver myReceiver;

    public static fragRoomHuifang newInstance(int position) {
        fragRoomHuifang f = new fragRoomHuifang();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        position = getArguments().getInt(ARG_POSITION);

        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("com.star.alivc.action.RefreshMainFragment");
        myReceiver = new MyBroadcastReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment instance, not only while its view exists.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, myFilter);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            String sAction = intent.getAction();
            // A matching broadcast reloads from page 1; RefreshData drops it while another request
            // is pending.
            boolean isReq = sAction.equals("com.star.alivc.action.RefreshMainFragment");
            if (isReq) { // 重新刷新
                RefreshData();
            }
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        recoverVariables();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        FrameLayout flFrame = new FrameLayout(getActivity());
        flFrame.setLayoutParams(params);

        // The inflated list is placed inside a full-size FrameLayout, and that frame is what
        // onCreateView returns.
        View v = inflater.inflate(R.layout.frag_list_pull_to, container, false);
        lvList = (PullToRefreshListView) v.findViewById(R.id.lvList);
        actualListView = lvList.getRefreshableView();

        lvList.setScrollingWhileRefreshingEnabled(true);// 设置刷新时ListView是否支持滑动
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                if (position < 1 || position > arrObjectItems.size()) {
                    return;
                }

            }
        });
        lvList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE: // 空闲状态
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL: // 滚动状态
                        break;
                    case SCROLL_STATE_FLING:  // 飞滚状态
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (totalItemCount <= 0) {
                    return;
                }

                // lastItem is one past the last visible index. Example: firstVisibleItem 10,
                // visibleItemCount 6 and totalItemCount 18 give lastItem 16, and 16 + 3 = 19 > 18,
                // so the next page is requested once fewer than three rows remain below the
                // screen.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem + 3 > totalItemCount) {
                    if (!isMore) {
                        return;
                    }

                    // The busy flag keeps the many onScroll calls near the end from sending the
                    // same page twice; only the handler clears it, when the reply arrives.
                    if (getThread_flag()) {
                        return;
                    }

                    setThread_flag(true);
                    // page_no is raised before the call so that the request carries the new page
                    // number as a string.
                    page_no++;

                    CallUtils.replayInfo myCall = RetrofitUtils.createApi(CallUtils.replayInfo.class);
                    RetrofitUtils.Request(mContext, 4, myCall.getCall(myglobal.PHPSESSID, "replay_info", "" + UserDBUtils.getUserDB().getUuid(), UserDBUtils.getUserDB().getUserIdx(), Integer.toString(page_no)), handler);
                }
            }
        });
        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // While another request runs, no new one is sent and the pull spinner is closed
                // through MyUtil.postRefreshComplete.
                if (getThread_flag()) {
                    MyUtil.postRefreshComplete(lvList);
                    return;
                }

                RefreshData();
            }

        });

        //////////////////////  데이터 초기화 여기서 해야 한다.
        adpObjectList = new AdpObjectList(mContext, arrObjectItems);
        // The adapter gets the same arrObjectItems instance, so later replies only need to change
        // this list and notify the adapter.
        lvList.setAdapter(adpObjectList);


        flFrame.addView(v);

        return flFrame;

    }

    public void onResume() {
        super.onResume();

        // Every resume, including the first display and each return from playback or sharing,
        // reloads page 1 and replaces the rows.
        RefreshData();
    }

    public void onClick(View v) {
        // The dialog built by show_Confirm takes this fragment as its click listener, so its
        // confirm and cancel buttons arrive here; confirm sends the delete before closing the
        // dialog.
        if (v.getId() == R.id.btn_confirm_ok) { // yes
            deleteRoom();
            dlg.dismiss();
            return;
        } else if ((v.getId() == R.id.btn_confirm_no)) {    
            dlg.dismiss();
        }
    }

    void RefreshData() {

        // Does nothing while a request is pending, so a refresh during a page load is dropped
        // rather than queued.
        if (getThread_flag()) {
            return;
        }

        setThread_flag(true);
        // With page_no at 1 the handler clears the old rows before adding the reply, so a refresh
        // replaces the list instead of appending to it.
        page_no = 1;

        CallUtils.replayInfo myCall = RetrofitUtils.createApi(CallUtils.replayInfo.class);
        RetrofitUtils.Request(mContext, 4, myCall.getCall(myglobal.PHPSESSID, "replay_info", "" + UserDBUtils.getUserDB().getUuid(), UserDBUtils.getUserDB().getUserIdx(), "1"), handler);
    }

    private void deleteRoom() {

        // Nothing is sent without a selected room id, which only the row delete button sets.
        if (selRoomID.equals("")) {
            return;
        }

        if (getThread_flag()) {
            return;
        }

        setThread_flag(true);

        CallUtils.deleteRoom myCall = RetrofitUtils.createApi(CallUtils.deleteRoom.class);
        RetrofitUtils.Request(mContext, 11, myCall.getCall(myglobal.PHPSESSID, "delete_room", "" + UserDBUtils.getUserDB().getUuid(), UserDBUtils.getUserDB().getUserIdx(), selRoomID), handler);

        // The progress view shown here is hidden by the handler on whatever reply comes back.
        showProgress();
    }

    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // type is matched below against the codes 4 and 11 passed to RetrofitUtils.Request,
            // and state is the result checked by CheckHttpReturn.
            int nType = msg.getData().getInt("type");
            int nState = msg.getData().getInt("state");
            String sMsg = msg.getData().getString("content");

            // These resets run before the result check, so a failed reply also hides progress,
            // clears the busy flag and closes the pull spinner.
            hideProgress();
            setThread_flag(false);
            lvList.onRefreshComplete();

            boolean result = CheckHttpReturn(mContext, nState);
            if (!result) {
                // A failed next page is asked for again on the next scroll, not skipped.
                if (nType == 4 && page_no > 1) {
                    page_no--;
                }
                return;
            }

            switch (nType) {
                case 4: { // ListHui
                    if (nState == 0) {
                        // A page of 8 or more rooms counts as full: a reply of 8 sets isMore and
                        // allows another page on scroll, while a reply of 5 clears it and paging
                        // stops.
                        if (myglobal.arrayRoom2 != null && myglobal.arrayRoom2.size() >= 8) {
                            isMore = true;
                        } else {
                            isMore = false;
                        }

                        if (arrObjectItems == null) {
                            arrObjectItems = new ArrayList<>();
                        }

                        // Page 1 comes from RefreshData, so its reply replaces the rows; every
                        // later page is appended.
                        if (page_no == 1) { // 리프레시된것이라면
                            arrObjectItems.clear();
                        }
                        arrObjectItems.addAll(myglobal.arrayRoom2);
                        // myglobal.arrayRoom2 is emptied after copying so that the next reply's
                        // rows are not mixed with this page's.
                        myglobal.arrayRoom2.clear();
                        adpObjectList.notifyDataSetChanged();
                    }
                    break;
                }
                case 11: { // deleteRoom
                    if (nState == 0) {
                        // If selPosition no longer fits the list, the method returns here, before
                        // the toast.
                        if( selPosition < 0 || selPosition >= arrObjectItems.size()) {
                            return;
                        }

                        // The row is removed by index, not by room id, so this relies on the list
                        // order being unchanged since the delete button was pressed.
                        arrObjectItems.remove(selPosition);
                        adpObjectList.notifyDataSetChanged();
                    }

                    // myglobal.retMsg is shown whether the delete state is 0 or not.
                    Toast.makeText(mContext, myglobal.retMsg, Toast.LENGTH_SHORT).show();

                    break;
                }
                default:
                    break;
            }

        }
    };

    /**
     * Closes the given list's refresh spinner 500 ms later through a new Handler.
     */
    public void postRefreshComplete(final PullToRefreshListView lvList) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lvList.onRefreshComplete();
            }
        }, 500);
    }

    /**
     * Holds one row's child views so that a recycled row skips the findViewById lookups; it is
     * stored as the row view's tag.
     */
    public class ViewHolder {
        LinearLayout lobtnPlay   = null;
        ImageView    ivPhoto     = null;
        TextView     tvRoomID    = null;
        TextView     tvTitle     = null;
        TextView     tvStartDate = null;
        TextView     tvLabel     = null;
        TextView     tvRemainDay = null;
        TextView     tvTime      = null;
        ImageView    ivNeedPay   = null;
        TextView     tvVideoType = null;
        TextView     tvOnline    = null;
        TextView     tvMoney     = null;
        TextView     tvLikes     = null;
        TextView     tvButton    = null;
        LinearLayout loFenxiang  = null;
    }

    /**
     * Adapter over an untyped list whose items getView casts to RoomItem; it keeps the list
     * reference it was given, so changes to arrObjectItems show after notifyDataSetChanged.
     */
    public class AdpObjectList extends BaseAdapter {

        private ArrayList<?> arrListItem;

        public AdpObjectList(Context c, ArrayList<?> objs) {
            arrListItem = objs;
        }

        public int getCount() {
            return arrListItem.size();
        }

        public Object getItem(int position) {
            return arrListItem.get(position);
        }

        public long getItemId(int position) {
            return position; // 선택된 데이터의 위치인덱스값을 반환한다.
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // A row is inflated and its holder built only when no recycled view is offered;
            // otherwise the holder comes back from the view's tag.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.list_item_room1, null);

                viewHolder = new ViewHolder();
                viewHolder.lobtnPlay = (LinearLayout) convertView.findViewById(R.id.lobtnPlay);
                viewHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
                viewHolder.tvRoomID = (TextView) convertView.findViewById(R.id.tvRoomID);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                viewHolder.tvStartDate = (TextView) convertView.findViewById(R.id.tvStartDate);
                viewHolder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
                viewHolder.tvRemainDay = (TextView) convertView.findViewById(R.id.tvRemainDay);
                viewHolder.ivNeedPay = (ImageView) convertView.findViewById(R.id.ivNeedPay);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                viewHolder.tvVideoType = (TextView) convertView.findViewById(R.id.video_tpye);
                viewHolder.tvOnline = (TextView) convertView.findViewById(R.id.tvOnline);
                viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
                viewHolder.tvLikes = (TextView) convertView.findViewById(R.id.tvLikes);
                viewHolder.tvButton = (TextView) convertView.findViewById(R.id.tvButton);
                viewHolder.loFenxiang = (LinearLayout) convertView.findViewById(R.id.loFenxiang);

                convertView.setTag(viewHolder);

                // AutoUtils.autoSize is applied once, when the row is first inflated; recycled
                // rows skip it.
                AutoUtils.autoSize(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            RoomItem item = (RoomItem) arrListItem.get(position);
            if (item != null) {
                // The start time is parsed by MyUtil.getDateFromString and shown with the pattern
                // year-month-day hour:minute.
                SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                viewHolder.tvRoomID.setText(item.roomId);
                viewHolder.tvTitle.setText(item.roomName);
                viewHolder.tvStartDate.setText(simple.format(MyUtil.getDateFromString(item.startTime)));
                // An empty online, reward or like count is shown as "0".
                viewHolder.tvOnline.setText(item.online.equals("") ? "0" : item.online);
                viewHolder.tvMoney.setText(item.rewardMoney.equals("") ? "0" : item.rewardMoney);
                viewHolder.tvLikes.setText(item.likes.equals("") ? "0" : item.likes);
                viewHolder.tvLabel.setText(item.label2_name);
                viewHolder.tvRemainDay.setText(item.recordExpire);

                MyGlideUtil.loadByBurglarproofChain(mContext, item.cover, MyGlideUtil.getRoundedOptions(8), viewHolder.ivPhoto);

                // Type "4" puts the live-replay string in both tvVideoType and tvTime; any other
                // type gets the rehear string in both.
                if ("4".equals(item.type)) {
                    viewHolder.tvVideoType.setText(getResources().getString(R.string.list_item_live_replay));
                    viewHolder.tvTime.setText(getResources().getString(R.string.list_item_live_replay));
                } else {
                    viewHolder.tvVideoType.setText(getResources().getString(R.string.list_item_live_rehear));
                    viewHolder.tvTime.setText(getResources().getString(R.string.list_item_live_rehear));
                }

                // Each needpay value from "0" to "4" picks its own badge drawable.
                if (item.needpay.equals("0")) { // 무료
                    viewHolder.ivNeedPay.setImageDrawable(getResources().getDrawable(R.drawable.text_free));
                } else if (item.needpay.equals("1")) {
                    viewHolder.ivNeedPay.setImageDrawable(getResources().getDrawable(R.drawable.text_member));
                } else if (item.needpay.equals("2")) {
                    viewHolder.ivNeedPay.setImageDrawable(getResources().getDrawable(R.drawable.text_stu));
                } else if (item.needpay.equals("3")) {
                    viewHolder.ivNeedPay.setImageDrawable(getResources().getDrawable(R.drawable.text_pay));
                } else if (item.needpay.equals("4")) {
                    viewHolder.ivNeedPay.setImageDrawable(getResources().getDrawable(R.drawable.text_password));
                }

                //// 開始學習
                viewHolder.lobtnPlay.setTag(Integer.toString(position));
                // Each row button keeps its position as a string tag, rewritten on every bind, so
                // the listener acts on the row the view now shows even after it is recycled.
                viewHolder.lobtnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sTag = (String) v.getTag();
                        int position = MyUtil.getIntFromString(sTag);

                        // The position is checked against the current list size because the list
                        // may have shrunk since this row was bound.
                        if( position < 0 || position >= arrListItem.size() ) {
                            return;
                        }

                        Intent intent = null;

                        RoomItem roomItem = (RoomItem) arrListItem.get(position);

                        // An empty videoURL opens nothing and shows the item's videoTip, or a
                        // default message when videoTip is null.
                        if( roomItem.videoURL.equals("") ) {
                            displayToastShort( (roomItem.videoTip == null) ? getString(R.string.lbl_video_url_error) : roomItem.videoTip);
                            return;
                        }
                        // Type "4" opens LiveVideoActivity and any other type RadioBackedActivity;
                        // both get call_type 17 and the same extras below.
                        if (roomItem.type.equals("4")) { // 라이브 리플레이
                            intent = new Intent(mContext, LiveVideoActivity.class);

                            intent.putExtra("call_type", 17);
                        } else {
                            intent = new Intent(mContext, RadioBackedActivity.class);

                            intent.putExtra("call_type", 17);
                        }

                        intent.putExtra("videoURL", roomItem.videoURL);
                        intent.putExtra("roomId", roomItem.roomId);
                        intent.putExtra("title", roomItem.roomName);
                        intent.putExtra("content", roomItem.summary);
                        intent.putExtra("sel_url", roomItem.rtmpurl);
                        intent.putExtra("img_url", roomItem.cover);
                        intent.putExtra("QRCode", roomItem.QRCode);

                        startActivity(intent);
                    }
                });

                //////// 刪除
                viewHolder.tvButton.setTag(Integer.toString(position));
                viewHolder.tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sTag = (String) v.getTag();

                        // selPosition and selRoomID are kept in the fragment because the dialog's
                        // confirm click later reaches onClick and deleteRoom, which read them.
                        selPosition = MyUtil.getIntFromString(sTag);
                        if( selPosition < 0 || selPosition >= arrListItem.size()) {
                            return;
                        }

                        RoomItem item = (RoomItem) arrListItem.get(selPosition);
                        selRoomID = item.roomId;
                        // Rooms with id "1" or "2" get no dialog, so they cannot be deleted from
                        // this list.
                        if (selRoomID.equals("1") || selRoomID.equals("2")) {
                            return;
                        }

                        dlgType = 51;
                        show_Confirm(getString(R.string.lbl_sure_to_delete));
                    }
                });

                //////// 分享
                viewHolder.loFenxiang.setTag(Integer.toString(position));
                viewHolder.loFenxiang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sTag = (String) v.getTag();
                        int position = MyUtil.getIntFromString(sTag);

                        if( position < 0 || position >= arrListItem.size()) {
                            return;
                        }

                        RoomItem item = (RoomItem) arrListItem.get(position);
                        
                        // Without a QR code the share screen is not opened.
                        if (item.QRCode.equals("")) {
                            displayToastShort(getString(R.string.lbl_url_error_to_share));
                            return;
                        }

                        Intent intent = null;

                        intent = new Intent(mContext, ActionFenxiangActivity.class); //分享激活

                        intent.putExtra("sel_idx", item.roomId);
                        intent.putExtra("sel_url", item.rtmpurl);
                        intent.putExtra("img_url", item.cover);
                        intent.putExtra("title", item.roomName);
                        intent.putExtra("content", item.summary);
                        intent.putExtra("QRCode", item.QRCode);
                        
                        // Request code 421 is what onActivityResult checks before showing the QR
                        // layout.
                        startActivityForResult(intent, 421);
                    }
                });
            }


            return convertView;
        }
    }

    private MyBaseDialog dlg = null;

    /**
     * Any exception while building or showing the dialog is caught and ignored, so no dialog
     * appears and no delete can follow.
     */
    private void show_Confirm(String sMsg) {
        try {
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgConfirm", "", sMsg, this, this);
            dlg.show();
        } catch (Exception e) {
            ;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Leaving the share screen with back returns no intent.
        if (intent == null) {
            return;
        }
        boolean showQRCode = intent.getBooleanExtra("showQRCode", false);
        String sMyId = intent.getStringExtra("selIdx");
        String sUrl = intent.getStringExtra("QRCode");

        // Only the share screen's reply acts: with showQRCode true and both selIdx and QRCode
        // present, the QR layout is shown on the host.
        if (requestCode == 421) {
            if (showQRCode &&
                    (sMyId != null) && (sUrl != null)) {
                // The host activity must be a RoomMainActivity here, or the cast throws
                // ClassCastException.
                RoomMainActivity acty = (RoomMainActivity) getActivity();
                acty.showQRCodeLayout(sMyId, sUrl);
            }
        }

    }
}
