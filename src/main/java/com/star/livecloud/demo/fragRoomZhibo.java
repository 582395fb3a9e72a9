/*
 * Shows the signed-in user's rooms as a pull-to-refresh list, fetched a page at a time through
 * RetrofitUtils, and lets each row play a recording, open settings, start a stream, share, end a
 * live stream or delete the room. Every request goes out with a type number (3 list page, 7 end
 * stream, 11 delete), and the reply comes back to `handler`, which branches on that type. The
 * thread flag lets only one request run at a time. Row buttons store selPosition, selRoomID and
 * dlgType, which the confirm dialog and the reply handler read later. A one-second timer rewrites
 * the time text of the visible rows through the TextView each RoomItem keeps.
 */
package com.star.livecloud.demo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.star.livecloud.activity.LiveRadioActivity;
import com.star.livecloud.activity.LiveVideoActivity;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyBaseFragment;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.RoomItem;
import org.selrivo.net.CallUtils;
import org.selrivo.net.RetrofitUtils;

/**
 * Implements View.OnClickListener so that both dialogs it builds, the start-stream dialog and the
 * confirm dialog, send their button clicks to the single onClick below.
 */
public class fragRoomZhibo extends MyBaseFragment implements View.OnClickListener {
    /**
     * Key of the int argument written by newInstance and read back in onCreate.
     */
    public static final String ARG_POSITION = "position";
    /**
     * Bound to arrObjectItems, the same list object, so changes made in place by the handler
     * appear after notifyDataSetChanged.
     */
    AdpObjectList adpObjectList = null;
    PullToRefreshListView lvList;
    ListView actualListView;
    private int position;
    /**
     * Index of the row whose tvButton1 was pressed last. The reply handler for types 7 and 11
     * removes the row at this index. The other row listeners declare a local variable with the
     * same name, so only tvButton1 writes this field.
     */
    private int selPosition = 0;
    /**
     * 50 means the confirm dialog ends a live stream and 51 means it deletes a room. The tvButton1
     * listener sets it, and onClick reads it when OK is pressed.
     */
    private int dlgType = 0;
    /**
     * Room id used by setLiveComplete and deleteRoom; deleteRoom does nothing while it is empty.
     */
    private String selRoomID = "";
    /**
     * Page number sent to the server, counted from 1. RefreshData resets it to 1, and the scroll
     * listener raises it before asking for the next page.
     */
    int page_no = 1;
    int cur_position = 0;
    boolean refresh_start = false;
    /**
     * True while the last page returned held at least 8 rooms, meaning more pages may exist.
     */
    boolean isMore = false;

    /**
     * Start-stream dialog built by showDialogForWhetherBeginRadio; onClick dismisses it for its
     * cancel and begin views.
     */
    private AlertDialog dialog = null;
    /**
     * The position goes into the arguments bundle rather than a field, because Fragment keeps its
     * arguments when the system recreates it.
     */
    public static fragRoomZhibo newInstance(int position) {
        fragRoomZhibo f = new fragRoomZhibo();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This requires the fragment to have been created through newInstance; otherwise
        // getArguments has no bundle to read.
        position = getArguments().getInt(ARG_POSITION);
    }

    /**
     * Holds RoomItem objects. Page 1 replaces the contents and later pages append to them.
     */
    ArrayList<Object> arrObjectItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recoverVariables();

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout topLayout = new FrameLayout(getActivity());
        topLayout.setLayoutParams(params2);

