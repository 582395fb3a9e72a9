/*
 * Shows the signed-in user's video rooms as a paged pull-to-refresh list, with per-row play, share
 * and delete actions. RefreshData and the scroll listener send "video_info" requests (type 5), and
 * deleteRoom sends "delete_room" (type 11); every reply arrives in handler, which merges
 * myglobal.arrayRoom3 into arrObjectItems or removes the deleted row. The base-class thread flag
 * is set before each request and cleared in handler, so only one request runs at a time. The share
 * screen's result is passed back to RoomMainActivity so it can show a QR code.
 */
package com.star.livecloud.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class fragRoomShipin extends MyBaseFragment implements View.OnClickListener {
	AdpObjectList adpObjectList = null;
	PullToRefreshListView lvList;
	ListView actualListView;

	/**
	 * Index of the row whose delete button was last pressed; handler case 11 removes this index
	 * after a successful delete.
	 */
	private int selPosition = 0;
	private int dlgType = 0;
	/**
	 * Room id sent with "delete_room"; while empty, deleteRoom does nothing.
	 */
	private String selRoomID = "";

	/**
	 * Last page requested: RefreshData resets it to 1, scrolling raises it, and a failed type-5
	 * reply lowers it again.
	 */
	int page_no = 1;
	int cur_position = 0;
	boolean refresh_start = false;
	/**
	 * Set from the size of the last page and checked before any next-page load.
	 */
	boolean isMore = false;

	/**
	 * The adapter holds this same list, so clearing or appending here followed by
	 * notifyDataSetChanged updates the rows.
	 */
	ArrayList<RoomItem> arrObjectItems = new ArrayList<RoomItem>();

	public static final String ARG_POSITION = "position";

	private int position;

	/**
	 * The position goes into the arguments bundle, which onCreate reads back, so it survives
	 * fragment re-creation.
	 */
	public static fragRoomShipin newInstance(int position) {
		fragRoomShipin f = new fragRoomShipin();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		recoverVariables();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The inflated list layout is wrapped in this full-size FrameLayout, and the frame is the
		// view returned.
		FrameLayout tmpFrame = new FrameLayout(getActivity());
		tmpFrame.setLayoutParams(params);

		View view = inflater.inflate(R.layout.frag_list_pull_to, container, false);
		lvList = (PullToRefreshListView)view.findViewById(R.id.lvList);
		actualListView = lvList.getRefreshableView();
		lvList.setScrollingWhileRefreshingEnabled(true);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				if (position <= 0)
					return;
				if (position > arrObjectItems.size())
					return;
				if (arrObjectItems == null)
					return;

			}
		});
		lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// load the next page when the list is scrolled near its end
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// Example: first visible 10, 8 visible gives lastInScreen 18; with 20 items, 18 +
				// 3 = 21 > 20, so a load starts. Setting the flag before page_no++ makes later
				// scroll events return early until handler clears it.
				if ((totalItemCount > 0)
						&& (lastInScreen + 3 > totalItemCount)) {
					if (!isMore)
						return;
					if (getThread_flag())
						return;
					setThread_flag(true);
					page_no++;

					CallUtils.videoInfo api = RetrofitUtils.createApi(CallUtils.videoInfo.class);
					// Uses the same type code as RefreshData; handler appends instead of replacing
					// because page_no is above 1.
					RetrofitUtils.Request(mContext, 5, api.getCall(
							myglobal.PHPSESSID, "video_info", UserDBUtils.getUserDB().getUuid() + "", UserDBUtils.getUserDB().getUserIdx(), Integer.toString(page_no)), handler);
				}
			}
		});

		lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A request is already running, so only the pull indicator is closed and no second
				// request starts.
				if (getThread_flag()) {
					MyUtil.postRefreshComplete(lvList);
					return;
				}
				RefreshData();
			}
		});
		adpObjectList = new AdpObjectList(mContext, arrObjectItems);
		lvList.setAdapter(adpObjectList);
		// Starts the first load as soon as the view exists.
		RefreshData();

		tmpFrame.addView(view);

		return tmpFrame;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads when the list is empty, such as after a failed first load; if a request is in
		// flight, RefreshData returns at once.
		if (arrObjectItems == null || arrObjectItems.size() == 0)
			RefreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both dialog buttons reach this method because show_Confirm passes the fragment as
			// the dialog's listeners.
			case R.id.btn_confirm_ok:
				deleteRoom();

				dlg.dismiss();
				break;
			case R.id.btn_confirm_no:
				dlg.dismiss();
				break;
		}
	}

	/**
	 * Starts over at page 1, sending the literal "1", so handler clears the list before adding the
	 * reply.
	 */
	void RefreshData() {
		if (getThread_flag())
			return;
		setThread_flag(true);

		page_no = 1;

		CallUtils.videoInfo api = RetrofitUtils.createApi(CallUtils.videoInfo.class);
		RetrofitUtils.Request(mContext, 5, api.getCall(
				myglobal.PHPSESSID, "video_info", UserDBUtils.getUserDB().getUuid() + "", UserDBUtils.getUserDB().getUserIdx(), "1"), handler);
	}

	private void deleteRoom() {
		// Returns when no room is selected or a request is busy; handler hides the progress shown
		// below.
		if (selRoomID.equals(""))
			return;
		if (getThread_flag())
			return;
		setThread_flag(true);

		CallUtils.deleteRoom api = RetrofitUtils.createApi(CallUtils.deleteRoom.class);
		RetrofitUtils.Request(mContext, 11, api.getCall(
				myglobal.PHPSESSID, "delete_room", UserDBUtils.getUserDB().getUuid() + "", UserDBUtils.getUserDB().getUserIdx(), selRoomID), handler);
		showProgress();
	}

	/**
	 * Closes the refresh indicator 500 ms later through a new Handler on the calling thread's
	 * looper.
	 */
	public void postRefreshComplete(final PullToRefreshListView refreshView) {
		android.os.Handler handler = new android.os.Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				refreshView.onRefreshComplete();
			}
		}, 500);
	}

	/**
	 * Every reply first hides progress, clears the busy flag and ends the refresh animation,
	 * whatever its type or outcome, so a failed request never leaves loading blocked.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int call_type = msg.getData().getInt("type");
			int retState = msg.getData().getInt("state");
			msg.getData().getString("content");

			hideProgress();
			setThread_flag(false);

			lvList.onRefreshComplete();

			if (!CheckHttpReturn(mContext, retState)) {
				// A failed next page is asked for again on the next scroll, not skipped.
				if (call_type == 5 && page_no > 1)
					page_no--;
				return;
			}
			switch (call_type) {
				case 5: {
					if (retState == 0) {
						// A page of 8 or more rooms means more may follow; for example, a reply
						// with 5 rooms sets isMore false and scrolling stops loading.
						if (myglobal.arrayRoom3 != null && myglobal.arrayRoom3.size() >= 8)
							isMore = true;
						else
							isMore = false;
						if (arrObjectItems == null)
							arrObjectItems = new ArrayList<RoomItem>();
						if (page_no == 1)
							arrObjectItems.clear();
						// The reply is read from the shared myglobal.arrayRoom3, which is emptied
						// afterwards so a later reply does not add the same rooms again.
						arrObjectItems.addAll(myglobal.arrayRoom3);
						myglobal.arrayRoom3.clear();
						adpObjectList.notifyDataSetChanged();
					}
					break;
				}
				case 11: {
					if (retState == 0) {
						// Guards against a stale index, such as a list reloaded since the tap; in
						// that case the method returns before the toast.
						if (selPosition < 0 || selPosition >= arrObjectItems.size())
							return;
						arrObjectItems.remove(selPosition);
						adpObjectList.notifyDataSetChanged();
					}
					// Shows the server's message for both success and failure states.
					Toast.makeText(mContext, myglobal.retMsg, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	};
	private MyBaseDialog dlg = null;

	/**
	 * Any exception while building or showing the dialog is caught, and then no dialog appears.
	 */
	public void show_Confirm(String name) {
		try {
			dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgConfirm", "", name, this, this);
			dlg.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Caches one row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		LinearLayout lobtnPlay = null;
		ImageView ivPhoto = null;
		TextView tvRoomID = null;
		TextView tvTitle = null;
		TextView tvStartDate = null;
		TextView tvLabel = null;
		TextView tvRemainDay = null;
		ImageView ivNeedPay = null;
		TextView tvOnline = null;
		TextView tvMoney = null;
		TextView tvLikes = null;
		TextView tvButton = null;
		LinearLayout loFenxiang = null;
	}

	/**
	 * Items are stored as ArrayList<?> and cast to RoomItem when read.
	 */
	public class AdpObjectList extends BaseAdapter {
		private ArrayList<?> arrListItem = null;

		public AdpObjectList(Context context, ArrayList<?> arrAppItem) {
			super();
			arrListItem = arrAppItem;
		}

		public int getCount() {
			return arrListItem.size();
		}

		public Object getItem(int position) {
			return arrListItem.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; otherwise its cached
			// holder is reused.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item_room2, null);
				holder = new ViewHolder();
				holder.lobtnPlay = (LinearLayout) convertView.findViewById(R.id.lobtnPlay);
				holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
				holder.tvRoomID = (TextView) convertView.findViewById(R.id.tvRoomID);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvStartDate = (TextView) convertView.findViewById(R.id.tvStartDate);
				holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
				holder.tvRemainDay = (TextView) convertView.findViewById(R.id.tvRemainDay);
				holder.ivNeedPay = (ImageView) convertView.findViewById(R.id.ivNeedPay);
				holder.tvOnline = (TextView) convertView.findViewById(R.id.tvOnline);
				holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
				holder.tvLikes = (TextView) convertView.findViewById(R.id.tvLikes);
				holder.tvButton = (TextView) convertView.findViewById(R.id.tvButton);
				holder.loFenxiang = (LinearLayout) convertView.findViewById(R.id.loFenxiang);
				convertView.setTag(holder);
				AutoUtils.autoSize(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RoomItem val = (RoomItem) arrListItem.get(position);
			if (val == null)
				return convertView;
			// startTime is parsed by MyUtil.getDateFromString and shown as year-month-day
			// hour:minute.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			holder.tvRoomID.setText(val.roomId);
			holder.tvTitle.setText(val.roomName);
			holder.tvStartDate.setText(sdf1.format(MyUtil.getDateFromString(val.startTime)));
			// Empty counts are shown as "0" instead of blank.
			holder.tvOnline.setText(val.online.equals("") ? "0" : val.online);
			holder.tvMoney.setText(val.rewardMoney.equals("") ? "0" : val.rewardMoney);
			holder.tvLikes.setText(val.likes.equals("") ? "0" : val.likes);
			holder.tvLabel.setText(val.label2_name);
			holder.tvRemainDay.setText(val.recordExpire);
			MyGlideUtil.loadByBurglarproofChain(mContext, val.cover, MyGlideUtil.getRoundedOptions(8), holder.ivPhoto);
			// needpay "0" to "4" picks the badge drawable; any other value leaves whatever
			// drawable the row already had.
			if (val.needpay.equals("0"))
				holder.ivNeedPay.setImageDrawable(getResources().getDrawable(R.drawable.text_free));
			else if (val.needpay.equals("1"))
				holder.ivNeedPay.setImageDrawable(getResources().getDrawable(R.drawable.text_member));
			else if (val.needpay.equals("2"))
				holder.ivNeedPay.setImageDrawable(getResources().getDrawable(R.drawable.text_stu));
			else if (val.needpay.equals("3"))
				holder.ivNeedPay.setImageDrawable(getResources().getDrawable(R.drawable.text_pay));
			else if (val.needpay.equals("4"))
				holder.ivNeedPay.setImageDrawable(getResources().getDrawable(R.drawable.text_password));
			// The row index is stored as a string tag and read back at click time, and each bind
			// sets new listeners, so a recycled row acts on its current item.
			holder.lobtnPlay.setTag(Integer.toString(position));
			holder.lobtnPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = MyUtil.getIntFromString((String) v.getTag());

					if (pos < 0 || pos >= arrListItem.size())
						return;
					RoomItem myItem = (RoomItem) arrListItem.get(pos);
					// Without a video URL, the room's videoTip is shown, or a default message when
					// the tip is null.
					if (myItem.videoURL.equals("")) {
						displayToastShort(myItem.videoTip == null ? getString(R.string.lbl_video_url_error) : myItem.videoTip);
						return;
					}
					Intent myIntent = new Intent(mContext, LiveVideoActivity.class);
					// Opens playback with call_type 16 and the room's URLs, text and QR code.
					myIntent.putExtra("call_type", 16);
					myIntent.putExtra("videoURL", myItem.videoURL);
					myIntent.putExtra("roomId", myItem.roomId);
					myIntent.putExtra("title", myItem.roomName);
					myIntent.putExtra("content", myItem.summary);
					myIntent.putExtra("sel_url", myItem.rtmpurl);
					myIntent.putExtra("img_url", myItem.cover);
					myIntent.putExtra("QRCode", myItem.QRCode);
					startActivity(myIntent);
				}
			});
			holder.tvButton.setTag(Integer.toString(position));
			holder.tvButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the index and room id that deleteRoom and handler case 11 use; rooms
					// "1" and "2" return here and never get the confirm dialog.
					selPosition = MyUtil.getIntFromString((String) v.getTag());
					if (selPosition < 0 || selPosition >= arrListItem.size())
						return;
					RoomItem myItem = (RoomItem) arrListItem.get(selPosition);
					selRoomID = myItem.roomId;
					if (selRoomID.equals("1") || selRoomID.equals("2"))
						return;
					dlgType = 51;
					show_Confirm(getString(R.string.lbl_sure_to_delete));
				}
			});
			holder.loFenxiang.setTag(Integer.toString(position));
			holder.loFenxiang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = MyUtil.getIntFromString((String) v.getTag());

					if (pos < 0 || pos >= arrListItem.size())
						return;
					RoomItem myItem = (RoomItem) arrListItem.get(pos);
					// Sharing needs a QR code; without one only a toast is shown.
					if (myItem.QRCode.equals("")) {
						displayToastShort(getString(R.string.lbl_url_error_to_share));
						return;
					}
					Intent myIntent = new Intent(mContext, ActionFenxiangActivity.class);
					myIntent.putExtra("sel_idx", myItem.roomId);
					myIntent.putExtra("sel_url", myItem.rtmpurl);
					myIntent.putExtra("img_url", myItem.cover);
					myIntent.putExtra("title", myItem.roomName);
					myIntent.putExtra("content", myItem.summary);
					myIntent.putExtra("QRCode", myItem.QRCode);
					// Request code 421 is the one onActivityResult checks.
					startActivityForResult(myIntent, 421);
				}
			});
			return convertView;
		}
	}

	/**
	 * Shows the QR layout only for request 421 with showQRCode true and both strings present; the
	 * cast assumes the host activity is RoomMainActivity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null)
			return;
		boolean showQRCode = data.getBooleanExtra("showQRCode", false);
		String selidx = data.getStringExtra("selIdx");
		String QRCode = data.getStringExtra("QRCode");
		if (requestCode == 421 && showQRCode && selidx != null && QRCode != null) {
			((RoomMainActivity) getActivity()).showQRCodeLayout(selidx, QRCode);
		}
	}
}
