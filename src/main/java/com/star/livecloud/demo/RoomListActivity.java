/*
 * Shows the signed-in user's live rooms in a pull-to-refresh list and pages more in as the user
 * scrolls. Each row can be edited, started or continued, ended, deleted, replayed or shared. Most
 * requests go out through RetrofitUtils with a numeric type, and their replies come back to one
 * Handler, which switches on that type to replace or append a page, drop a deleted row or log out;
 * ending a live goes through OkUtil with its own callback instead. A busy flag from the base
 * activity is set before each request and cleared when its reply lands, so these requests do not
 * overlap. A second Handler ticks every second to rewrite the countdown of visible rows that have
 * not ended. Confirm-dialog choices return through onClick, using dlgType, selPosition and
 * selRoomID set by the row button.
 */
package com.star.livecloud.demo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveVideoActivity;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.RoomItem;
import org.selrivo.net.CallUtils;
import org.selrivo.net.RetrofitUtils;

/**
 * Serves as the click listener both for the header buttons and for both buttons of the confirm
 * dialog that show_Confirm builds.
 */
public class RoomListActivity extends MyBaseActivity implements View.OnClickListener {
    private ImageView ivTouxiang;
    private PullToRefreshListView lvList;
    private ListView actualListView;
    private AdpObjectList adpObjectList = null;
    /**
     * Backing list, shared by reference with the adapter and with the ticker; its rows are
     * RoomItem objects even though the type is Object, and each is cast back on use.
     */
    ArrayList<Object> arrObjectItems = new ArrayList<Object>();
    /**
     * Last page requested: reset to 1 by getListData, raised by the scroll listener, and lowered
     * again by the handler when that page fails.
     */
    private int page_no = 1;
    /**
     * True when the last page held 8 or more rooms; that is the only case in which scrolling asks
     * for another page.
     */
    private boolean isMore = false;

    /**
     * Data index of the row a confirm action applies to; the handler and setLiveComplete check it
     * against the list size before using it.
     */
    private int selPosition = 0;
    /**
     * Which action the dialog's OK runs, TYPE_LIVE_COMPLETE or TYPE_LIVE_DELETE; the row's first
     * button sets it.
     */
    private int dlgType = 0;
    /**
     * Room id captured together with selPosition; deleteRoom does nothing while it is empty.
     */
    private String selRoomID = "";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int mType = msg.getData().getInt("type");
            int ret = msg.getData().getInt("state");
            String info = msg.getData().getString("extraInfo");
            ArrayList<?> arr = msg.getData().getParcelableArrayList("extraArrList");

            // These run before any check, so the spinner, the busy flag and the pull animation are
            // released on success and failure alike.
            hideProgress();
            setThread_flag(false);
            lvList.onRefreshComplete();
            if (!CheckHttpReturn(mContext, ret)) {
                // A failed next page is asked for again on the next scroll, not skipped.
                if (mType == 3 && page_no > 1)
                    page_no--;
                return;
            }

            // The types match those passed to RetrofitUtils.Request: 2 is logout, 3 is a room page
            // and 11 is delete; 7 marks the selected row as ended.
            switch (mType) {
                case 2:
                    if (ret == 0) {
                        logout();
                    }
                    break;

                case 3:
                    if (ret == 0) {
                        // A full page means more may follow, so 8 rows sets isMore, while 5 rows
                        // clears it and the scroll listener stops asking.
                        if (arr != null && arr.size() >= 8) {
                            isMore = true;
                        } else {
                            isMore = false;
                        }
                        if (arrObjectItems == null)
                            arrObjectItems = new ArrayList<Object>();
                        // Page 1 replaces the list, as on resume or pull-down; later pages append
                        // to it.
                        if (page_no == 1)
                            arrObjectItems.clear();
                        if (arr != null)
                            arrObjectItems.addAll(arr);
                        updateAdapter();
                        // The rows are already held by arrObjectItems, so clearing the received
                        // list leaves them in place.
                        if (arr != null)
                            arr.clear();
                    }
                    break;

                case 11:
                    if (ret == 0) {
                        // An out-of-range index returns before the toast, so no message shows in
                        // that case.
                        if (selPosition < 0 || selPosition >= arrObjectItems.size())
                            return;
                        arrObjectItems.remove(selPosition);
                        updateAdapter();
                    }
                    Toast.makeText(mContext, myglobal.retMsg, Toast.LENGTH_SHORT).show();
                    break;

                case 7:
                    if (ret == 0) {
                        if (selPosition < 0 || selPosition >= arrObjectItems.size())
                            return;
                        final RoomItem item = (RoomItem) (arrObjectItems.get(selPosition));
                        // Status "2" is treated as ended throughout: the row switches to the
                        // replay layout and the ticker blanks its time.
                        item.status = "2";
                        updateAdapter();
                    }
                    Toast.makeText(mContext, myglobal.retMsg, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_room);

        InitView();

        // Starts the one-second countdown loop; timer_handler re-posts the message after each
        // tick.
        Message message = Message.obtain();
        message.what = 1000;
        timer_handler.sendMessageDelayed(message, 1000); // 1 seconds later.
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads page 1 each time the screen returns, so rooms created or edited on other screens
        // appear; the load is skipped while another request holds the busy flag.
        getListData();
    }