        View v = inflater.inflate(R.layout.frag_list_pull_to, container, false);
        lvList = (PullToRefreshListView) v.findViewById(R.id.lvList);
        actualListView = lvList.getRefreshableView();
        lvList.setScrollingWhileRefreshingEnabled(true);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 1 || position > arrObjectItems.size()) {
                    return;
                }
            }
        });
        lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Starts loading when the viewport comes within three rows of the end. Example: 16
                // total rows, first visible 10, 4 visible: 10 + 4 + 3 = 17 > 16, so the next page
                // is requested.
                if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount + 3) > totalItemCount) {
                    // The flag check stops a second page request while any request is pending. The
                    // page number rolls back in the handler if the request fails.
                    if (isMore && !getThread_flag()) {
                        setThread_flag(true);
                        page_no++;
                        CallUtils.roomInfo api = RetrofitUtils.createApi(CallUtils.roomInfo.class);
                        // Asks with type 3, and because page_no is above 1 the handler appends the
                        // results instead of clearing the list.
                        RetrofitUtils.Request(mContext, 3, api.getCall(myglobal.PHPSESSID,
                                "room_info", "" + UserDBUtils.getUserDB().getUuid(), UserDBUtils.getUserDB().getUserIdx(), Integer.toString(page_no)), handler);
                    }
                }
            }
        });
        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // While a request is pending, only the pull animation is ended; a new refresh is
                // not started. Otherwise the reply's handler ends the animation itself.
                if (getThread_flag()) {
                    MyUtil.postRefreshComplete(lvList);
                } else {
                    RefreshData();
                }
            }
        });
        // The adapter receives the list itself, not a copy, which is why the handler changes
        // arrObjectItems in place.
        adpObjectList = new AdpObjectList(mContext, arrObjectItems);
        lvList.setAdapter(adpObjectList);

        topLayout.addView(v);
        Message msg1 = Message.obtain();
        msg1.what = 1000;
        // Starts the one-second countdown refresh. Each tick schedules the next one, so the chain
        // of an earlier view of this fragment is removed first.
        timer_handler.removeMessages(1000);
        timer_handler.sendMessageDelayed(msg1, 1000);

        return topLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        RefreshData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llCancleDialog:
            case R.id.tvCancle:
                dialog.dismiss();
                break;
            case R.id.tvBeginLive:
                dialog.dismiss();
                // Reads the stream URL saved under selRmtp by the row click just before it showed
                // this dialog.
                String rtmp = MyUtil.getStringPreferences(mContext, "selRmtp");
                LiveRadioActivity.RequestBuilder requestBuilder = new LiveRadioActivity.RequestBuilder().rtmpUrl(rtmp);
                LiveRadioActivity.startActivity(mContext, requestBuilder);
                break;
            case R.id.btn_confirm_no:
                dlg.dismiss();
                break;
            case R.id.btn_confirm_ok:
                // dlgType was set by the tvButton1 listener when it opened this dialog; any other
                // value only closes the dialog.
                if (dlgType == 50) {
                    setLiveComplete(); //현장스트리밍중지
                } else if (dlgType == 51) {
                    deleteRoom(); //강의실삭제
                }
                dlg.dismiss();
                break;
        }
    }

    /**
     * Resetting page_no to 1 makes the handler clear the list before adding the reply's rooms, so
     * a refresh replaces the rows and does not append to them.
     */
    void RefreshData() {
        if (getThread_flag()) return;
        setThread_flag(true);
        page_no = 1;
        CallUtils.roomInfo api = RetrofitUtils.createApi(CallUtils.roomInfo.class);
        RetrofitUtils.Request(mContext, 3, api.getCall(myglobal.PHPSESSID,
                "room_info", "" + UserDBUtils.getUserDB().getUuid(), UserDBUtils.getUserDB().getUserIdx(), "1"), handler);
    }

    /**
     * Sends a "live" request for selRoomID with type 7. The progress view shown here is hidden by
     * the handler when the reply arrives.
     */
    private void setLiveComplete() { ///현장스트리밍종료
        if (getThread_flag()) return;
        setThread_flag(true);
        CallUtils.live api = RetrofitUtils.createApi(CallUtils.live.class);
        RetrofitUtils.Request(mContext, 7, api.getCall(myglobal.PHPSESSID,
                "live", "" + UserDBUtils.getUserDB().getUuid(), UserDBUtils.getUserDB().getUserIdx(), selRoomID, "0", "1", "", ""), handler);
        showProgress();
    }

    /**
     * Sends a "delete_room" request with type 11. It returns early if no room was chosen or
     * another request is pending.
     */
    private void deleteRoom() { /// 강의실삭제
        if (selRoomID.equals("")) return;
        if (getThread_flag()) return;
        setThread_flag(true);
        CallUtils.deleteRoom api = RetrofitUtils.createApi(CallUtils.deleteRoom.class);
        RetrofitUtils.Request(mContext, 11, api.getCall(myglobal.PHPSESSID,
                "delete_room", "" + UserDBUtils.getUserDB().getUuid(), UserDBUtils.getUserDB().getUserIdx(), selRoomID), handler);
        showProgress();
    }


    /**
     * Receives the replies of every request sent here. It reads type, state and extraArrList from
     * the message bundle. Before looking at the result it clears the thread flag, hides progress
     * and ends the pull animation, so a failed reply cannot leave the list locked or spinning.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int type = msg.getData().getInt("type");
            int result = msg.getData().getInt("state");
            ArrayList extraArrList = msg.getData().getParcelableArrayList("extraArrList");

            setThread_flag(false);
            hideProgress();
            lvList.onRefreshComplete();
            // CheckHttpReturn decides whether the reply can be used. When it fails, nothing below
            // runs for any type.
            if (!CheckHttpReturn(mContext, result)) {
                // A failed next page is asked for again on the next scroll, not skipped.
                if (type == 3 && page_no > 1) page_no--;
                return;
            }

            switch (type) {
                case 3: //room_info data
                    if (result == 0) {
                        // Fewer than 8 rooms marks the last page. Example: page 1 with 8 rooms
                        // sets isMore, so scrolling asks for page 2; if page 2 has 3 rooms, isMore
                        // becomes false and scrolling stops asking.
                        if (extraArrList == null || extraArrList.size() < 8)
                            isMore = false;
                        else isMore = true;
                        if (arrObjectItems == null) arrObjectItems = new ArrayList<>();
                        // Only page 1 clears the list; every later page is appended after the
                        // rooms already shown.
                        if(page_no == 1) arrObjectItems.clear();
                        if (extraArrList != null) {
                            arrObjectItems.addAll(extraArrList);
                            // The reply list is emptied once its rooms have been copied into
                            // arrObjectItems.
                            extraArrList.clear();
                        }
                        adpObjectList.notifyDataSetChanged();
                    }
                    break;
                case 7: //현장스트리밍중지
                    if (result == 0) {
                        // The list may have been reloaded or shortened between the button press
                        // and this reply, so the index is checked before removal. Removal goes by
                        // index, not by room id.
                        if (selPosition < 0 || selPosition >= arrObjectItems.size()) {
                            return;
                        }
                        arrObjectItems.remove(selPosition);
                        adpObjectList.notifyDataSetChanged();
                        // After a stream ends, a local broadcast with this action is sent in
                        // addition to removing the row.
                        Intent intent = new Intent("com.star.alivc.action.RefreshMainFragment");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                    // The server message is shown whether or not result was 0, as long as
                    // CheckHttpReturn accepted the reply.
                    Toast.makeText(mContext, myglobal.retMsg, Toast.LENGTH_SHORT).show();
                    break;
                case 11: //강의실삭제
                    if (result == 0) {
                        if (selPosition < 0 || selPosition >= arrObjectItems.size()) {
                            return;
                        }
                        arrObjectItems.remove(selPosition);
                        adpObjectList.notifyDataSetChanged();
                    }
                    Toast.makeText(mContext, myglobal.retMsg, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private MyBaseDialog dlg = null;

    /**
     * Passes this fragment as both click listeners, so the dialog's OK and cancel buttons arrive
     * in onClick. Any exception while building or showing the dialog is dropped, and then no
     * dialog appears.
     */
    private void show_Confirm(String str) {
        try {
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgConfirm", "", str, this, this);
            dlg.show();
        } catch (Exception e) {

        }
    }


    @SuppressLint("HandlerLeak")
    private Handler timer_handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                if (!isAdded()) return;
                refreshTime();
                Message msg1 = Message.obtain();
                msg1.what = 1000;
                timer_handler.sendMessageDelayed(msg1, 1000);
            }
        }
    };

    /**
     * Caches the views of one inflated row in the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    public class ViewHolder {
        LinearLayout lobtnRoom = null;
        ImageView ivPhoto = null;
        ImageView ivVideoPlay = null;
        TextView tvRoomID = null;
        TextView tvTitle = null;
        TextView tvStartDate = null;
        TextView tvTime = null;
        TextView tvStatus = null;
        TextView tvLabel = null;
        ImageView ivNeedPay = null;
        TextView tvVideoType = null;
        TextView tvOnline = null;
        TextView tvMoney = null;
        TextView tvLikes = null;
        TextView tvButton1 = null;
        TextView tvButton2 = null;
        LinearLayout loFenxiang = null;
    }

    /**
     * Adapter over the shared room list. getItemId returns the position itself.
     */
    public class AdpObjectList extends BaseAdapter {
        private ArrayList<?> arrListItem;

        public AdpObjectList(Context context, ArrayList<?> arrListItem) {
            this.arrListItem = arrListItem;
        }

        public int getCount() {
            return this.arrListItem.size();
        }

        public Object getItem(int position) {
            return this.arrListItem.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            // A new row is inflated, its views are looked up and AutoUtils sizing is applied only
            // when there is no recycled view to reuse.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_item_room, null);
                holder = new ViewHolder();
                holder.lobtnRoom = (LinearLayout) v.findViewById(R.id.lobtnRoom);
                holder.ivPhoto = (ImageView) v.findViewById(R.id.ivPhoto);
                holder.ivVideoPlay = (ImageView) v.findViewById(R.id.ivVideoPlay);
                holder.tvRoomID = (TextView) v.findViewById(R.id.tvRoomID);
                holder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                holder.tvStartDate = (TextView) v.findViewById(R.id.tvStartDate);
                holder.tvTime = (TextView) v.findViewById(R.id.tvTime);
                holder.tvStatus = (TextView) v.findViewById(R.id.tvStatus);
                holder.tvLabel = (TextView) v.findViewById(R.id.tvLabel);
                holder.ivNeedPay = (ImageView) v.findViewById(R.id.ivNeedPay);
                holder.tvVideoType = (TextView) v.findViewById(R.id.video_tpye);
                holder.tvOnline = (TextView) v.findViewById(R.id.tvOnline);
                holder.tvMoney = (TextView) v.findViewById(R.id.tvMoney);
                holder.tvLikes = (TextView) v.findViewById(R.id.tvLikes);
                holder.tvButton1 = (TextView) v.findViewById(R.id.tvButton1);
                holder.tvButton2 = (TextView) v.findViewById(R.id.tvButton2);
                holder.loFenxiang = (LinearLayout) v.findViewById(R.id.loFenxiang);

                v.setTag(holder);

                AutoUtils.autoSize(v);
            } else holder = (ViewHolder) v.getTag();

            // Every element is cast to RoomItem, which holds because the handler fills the list
            // only from reply lists.
            RoomItem roomItem = (RoomItem) arrListItem.get(position);
            if (roomItem != null) {
                SimpleDateFormat vSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                holder.tvRoomID.setText(roomItem.roomId);
                holder.tvTitle.setText(roomItem.roomName);
                // startTime is parsed into a Date and shown again with minute precision.
                holder.tvStartDate.setText(vSdf.format(MyUtil.getDateFromString(roomItem.startTime)));
                // An empty count from the server is shown as "0"; the same holds for money and
                // likes below.
                holder.tvOnline.setText(roomItem.online.equals("") ? "0" : roomItem.online);
                holder.tvMoney.setText(roomItem.rewardMoney.equals("") ? "0" : roomItem.rewardMoney);
                holder.tvLikes.setText(roomItem.likes.equals("") ? "0" : roomItem.likes);
                holder.tvLabel.setText(roomItem.label2_name);
                // Ties this row's current TextView to the item so refreshTime can rewrite it each
                // second. refreshTime visits only visible positions, and getView has bound each of
                // them to its current view.
                roomItem.setTvTime(holder.tvTime);

                // Type "2" gets the video label. Every other type gets the other label, and the
                // row click below uses the same split.
                if ("2".equals(roomItem.type)) {
                    holder.tvVideoType.setText(getResources().getString(R.string.list_item_live_video_play));
                } else {
                    holder.tvVideoType.setText(getResources().getString(R.string.list_item_live_diantai_play));
                }

                // needpay codes "0" to "4" each choose a badge. Any other value sets no image, so
                // a recycled row keeps the badge it showed before.
                if (roomItem.needpay.equals("0"))
                    holder.ivNeedPay.setImageDrawable(getResources().getDrawable(R.drawable.text_free));
                else if (roomItem.needpay.equals("1"))
                    holder.ivNeedPay.setImageDrawable(getResources().getDrawable(R.drawable.text_member));
                else if (roomItem.needpay.equals("2"))
                    holder.ivNeedPay.setImageDrawable(getResources().getDrawable(R.drawable.text_stu));
                else if (roomItem.needpay.equals("3"))
                    holder.ivNeedPay.setImageDrawable(getResources().getDrawable(R.drawable.text_pay));
                else if (roomItem.needpay.equals("4"))
                    holder.ivNeedPay.setImageDrawable(getResources().getDrawable(R.drawable.text_password));

                // Status "1" shows elapsed time and an end button. "2" clears the status and time
                // and shows the play icon with a delete button. "5" and "6" show an end button,
                // and refreshTime fills their time text. Any other status shows a delete button
                // and a countdown filled by refreshTime.
                if (roomItem.status.equals("1")) {
                    holder.tvStatus.setText(getString(R.string.list_item_live_already_begin));
                    holder.tvStatus.setTextColor(Color.parseColor("#41d387"));
                    // startTime carries only minutes, so ":00" is appended to match the seconds
                    // format of the current time it is compared with.
                    String time_text = MyUtil.getTimeDifference(roomItem.startTime + ":00", MyUtil.getCurFormattedDate("yyyy-MM-dd HH:mm:ss"));
                    holder.tvTime.setText(time_text);
                    holder.tvTime.setTextColor(Color.parseColor("#41d387"));
                    holder.tvButton1.setText(getString(R.string.list_item_live_end));
                    holder.tvButton1.setTextColor(Color.parseColor("#333333"));
                    holder.ivVideoPlay.setVisibility(View.GONE);
                } else if (roomItem.status.equals("2")) {
                    holder.tvStatus.setText("");
                    holder.tvStatus.setTextColor(Color.parseColor("#ffffff"));
                    holder.tvTime.setText("");
                    holder.tvTime.setTextColor(Color.parseColor("#ffffff"));
                    holder.tvButton1.setText(getString(R.string.list_item_live_delete));
                    holder.tvButton1.setTextColor(Color.parseColor("#333333"));
                    holder.ivVideoPlay.setVisibility(View.VISIBLE);
                } else if (roomItem.status.equals("5") || roomItem.status.equals("6")) {
                    holder.tvStatus.setText(getString(R.string.list_item_live_already_begin));
                    holder.tvStatus.setTextColor(Color.parseColor("#41d387"));
                    holder.tvTime.setTextColor(Color.parseColor("#41d387"));
                    holder.tvButton1.setText(getString(R.string.list_item_live_end));
                    holder.tvButton1.setTextColor(Color.parseColor("#333333"));
                    holder.ivVideoPlay.setVisibility(View.GONE);
                } else {
                    holder.tvStatus.setText(getString(R.string.list_item_live_ready_to_begin));
                    holder.tvStatus.setTextColor(Color.parseColor("#ffffff"));
                    holder.tvTime.setTextColor(Color.parseColor("#ffffff"));
                    holder.tvButton1.setText(getString(R.string.list_item_live_delete));
                    holder.tvButton1.setTextColor(Color.parseColor("#333333"));
                    holder.ivVideoPlay.setVisibility(View.GONE);
                }

                // Loads the cover image with rounded corners of radius 8.
                MyGlideUtil.loadByBurglarproofChain(mContext, roomItem.cover, MyGlideUtil.getRoundedOptions(8), holder.ivPhoto);

                // The row index is stored as a string tag, and each listener reads it at click
                // time. The listeners are set again on every bind, so a recycled view always
                // points to its current position.
                holder.lobtnRoom.setTag(Integer.toString(position));
                holder.lobtnRoom.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // This local variable hides the field of the same name, so opening a room
                        // leaves the field's selected row unchanged.
                        int selPosition = MyUtil.getIntFromString((String) v.getTag());
                        if (selPosition < 0 || selPosition >= arrListItem.size()) {
                            return;
                        }
                        RoomItem roomItem = (RoomItem) arrListItem.get(selPosition);
                        // Status "2" opens the recording in LiveVideoActivity, and a recording
                        // with an empty videoURL shows an error toast instead.
                        if(roomItem.status.equals("2")) {
                            if(roomItem.videoURL.equals("")) {
                                displayToastShort(getString(R.string.lbl_url_error_to_share));
                                return;
                            }
                            Intent intent = new Intent(mContext, LiveVideoActivity.class);
                            intent.putExtra("videoURL", roomItem.videoURL);
                            intent.putExtra("roomId", roomItem.roomId);
                            intent.putExtra("title", roomItem.roomName);
                            intent.putExtra("content", roomItem.summary);
                            intent.putExtra("sel_url", roomItem.rtmpurl);
                            intent.putExtra("img_url", roomItem.cover);
                            intent.putExtra("QRCode", roomItem.QRCode);
                            startActivity(intent);
                        }else {
                            // A video room opens its parameter screen. The screenType extra is
                            // sent as a boolean that is true when the stored value is "0".
                            if (roomItem.type.equals("2")) { //视频直播
                                Intent intent = new Intent(mContext, RoomSetParamActivity.class);
                                intent.putExtra("live_id", roomItem.roomId);
                                intent.putExtra("rtmpurl", roomItem.rtmpurl);
                                intent.putExtra("QRcode", roomItem.QRCode);
                                intent.putExtra("title", roomItem.roomName);
                                intent.putExtra("content", roomItem.summary);
                                intent.putExtra("img_url", roomItem.cover);
                                intent.putExtra("status", roomItem.status);
                                intent.putExtra("screenType", roomItem.screenType.equals("0"));
                                startActivity(intent);
                            } else { //现场直播
                                // Saves the room's data to preferences before any dialog opens,
                                // because onClick later reads selRmtp from there when the user
                                // confirms.
                                MyUtil.putStringPreferences(mContext, "selQRCode", roomItem.QRCode);
                                MyUtil.putStringPreferences(mContext, "selLiveID", roomItem.roomId);
                                MyUtil.putStringPreferences(mContext, "selTitle", roomItem.roomName);
                                MyUtil.putStringPreferences(mContext, "selContent", roomItem.summary);
                                MyUtil.putStringPreferences(mContext, "selRmtp", roomItem.rtmpurl);
                                MyUtil.putStringPreferences(mContext, "selImgURL", roomItem.cover);
                                MyUtil.putStringPreferences(mContext, "isRecord", "1");
                                // When compareTime returns false the user is asked first through
                                // the start-stream dialog; otherwise streaming starts at once with
                                // the saved URL.
                                if (!MyUtil.compareTime(roomItem.startTime, MyUtil.getCurrentDate())) {
                                    showDialogForWhetherBeginRadio();
                                } else {
                                    String rtmp = MyUtil.getStringPreferences(mContext, "selRmtp");
                                    LiveRadioActivity.RequestBuilder requestBuilder = new LiveRadioActivity.RequestBuilder().rtmpUrl(rtmp);
                                    LiveRadioActivity.startActivity(mContext, requestBuilder);
                                }
                            }
                        }
                    }
                });

                holder.tvButton1.setTag(Integer.toString(position));
                holder.tvButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the other row listeners, this one writes the field, so the reply
                        // handler can remove this row after the confirmed request succeeds.
                        selPosition = MyUtil.getIntFromString((String) v.getTag());
                        if (selPosition < 0 || selPosition >= arrListItem.size()) {
                            return;
                        }
                        RoomItem roomItem = (RoomItem) arrListItem.get(selPosition);
                        selRoomID = roomItem.roomId;
                        // Rooms whose id is "1" or "2" open no dialog.
                        if (selRoomID.equals("1") || selRoomID.equals("2")) return;
                        // Statuses "1", "5" and "6" ask to end the stream (dlgType 50); every
                        // other status asks to delete the room (dlgType 51).
                        if (roomItem.status.equals("1") || roomItem.status.equals("5") || roomItem.status.equals("6")) { //开播
                            dlgType = 50;
                            show_Confirm(getString(R.string.list_item_live_whether_to_end));
                        } else { //未开始
                            dlgType = 51;
                            show_Confirm(getString(R.string.lbl_sure_to_delete));
                        }
                    }
                });
                holder.tvButton2.setTag(Integer.toString(position));
                holder.tvButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int selPosition = MyUtil.getIntFromString((String) v.getTag());
                        if (selPosition < 0 || selPosition >= arrListItem.size()) {
                            return;
                        }
                        RoomItem roomItem = (RoomItem) arrListItem.get(selPosition);
                        // Opens the room's edit screen with callType 17. selMode is needpay parsed
                        // as an int, and playType is "0" for type "2" and "1" for every other
                        // type.
                        Intent intent = new Intent(mContext, RoomSetInfoActivity.class);
                        intent.putExtra("callType", 17);
                        intent.putExtra("roomId", roomItem.roomId);
                        intent.putExtra("title", roomItem.roomName);
                        intent.putExtra("summary", roomItem.summary);
                        intent.putExtra("label1", roomItem.label1);
                        intent.putExtra("label2", roomItem.label2);
                        intent.putExtra("fenlei", roomItem.label1_name + " " + roomItem.label2_name);
                        intent.putExtra("selMode", MyUtil.getIntFromString(roomItem.needpay));
                        intent.putExtra("startTime", roomItem.startTime);
                        intent.putExtra("screenType", roomItem.screenType);
                        intent.putExtra("extra", roomItem.extra);
                        intent.putExtra("cover", roomItem.cover);
                        intent.putExtra("playType", (roomItem.type.equals("2") ? "0" : "1"));
                        startActivity(intent);

                    }
                });
                holder.loFenxiang.setTag(Integer.toString(position));
                holder.loFenxiang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int selPosition = MyUtil.getIntFromString((String) v.getTag());
                        if (selPosition < 0 || selPosition >= arrListItem.size()) {
                            return;
                        }
                        RoomItem roomItem = (RoomItem) arrListItem.get(selPosition);
                        // Sharing needs a QR code, otherwise an error toast is shown. Request code
                        // 421 is the one onActivityResult checks for.
                        if (roomItem.QRCode.equals("")) {
                            displayToastShort(getString(R.string.lbl_url_error_to_share));
                            return;
                        }
                        Intent intent = new Intent(mContext, ActionFenxiangActivity.class);
                        intent.putExtra("sel_idx", roomItem.roomId);
                        intent.putExtra("title", roomItem.roomName);
                        intent.putExtra("content", roomItem.summary);
                        intent.putExtra("sel_url", roomItem.rtmpurl);
                        intent.putExtra("img_url", roomItem.cover);
                        intent.putExtra("QRCode", roomItem.QRCode);
                        startActivityForResult(intent, 421);
                    }
                });
            }

            return v;
        }
    }


    /**
     * List view position p shows room p-1, so the loop shifts by one. Example: visible list
     * positions 1 to 5 give i from 0 to 4, which are rooms 0 to 4.
     */
    private void refreshTime() {
        if (actualListView == null) return;
        int startPos = actualListView.getFirstVisiblePosition() - 1;
        int endPos = actualListView.getLastVisiblePosition();
        for (int i = startPos; i < endPos; i++) {
            if (i < 0 || i >= arrObjectItems.size()) continue;
            RoomItem roomItem = (RoomItem) arrObjectItems.get(i);
            TextView tvTime = roomItem.getTvTime();
            // The first visible room without a bound TextView ends the whole pass, not only that
            // room.
            if(tvTime == null) return;
            Date curDate = new Date();
            if(roomItem.status.equals("2")) {
                tvTime.setText("");
            }else if(roomItem.status.equals("5") || roomItem.status.equals("6")) {
                tvTime.setText(getString(R.string.list_item_suspended));
            }else if(roomItem.status.equals("1")) {
                // A live room shows its elapsed time, as getView sets it.
                tvTime.setText(MyUtil.getTimeDifference(roomItem.startTime + ":00", MyUtil.getCurFormattedDate("yyyy-MM-dd HH:mm:ss")));
            }else{
                // Seconds left until the room starts. A start time already in the past leaves
                // every part at zero, which shows "00:00:00".
                long totalSecond = MyUtil.secondsBetween(curDate, MyUtil.getDateFromString(roomItem.startTime));
                long day = 0, hour = 0, min = 0, sec = 0;
                if (totalSecond > 0) {
                    // Example: 3725 seconds gives day 0, hour 1, min 2, sec 5, so the label shows
                    // "01:02:05". 90000 seconds gives day 1, so the start time text is shown
                    // instead.
                    day = totalSecond / (3600 * 24);
                    hour = totalSecond % (3600 * 24) / 3600;
                    min = totalSecond % 3600 / 60;
                    sec = totalSecond % 60;
                }
                String time_text;
                if(day > 0) time_text = roomItem.startTime;
                else if (hour > 0)
                    time_text = String.format("%02d", hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec);
                else if (min > 0)
                    time_text = "00:" + String.format("%02d", min) + ":" + String.format("%02d", sec);
                else time_text = "00:00:" + String.format("%02d", sec);
                tvTime.setText(time_text + " " + getString(R.string.list_item_begin_after));
            }
        }
    }

    /**
     * Its three clickable views all route to onClick, and the dialog is kept in a field so onClick
     * can dismiss it.
     */
    private void showDialogForWhetherBeginRadio() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_whether_start_radio, null);

        mView.findViewById(R.id.llCancleDialog).setOnClickListener(this);
        mView.findViewById(R.id.tvBeginLive).setOnClickListener(this);
        mView.findViewById(R.id.tvCancle).setOnClickListener(this);
        builder.setView(mView);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Ends the pull animation 500 ms later through a Handler bound to the calling thread's looper.
     */
    public void postRefreshComplete(final PullToRefreshListView lvList) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lvList.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // cancelled activities return no data
        if (data == null) return;
        // The extras are read before the request code is checked, but they are used only for code
        // 421, the share screen.
        boolean showQRCode = data.getBooleanExtra("showQRCode", false);
        String selCode = data.getStringExtra("selIdx");
        String QRCode = data.getStringExtra("QRCode");
        if (requestCode == 421) {
            // Both strings must be present. Showing the QR layout requires the host activity to be
            // a RoomMainActivity, because the code casts to it.
            if (showQRCode && selCode != null && QRCode != null) {
                ((RoomMainActivity)getActivity()).showQRCodeLayout(selCode, QRCode);
            }
        }
    }
}