    @Override
    protected void onDestroy() {
        // Ends the countdown ticker, which would otherwise keep this screen alive.
        timer_handler.removeMessages(1000);
        super.onDestroy();
    }

    private void InitView() {
        // The shared title bar hides its back arrow and shows the user icon and a logout text
        // button; the title is the user name, or the unknown-name label when that is empty.
        ivTouxiang = (ImageView) findViewById(R.id.ivMark);
        findViewById(R.id.ivReturn).setVisibility(View.GONE);
        ivTouxiang.setVisibility(View.VISIBLE);
        MyGlideUtil.loadByBurglarproofChain(mContext, UserDBUtils.getUserDB().getUserIcon(),
                MyGlideUtil.getHeadOptions(), ivTouxiang);
        findViewById(R.id.loOption).setOnClickListener(this);
        TextView btnOption = (TextView) findViewById(R.id.btnOption);
        btnOption.setVisibility(View.VISIBLE);
        btnOption.setText(getString(R.string.activity_setting_logout1));

        ((TextView) findViewById(R.id.tvTitle)).setText(UserDBUtils.getUserDB().getUserName()
                .toString().equals("") ? getString(R.string.lbl_unknow_name) : UserDBUtils.getUserDB()
                .getUserName().toString());

        findViewById(R.id.lobtnCreate).setOnClickListener(this);


        lvList = (PullToRefreshListView) findViewById(R.id.lvList);
        // actualListView is the inner ListView: the adapter sits on it, and the ticker reads its
        // visible range.
        actualListView = lvList.getRefreshableView();
        lvList.setScrollingWhileRefreshingEnabled(true);
        adpObjectList = new AdpObjectList(this, arrObjectItems);
        actualListView.setAdapter(adpObjectList);

        actualListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // List positions run one ahead of data indices, so 1 is subtracted; the
                        // tap only records the row and starts nothing.
                        selPosition = position - 1;
                        if (selPosition < 0 || selPosition >= arrObjectItems.size())
                            return;
                    }
                });

        lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Loads the next page once the last visible row is within three rows of the end:
                // with first 10, visible 6 and 18 rows in total, 10 + 6 + 3 = 19 > 18. isMore
                // being false stops this after a short page.
                if (firstVisibleItem + visibleItemCount + 3 > totalItemCount && isMore == true) {
                    // The busy flag keeps repeated scroll events from requesting the same page
                    // twice.
                    if (getThread_flag())
                        return;
                    setThread_flag(true);
                    // page_no is raised before the request, so the handler sees a page above 1 and
                    // appends.
                    page_no = page_no + 1;
                    CallUtils.roomInfo api = RetrofitUtils.createApi(CallUtils.roomInfo.class);
                    RetrofitUtils.Request(mContext, 3, api.getCall(myglobal.PHPSESSID, "room_info", "" + UserDBUtils.getUserDB().getUuid(), UserDBUtils.getUserDB().getUserIdx(), Integer.toString(page_no)), handler);
                }
            }
        });

        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // While another request holds the busy flag, the refresh is skipped and lvList is
                // passed to MyUtil.postRefreshComplete instead.
                if (!getThread_flag()) {
                    getListData();
                } else {
                    MyUtil.postRefreshComplete(lvList);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.loOption:
                logoutApp();
                break;
            case R.id.lobtnCreate:
                startActivity(new Intent(mContext, RoomSetDirectActivity.class));
                break;
            // Both dialog buttons arrive here because show_Confirm passes this activity as their
            // listener.
            case R.id.btn_confirm_no:
                dlg.dismiss();
                break;
            case R.id.btn_confirm_ok:

                // dlgType was set by the row button that opened this dialog.
                if (dlgType == TYPE_LIVE_COMPLETE) {
                    setLiveComplete();
                } else if (dlgType == TYPE_LIVE_DELETE) {
                    deleteRoom();
                }
                // The dialog closes whether or not the chosen action started, for example when the
                // busy flag made it return early.
                dlg.dismiss();
                break;
        }
    }

    /**
     * Sends logout as type 2; the handler calls logout() only when the state is 0.
     */
    private void logoutApp() {
        if (getThread_flag())
            return;
        setThread_flag(true);

        CallUtils.logout api = RetrofitUtils.createApi(CallUtils.logout.class);
        RetrofitUtils.Request(mContext, 2, api.getCall(myglobal.PHPSESSID, "logout", "" + UserDBUtils.getUserDB().getUuid(), UserDBUtils.getUserDB().getUserIdx()), handler);
        showProgress();
    }

    /**
     * Always restarts from page 1; the handler then clears the list before adding the reply.
     */
    private void getListData() {
        if (getThread_flag())
            return;
        setThread_flag(true);
        page_no = 1;
        CallUtils.roomInfo api = RetrofitUtils.createApi(CallUtils.roomInfo.class);
        RetrofitUtils.Request(mContext, 3, api.getCall(myglobal.PHPSESSID, "room_info", "" + UserDBUtils.getUserDB().getUuid(), UserDBUtils.getUserDB().getUserIdx(), "1"), handler);
        showProgress();
    }

    /**
     * Ends the selected live through OkUtil rather than through the handler; the reply is checked
     * in the callback below.
     */
    private void setLiveComplete() {
        if (getThread_flag())
            return;
        setThread_flag(true);
        showProgress();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.LIVE);
                params.put("uuid", UserDBUtils.getUserDB().getUuid());
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("live_id", selRoomID);
                params.put("play_type", 0);
                params.put("is_record", 1);
            }
        }, new JsonCallback<ResponseBean>() {

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                ResponseBean bean = response.body();
                // Only errcode 1 counts as success. A missing body shows the generic error text;
                // any other reply shows the server's msg.
                if (bean == null || bean.errcode != 1) {
                    displayToastShort(bean == null ? getString(R.string.alert_return_error) : bean.msg);
                    return;
                }
                // On success the row is flipped to status "2" in place instead of reloading the
                // list.
                if (selPosition >= 0 && selPosition < arrObjectItems.size()) {
                    final RoomItem item = (RoomItem) (arrObjectItems.get(selPosition));
                    item.status = "2";
                    updateAdapter();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                setThread_flag(false);
                hideProgress();
            }
        });

    }

    /**
     * Deletes selRoomID as type 11; the handler removes the row at selPosition when the state is
     * 0.
     */
    private void deleteRoom() {
        if (selRoomID.equals(""))
            return;
        if (getThread_flag())
            return;
        setThread_flag(true);

        CallUtils.deleteRoom api = RetrofitUtils.createApi(CallUtils.deleteRoom.class);
        RetrofitUtils.Request(mContext, 11, api.getCall(myglobal.PHPSESSID, "delete_room", "" + UserDBUtils.getUserDB().getUuid(), UserDBUtils.getUserDB().getUserIdx(), selRoomID), handler);
        showProgress();
    }

    /**
     * Builds the adapter only if it is missing; otherwise it redraws the rows from the shared
     * list.
     */
    private void updateAdapter() {
        if (adpObjectList == null) {
            adpObjectList = new AdpObjectList(this, arrObjectItems);
            lvList.setAdapter(adpObjectList);
        }
        adpObjectList.notifyDataSetChanged();
    }

    /**
     * Values for dlgType; all they need is to differ from each other.
     */
    public final static int TYPE_LIVE_COMPLETE = 50;
    public final static int TYPE_LIVE_DELETE = 51;

    /**
     * The last confirm dialog built; both the OK branch and the cancel branch of onClick dismiss
     * it.
     */
    private MyBaseDialog dlg = null;

    /**
     * Caches a row's child views so recycled rows skip findViewById; it is stored as the row
     * view's tag.
     */
    public class ViewHolder {
        LinearLayout lobtnRoom = null;
        ImageView ivPhoto = null, ivVideoPlay = null;
        TextView tvRoomID = null, tvTitle = null, tvStartDate = null, tvTime = null, tvStatus = null;
        TextView tvLabel = null, tvNeedPay = null;
        TextView tvOnline = null, tvMoney = null, tvLikes = null;
        TextView tvButton1 = null, tvButton2 = null;
        LinearLayout loFenxiang = null;
    }

    /**
     * Reads rows straight from the list it was given, so changes to arrObjectItems appear after
     * notifyDataSetChanged.
     */
    public class AdpObjectList extends BaseAdapter {
        private ArrayList<?> arrListItem = null;

        public AdpObjectList(Context c, ArrayList<?> arrList) {
            arrListItem = arrList;
        }

        @Override
        public int getCount() {
            return arrListItem.size();
        }

        @Override
        public Object getItem(int position) {
            return arrListItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; otherwise its holder is
            // taken back from the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_room_old,
                        null);
                holder = new ViewHolder();
                holder.lobtnRoom = (LinearLayout) convertView.findViewById(R.id.lobtnRoom);
                holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.ivVideoPlay = (ImageView) convertView.findViewById(R.id.ivVideoPlay);
                holder.tvRoomID = (TextView) convertView.findViewById(R.id.tvRoomID);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.tvStartDate = (TextView) convertView.findViewById(R.id.tvStartDate);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
                holder.tvNeedPay = (TextView) convertView.findViewById(R.id.tvNeedPay);
                holder.tvOnline = (TextView) convertView.findViewById(R.id.tvOnline);
                holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
                holder.tvLikes = (TextView) convertView.findViewById(R.id.tvLikes);
                holder.tvButton1 = (TextView) convertView.findViewById(R.id.tvButton1);
                holder.tvButton2 = (TextView) convertView.findViewById(R.id.tvButton2);
                holder.loFenxiang = (LinearLayout) convertView.findViewById(R.id.loFenxiang);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final RoomItem item = (RoomItem) (arrListItem.get(position));
            if (item != null) {
                // startTime is parsed by MyUtil and shown as yyyy-MM-dd HH:mm; live rows overwrite
                // this further down.
                SimpleDateFormat cusDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                holder.tvRoomID.setText(item.roomId);
                holder.tvTitle.setText(item.roomName);
                holder.tvStartDate.setText(cusDate.format(MyUtil.getDateFromString(item.startTime)));
                // Empty counters are shown as 0.
                holder.tvOnline.setText(item.online.equals("") ? "0" : item.online);
                holder.tvMoney.setText(item.rewardMoney.equals("") ? "0" : item.rewardMoney);
                holder.tvLikes.setText(item.likes.equals("") ? "0" : item.likes);
                holder.tvLabel.setText(item.label2_name);
                // Links this row's time view to the item, so refreshTime can update it every
                // second without rebinding the row.
                item.setTvTime(holder.tvTime);

                // 观看要求
                if (item.needpay.equals("0")) {
                    // Each needpay code from 0 to 4 sets its own label, colour and border; any
                    // other code leaves whatever a recycled row showed before.
                    holder.tvNeedPay.setText("  " + getString(R.string.activity_live_info_mode_public) + "  ");
                    holder.tvNeedPay.setTextColor(getResources().getColor(R.color.green_normal));
                    holder.tvNeedPay.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green_0dp));
                } else if (item.needpay.equals("1")) {
                    holder.tvNeedPay.setText("  " + getString(R.string.activity_live_info_mode_member) + "  ");
                    holder.tvNeedPay.setTextColor(getResources().getColor(R.color.red_normal));
                    holder.tvNeedPay.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_red_0dp));
                } else if (item.needpay.equals("2")) {
                    holder.tvNeedPay.setText("  " + getString(R.string.activity_live_info_mode_student) + "  ");
                    holder.tvNeedPay.setTextColor(getResources().getColor(R.color.blue_normal));
                    holder.tvNeedPay.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_blue_0dp));
                } else if (item.needpay.equals("3")) {
                    holder.tvNeedPay.setText("  " + getString(R.string.activity_live_info_mode_paid) + "  ");
                    holder.tvNeedPay.setTextColor(getResources().getColor(R.color.yellow_text));
                    holder.tvNeedPay.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_yellow_0dp));
                } else if (item.needpay.equals("4")) {
                    holder.tvNeedPay.setText("  " + getString(R.string.activity_live_info_mode_encrypt) + "  ");
                    holder.tvNeedPay.setTextColor(getResources().getColor(R.color.red_normal));
                    holder.tvNeedPay.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_red_0dp));
                }

                // 状态
                if (item.status.equals("1")) {
                    // A live row shows its status text, the time elapsed since the start in the
                    // date slot, an end button and a continue button.
                    holder.tvStatus.setText(getString(R.string.list_item_live_already_begin));
                    holder.tvStatus.setTextColor(Color.parseColor("#41d387"));

                    // Seconds are appended to startTime so it lines up with the current time,
                    // which is formatted with HH:mm:ss.
                    String strTimes = MyUtil.getTimeDifference(item.startTime + ":00", MyUtil.getCurFormattedDate("yyyy-MM-dd HH:mm:ss"));
                    holder.tvStartDate.setText(strTimes);

                    holder.tvButton1.setText(getString(R.string.list_item_live_end));
                    holder.tvButton1.setTextColor(Color.parseColor("#888888"));
                    holder.tvButton2.setText(getString(R.string.activity_live_camera_living_continue1));
                    holder.tvButton2.setTextColor(Color.parseColor("#41d387"));

                    holder.ivVideoPlay.setVisibility(View.GONE);
                } else if (item.status.equals("2")) {
                    // An ended row clears its status and time, offers delete and replay, and shows
                    // the play icon.
                    holder.tvStatus.setText("");
                    holder.tvTime.setText("");
                    holder.tvButton1.setText(getString(R.string.list_item_live_delete));
                    holder.tvButton1.setTextColor(Color.parseColor("#888888"));
                    holder.tvButton2.setText(getString(R.string.activity_live_camera_living_look_back));
                    holder.tvButton2.setTextColor(Color.parseColor("#41d387"));

                    holder.ivVideoPlay.setVisibility(View.VISIBLE);
                } else {
                    // Any other status counts as not started: the row shows delete and begin
                    // buttons and hides the play icon.
                    holder.tvStatus.setText(getString(R.string.list_item_live_ready_to_begin));
                    holder.tvStatus.setTextColor(Color.parseColor("#ffffff"));
                    holder.tvButton1.setText(getString(R.string.list_item_live_delete));
                    holder.tvButton1.setTextColor(Color.parseColor("#888888"));
                    holder.tvButton2.setText(getString(R.string.activity_live_camera_living_begin));
                    holder.tvButton2.setTextColor(Color.parseColor("#888888"));

                    holder.ivVideoPlay.setVisibility(View.GONE);
                }

                MyGlideUtil.loadByBurglarproofChain(mContext, item.cover, MyGlideUtil.getRoundedOptions(8), holder.ivPhoto);


                // Each clickable part carries its position as a string tag, and each listener
                // reads that tag at click time, so a recycled view acts on the row it currently
                // shows.
                holder.lobtnRoom.setTag(Integer.toString(position));
                holder.lobtnRoom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int i = MyUtil.getIntFromString((String) view.getTag());
                        if (i < 0 || i >= arrListItem.size()) return;
                        RoomItem item = (RoomItem) (arrListItem.get(i));

                        // An ended row opens nothing; any other row opens RoomSetInfoActivity with
                        // callType 17 and the room's fields to edit.
                        if (item.status.equals("2")) {
                        } else {
                            Intent intent = new Intent(mContext, RoomSetInfoActivity.class);
                            intent.putExtra("callType", 17);
                            intent.putExtra("roomId", item.roomId);
                            intent.putExtra("title", item.roomName);
                            intent.putExtra("summary", item.summary);
                            intent.putExtra("label1", item.label1);
                            intent.putExtra("label2", item.label2);
                            intent.putExtra("fenlei", item.label1_name + " " + item.label2_name);
                            intent.putExtra("selMode", MyUtil.getIntFromString(item.needpay));
                            intent.putExtra("startTime", item.startTime);
                            intent.putExtra("screenType", item.screenType);
                            intent.putExtra("cover", item.cover);
                            intent.putExtra("extra", item.extra);
                            startActivity(intent);
                        }
                    }
                });

                holder.tvButton1.setTag(Integer.toString(position));
                holder.tvButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The index goes into the activity field because the dialog's OK branch,
                        // not this listener, performs the action.
                        selPosition = MyUtil.getIntFromString((String) view.getTag());
                        if (selPosition < 0 || selPosition >= arrListItem.size())
                            return;
                        RoomItem item = (RoomItem) (arrListItem.get(selPosition));

                        selRoomID = item.roomId;
                        // Room ids "1" and "2" get no dialog at all.
                        if (selRoomID.equals("1") || selRoomID.equals("2"))
                            return;

                        // A live room asks whether to end it; any other status asks whether to
                        // delete it.
                        if (item.status.equals("1")) {
                            dlgType = TYPE_LIVE_COMPLETE;
                            show_Confirm(getString(R.string.list_item_live_whether_to_end));
                        } else {
                            dlgType = TYPE_LIVE_DELETE;
                            show_Confirm(getString(R.string.lbl_sure_to_delete));
                        }
                    }
                });

                holder.tvButton2.setTag(Integer.toString(position));
                holder.tvButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int i = MyUtil.getIntFromString((String) view.getTag());
                        if (i < 0 || i >= arrListItem.size()) return;
                        RoomItem item = (RoomItem) (arrListItem.get(i));

                        // An ended room plays its replay; an empty URL toasts instead.
                        if (item.status.equals("2")) {
                            if (item.videoURL.equals("")) {
                                displayToastShort(getString(R.string.lbl_url_error_to_share));
                                return;
                            }
                            Intent intent = new Intent(mContext, LiveVideoActivity.class);
                            intent.putExtra("videoURL", item.videoURL);
                            intent.putExtra("roomId", item.roomId);
                            intent.putExtra("title", item.roomName);
                            intent.putExtra("content", item.summary);
                            intent.putExtra("sel_url", item.rtmpurl);
                            intent.putExtra("img_url", item.cover);
                            intent.putExtra("QRCode", item.QRCode);
                            startActivity(intent);
                        } else {
                            // A room that has not ended opens RoomSetParamActivity; a screenType
                            // of "0" is passed as true and any other value as false.
                            Intent intent = new Intent(mContext, RoomSetParamActivity.class);
                            intent.putExtra("live_id", item.roomId);
                            intent.putExtra("rtmpurl", item.rtmpurl);
                            intent.putExtra("QRcode", item.QRCode);
                            intent.putExtra("status", item.status);
                            intent.putExtra("screenType", item.screenType.equals("0"));
                            startActivity(intent);
                        }
                    }
                });

                holder.loFenxiang.setTag(Integer.toString(position));
                holder.loFenxiang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int i = MyUtil.getIntFromString((String) view.getTag());
                        if (i < 0 || i >= arrListItem.size()) return;
                        RoomItem item = (RoomItem) (arrListItem.get(i));

                        // The share screen receives the room's stream URL, cover, text and QR
                        // code, and is started with request code 421.
                        Intent intent = new Intent(mContext, ActionFenxiangActivity.class);
                        intent.putExtra("sel_idx", item.roomId);
                        intent.putExtra("sel_url", item.rtmpurl);
                        intent.putExtra("img_url", item.cover);
                        intent.putExtra("title", item.roomName);
                        intent.putExtra("content", item.summary);
                        intent.putExtra("QRCode", item.QRCode);
                        startActivityForResult(intent, 421);
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Ticks once a second; each tick refreshes the countdowns and posts the next message, until
     * onDestroy removes it.
     */
    private Handler timer_handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                refreshTime();

                Message message = Message.obtain();
                message.what = 1000;
                timer_handler.sendMessageDelayed(message, 1000); // 1 seconds later.
            }
        }
    };

    /**
     * Rewrites only the countdowns of rows that are on screen.
     */
    private void refreshTime() {
        if (actualListView == null)
            return;

        // Visible positions run one ahead of data indices, so the loop is shifted down by one:
        // positions 1 to 5 cover indices 0 to 4. The bound check drops any index outside the list.
        for (int i = actualListView.getFirstVisiblePosition() - 1; i < actualListView.getLastVisiblePosition(); i++) {
            if (i >= 0 && i < arrObjectItems.size()) {
                final RoomItem item = (RoomItem) (arrObjectItems.get(i));

                TextView tvTime = item.getTvTime();
                // Rows that were never bound, or that have ended, get a blank time and are
                // skipped.
                if (tvTime == null || item.status.equals("2")) {
                    if (tvTime != null)
                        tvTime.setText("");
                    continue;
                }

                Date mStartDate = MyUtil.getDateFromString(item.startTime);
                // Only a positive mSecond is split into parts; otherwise every part stays 0 and
                // the text reads 00:00:00 with the suffix.
                long mSecond = MyUtil.secondsBetween(new Date(), mStartDate);
                long day = 0, hour = 0, minute = 0, second = 0;

                if (mSecond > 0) {
                    // Splits the seconds into parts: 3725 gives 0 days, 1 hour, 2 minutes and 5
                    // seconds, shown as 01:02:05 with the suffix.
                    day = mSecond / (60 * 60 * 24);
                    hour = (mSecond % (60 * 60 * 24)) / (60 * 60);
                    minute = (mSecond % (60 * 60)) / 60;
                    second = (mSecond % 60);
                }

                String strTimes = "";
                // A start a day or more away shows the start time itself instead of a countdown.
                if (day > 0)
                    strTimes = item.startTime;
                else {
                    if (hour > 0) {
                        strTimes = String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second) + " 后开始";
                    } else {
                        if (minute > 0) {
                            strTimes = "00:" + String.format("%02d", minute) + ":" + String.format("%02d", second) + " 后开始";
                        } else {
                            strTimes = "00:00:" + String.format("%02d", second) + " 后开始";
                        }
                    }
                }

                tvTime.setText(strTimes);
            }
        }
    }

    /**
     * Builds a new dialog on each call, with this activity handling both buttons; any exception
     * while building or showing it is dropped, leaving no dialog.
     */
    public void show_Confirm(String message) {
        try {
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent,
                    "dlgConfirm", "", message, this, this);
            dlg.show();
        } catch (Exception e) {
        }
    }

    /**
     * The first back press warns and arms isPressedBack for 2000 ms; a second press inside that
     * window finishes the screen.
     */
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        switch (keyCoder) {
            case KeyEvent.KEYCODE_BACK:
                // 连按两次退出
                if (isPressedBack) {
                    finish();
                } else {
                    displayToastShort(getString(R.string.activity_live_camera_press_again_to_exit));
                    isPressedBack = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isPressedBack = false;
                        }
                    }, 2000);
                }
                // Returning false without calling super keeps the default back action from closing
                // the screen on the first press.
                return false;
            default:
                return super.onKeyDown(keyCoder, event);
        }
    }

    /**
     * Set by the first back press and cleared by the delayed Runnable.
     */
    private boolean isPressedBack = false;

    /**
     * Posts a room_info request through OkUtil, with the page as a parameter.
     */
    private void getRoomInfo(final int page) {
        // The spinner is tied to page 1 only, and onFinish hides it under the same condition, so
        // showing and hiding stay paired.
        if (page == 1)
            showProgress();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, "room_info");
                params.put("uuid", UserDBUtils.getUserDB().getUuid());
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("page", page);
            }
        }, new JsonCallback<String>() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (page == 1)
                    hideProgress();
            }

            @Override
            public void onSuccess(Response<String> response) {

            }
        });
    }
}
