/*
 * Collects the settings for a live room (title, summary, category, start time, access mode with an
 * optional price or six-digit password, and a 2:1 cover image) and submits them to create a room
 * or change an existing one. Taps on the form open edit dialogs or picker screens, and their
 * results come back through onClick and onActivityResult and update the labels. When the form is
 * sent, the labels are validated, the cover is encoded as a base64 data URI and the request is
 * passed to RetrofitUtils together with `handler`. The reply then either opens a parameter or
 * streaming screen or schedules a reminder alarm, and in every success path the activity finishes
 * with RESULT_OK. A busy flag shared between the submit methods and `handler` prevents a second
 * request while one is running.
 */
package com.star.livecloud.demo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRadioActivity;
import com.star.livecloud.utils.UserDBUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.selrivo.alarm.AlarmReceive;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.crop.CropImage;
import org.selrivo.crop.ImageUtil;
import org.selrivo.crop.InternalStorageContentProvider;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ActionItem;
import org.selrivo.net.CallUtils;
import org.selrivo.net.RetrofitUtils;

/**
 * @ClassName: RoomSetInfoActivity
 * @Description: 开播间
 *
 */
public class RoomSetInfoActivity extends MyBaseActivity implements View.OnClickListener {
	
	/**
	 * Values stored in editType so that the shared dialog's OK button knows which label receives
	 * the dialog text.
	 */
	public static final int TYPE_TITLE = 31;
	public static final int TYPE_SUMMARY = 32;
	public static final int TYPE_DATETIME = 33;
	/**
	 * Set just before a dialog is shown and read when btn_confirm_ok is clicked; the three TYPE_
	 * constants are its only values.
	 */
	private int editType;
	
	/**
	 * Name and extension of the crop destination created by createNewDstFile, so each new pick
	 * overwrites the same cache file.
	 */
	public static final String TEMP_FILE_NAME = "room_portrait";
	public static final String TEMP_FILE_EXT = ".jpg";
	/**
	 * Camera capture target, created once in onCreate and reused, so every capture overwrites it;
	 * mDestFile is rebuilt on each camera or gallery result.
	 */
	private File mSrcFile = null;
	private File mDestFile = null;
	
	/**
	 * Request code for the combined storage and camera permission request, checked in
	 * onRequestPermissionsResult.
	 */
	private static final int REQ_PERMISSION = 2001;
	
	/** 画面上的控件 */
	private TextView tvBiaoti, tvSummary, tvFenlei, tvStartTime;
	private TextView tvContent, tvUnit;
	private EditText etContent;
	private ImageView ivPhoto;
	private LinearLayout lobtnFufei, lobtnJiami, lobtnGongkai, lobtnXueyuan, lobtnHuiyuan;
	private TextView payTextView, passwordTextView, publicTextView, stuTextView, memberTextView;
	
	/** Intent中传入的参数 */
	private String roomId = "";
	private String title = "";
	private String summary = "";
	private String fenlei = "";
	private String startTime = "";
	private String extra = "";
	private String cover = "";
	/**
	 * Path of the last cropped and compressed cover; while it is empty, the submit methods take
	 * the bitmap from the ImageView instead.
	 */
	private String filePath = "";
	/**
	 * Category indices: read from the Intent, replaced by the category picker result (request
	 * 303), sent back to that picker and passed to create_room.
	 */
	private String label1 = "";
	private String label2 = "";
	private String live_id = "";
	/**
	 * "0" here means the flag sent to RoomSetParamActivity is true; playType "0" keeps the
	 * param-screen flow in the create reply and is sent as live type "1", any other value as "2".
	 */
	private String screenType = "0";
	private String playType = "0";
	private boolean liveState = false;
	/**
	 * Access mode index used by selectMode, the price input filter and the create request; 3 and 4
	 * are the only modes that use etContent.
	 */
	private int selMode = 0;
	/**
	 * Request code for the next reminder PendingIntent, loaded from preferences and incremented
	 * after each alarm so that alarms do not replace one another.
	 */
	private int pend_index = 0;
	private int callType; //16: 创建直播, 17: 修改直播信息
	
	/** 定时刷新直播开始时间 */
	private Handler timer_handler = new Handler() {
		// Runs once a second while creating a room and re-posts itself, so the start-time label is
		// kept up to date until onDestroy removes message 1000.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				// Returning without re-posting ends the loop for any other callType.
				if (callType != 16) {
					return;
				}
				refreshTime();
				Message mes = Message.obtain();
				mes.what = 1000;
				timer_handler.sendMessageDelayed(mes, 1000);
			}
		}
	};
	
	/**
	 * Receives the network results; type matches the 9 or 10 passed to RetrofitUtils.Request in
	 * onCreateRoom and onChangeRoomInfo.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
			String info = msg.getData().getString("extraInfo");
			// Clearing the busy flag set before the request is what allows the form to be
			// submitted again after any reply, including a failed one.
			setThread_flag(false);
			hideProgress();
			// When CheckHttpReturn rejects the state, nothing else runs and the screen stays open.
			if (CheckHttpReturn(mContext, state) == false) {
				return;
			}
			switch (type) {
			case 9:
				if (state == 0) {
					Toast.makeText(mContext, myglobal.retMsg, Toast.LENGTH_SHORT).show();
					// 判断开始时间是否大于当前时间，是则播放直播，否则定时播放
					String strStartTime = tvStartTime.getText().toString();
					String currentTime = MyUtil.getCurrentDate();
					// For playType "0" the reply info is passed to onRoomSetParamActivity, which
					// parses the id, QR code and RTMP URL from it.
					if (playType.equals("0")) {
						if (MyUtil.compareTime(strStartTime, currentTime)) {
							onRoomSetParamActivity(info);
						} else {
							// Reminders are only scheduled when a new room is created, never when
							// an existing one is edited.
							if (callType == 16) {
								setAlarm(strStartTime);
							}
						}
						Intent intent = getIntent();
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						// For other play types the reply fields and form values are saved under
						// the "sel..." preference keys, and the RTMP URL is then read back from
						// "selRmtp" to start streaming.
						JSONObject jsonObject = null;
						try {
							jsonObject = (JSONObject) JSONValue.parse(info);
						} catch (Exception e) {
							return;
						}
						MyUtil.putStringPreferences(mContext, "selQRCode", 
								MyUtil.getStrFromObj(jsonObject.get("qrcode_url")));
						MyUtil.putStringPreferences(mContext, "selLiveID", 
								MyUtil.getStrFromObj(jsonObject.get("id")));
						MyUtil.putStringPreferences(mContext, "selTitle", 
								tvBiaoti.getText().toString());
						// The placeholder text for an unfilled summary is stored as an empty
						// string, the same as in the requests.
						MyUtil.putStringPreferences(mContext, "selContent", 
								tvSummary.getText().toString().equals(
										getString(R.string.activity_live_info_not_fill_out)) ? 
								"" : tvSummary.getText().toString());
						MyUtil.putStringPreferences(mContext, "selRmtp", 
								MyUtil.getStrFromObj(jsonObject.get("rtmpurl")));
						MyUtil.putStringPreferences(mContext, "selImgURL", 
								UserDBUtils.getUserDB().getUserIcon());
						MyUtil.putStringPreferences(mContext, "isRecord", "1");
						if (MyUtil.compareTime(strStartTime, currentTime)) {
							String rtmpStr = MyUtil.getStringPreferences(mContext, 
									"selRmtp");
							LiveRadioActivity.RequestBuilder builder = new LiveRadioActivity
									.RequestBuilder().rtmpUrl(rtmpStr);
							LiveRadioActivity.startActivity(mContext, builder);
						}
						Intent intent = getIntent();
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
				break;
			// An edit reply finishes the screen with RESULT_OK without checking state, because
			// CheckHttpReturn has already filtered it.
			case 10:
				Toast.makeText(mContext, myglobal.retMsg, Toast.LENGTH_SHORT).show();
				Intent intent = getIntent();
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			}
		}
	};
	
	private MyBaseDialog dlg = null;
	
	/**
	 * InitView must run before setRoomInfo and selectMode because both write into the views it
	 * looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_set_info);
		
		// 获取传入的参数
		roomId = getIntent().getStringExtra("roomId");
		title = getIntent().getStringExtra("title");
		summary = getIntent().getStringExtra("summary");
		fenlei = getIntent().getStringExtra("fenlei");
		label1 = getIntent().getStringExtra("label1");
		label2 = getIntent().getStringExtra("label2");
		startTime = getIntent().getStringExtra("startTime");
		screenType = getIntent().getStringExtra("screenType");
		playType = getIntent().getStringExtra("playType");
		extra = getIntent().getStringExtra("extra");
		cover = getIntent().getStringExtra("cover");
		
		// callType defaults to 16, so a caller that leaves it out gets the create flow.
		callType = getIntent().getIntExtra("callType", 16);
		selMode = getIntent().getIntExtra("selMode", 0);
		
		// 将传入的参数显示在对应的控件上
		InitView();
		setRoomInfo();
		selectMode(selMode);
		// The camera target must exist before takePicture runs, since Uri.fromFile is given
		// mSrcFile.
		createNewSrcFile();
		
		// 开始主线程延时任务
		if (callType == 16) {
			Message mes = Message.obtain();
			mes.what = 1000;
			timer_handler.sendMessageDelayed(mes, 1000);
		}
		// The reminder request code continues from the value stored in preferences.
		pend_index = MyUtil.getIntPreferences(mContext, "pend_index");
	}
	
	@Override
	protected void onDestroy() {
		// The start-time timer re-posts itself, so it ends with the screen.
		timer_handler.removeMessages(1000);
		super.onDestroy();
	}
	
	/**
	 * Finds the views and wires the listeners. Category, start time, the five mode buttons and the
	 * price/password input are only made active when callType is 16, so in edit mode those values
	 * stay as they were passed in.
	 */
	private void InitView() {
		findViewById(R.id.ivMark).setVisibility(View.GONE);
		findViewById(R.id.ivReturn).setVisibility(View.VISIBLE);
		findViewById(R.id.btnBack).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(
				getString(R.string.activity_live_info_living_room_info));
		
		findViewById(R.id.lobtnBiaoti).setOnClickListener(this);
		findViewById(R.id.lobtnJianli).setOnClickListener(this);
		
		Button btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);
		if (callType == 16) {
			btnStart.setText(getString(
					R.string.activity_live_info_create_live_play_room));
		} else {
			btnStart.setText(getString(
					R.string.activity_live_info_change_live_play_room));
		}
		
		// 设置直播观看费用或密码
		lobtnFufei = (LinearLayout) findViewById(R.id.lobtnFufei);
		lobtnJiami = (LinearLayout) findViewById(R.id.lobtnJiami);
		lobtnGongkai = (LinearLayout) findViewById(R.id.lobtnGongkai);
		
		lobtnXueyuan = (LinearLayout) findViewById(R.id.lobtnXueyuan);
		lobtnHuiyuan = (LinearLayout) findViewById(R.id.lobtnHuiyuan);
		
		tvBiaoti = (TextView) findViewById(R.id.tvBiaoti);
		tvSummary = (TextView) findViewById(R.id.tvSummary);
		tvFenlei = (TextView) findViewById(R.id.tvFenlei);
		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvUnit = (TextView) findViewById(R.id.tvUnit);
		
		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
		ivPhoto.setOnClickListener(this);
		etContent = (EditText) findViewById(R.id.etContent);
		// Limits the price to two decimals: for "12.345" len is 6 and idx is 2, so 6 - 2 = 4 > 3
		// and the text becomes "12.34" with the cursor at 5.
		etContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, 
					int count) {
				// 付费金额最多保留两位小数
				if (selMode == 3) {
					int len = s.toString().length();
					int idx = s.toString().indexOf(".");
					// idx > 0 means text that starts with a dot is left as it is. Each pass
					// removes one trailing character, and setText fires this watcher again.
					if (idx > 0 && len - idx > 3) {
						etContent.setText(s.toString().substring(0, len - 1));
						etContent.setSelection(len - 1);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, 
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
		if (callType == 16) {
			findViewById(R.id.lobtnFenlei).setOnClickListener(this);
			findViewById(R.id.lobtnStartTime).setOnClickListener(this);
			
			lobtnFufei.setOnClickListener(this);
			lobtnJiami.setOnClickListener(this);
			lobtnGongkai.setOnClickListener(this);
			lobtnXueyuan.setOnClickListener(this);
			lobtnHuiyuan.setOnClickListener(this);
			
			etContent.setEnabled(true);
		}
		
		payTextView = (TextView) findViewById(R.id.tv_pay);
		passwordTextView = (TextView) findViewById(R.id.tv_password);
		publicTextView = (TextView) findViewById(R.id.tv_public);
		stuTextView = (TextView) findViewById(R.id.tv_student);
		memberTextView = (TextView) findViewById(R.id.tv_member);
	}
	
	/**
	 * Fills the labels only from non-null, non-empty extras, so unset fields keep the layout's
	 * placeholder text that the validators compare against.
	 */
	private void setRoomInfo() {
		if (title != null && !title.equals("")) {
			tvBiaoti.setText(title);
		}
		if (summary != null && !summary.equals("")) {
			tvSummary.setText(summary);
		}
		if (fenlei != null && !fenlei.equals("")) {
			tvFenlei.setText(fenlei);
		}
		if (startTime != null && !startTime.equals("")) {
			SimpleDateFormat dateFormat = null;
			// The incoming start time is parsed by MyUtil and shown again in minute resolution,
			// which is also the format sent back to the server.
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = MyUtil.getDateFromString(startTime);
			String strStartTime = dateFormat.format(date);
			tvStartTime.setText(strStartTime);
		}
		if (extra != null && !extra.equals("")) {
			etContent.setText(extra);
		}
		
		// Without a cover the user's icon is shown; that drawable becomes the uploaded image if no
		// new photo is picked.
		if (cover == null || cover.equals("")) {
			cover = UserDBUtils.getUserDB().getUserIcon();
		}
		
		MyGlideUtil.loadByBurglarproofChain(mContext, cover, 
				MyGlideUtil.getHeadOptions(), ivPhoto);
	}
	
	/**
	 * Handles the form rows, the submit button, the cover image and the two buttons of the shared
	 * MyBaseDialog, which is created with this activity as its listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.lobtnFenlei:
			Intent intent = new Intent(mContext, RoomSetFenleiActivity.class);
			intent.putExtra("mainIdx", label1);
			intent.putExtra("subIdx", label2);
			// Request code 303 is matched in onActivityResult, which stores the chosen indices and
			// the category name.
			startActivityForResult(intent, 303);
			break;
		case R.id.lobtnStartTime:
			editType = TYPE_DATETIME;
			showDateTime(tvStartTime.getText().toString());
			break;
		
			
			
		case R.id.lobtnFufei:
			selectMode(3);
			break;
		case R.id.lobtnJiami:
			selectMode(4);
			break;
		case R.id.lobtnGongkai:
			selectMode(0);
			break;
		case R.id.lobtnXueyuan:
			selectMode(2);
			break;
		case R.id.lobtnHuiyuan:
			selectMode(1);
			break;
		case R.id.lobtnBiaoti:
			// The placeholder text is cleared so that the dialog opens empty instead of showing
			// "not filled out" as editable text.
			String strTitle = tvBiaoti.getText().toString();
			if (strTitle.trim().equals(getString(R.string.activity_live_info_not_fill_out))) {
				strTitle = "";
			}
			editType = TYPE_TITLE;
			showEditView(getString(R.string.activity_live_info_fill_out_title), strTitle);
			break;
		case R.id.lobtnJianli:
			String strSummary = tvSummary.getText().toString();
			if (strSummary.trim().equals(getString(R.string.activity_live_info_not_fill_out))) {
				strSummary = "";
			}
			editType = TYPE_SUMMARY;
			showEditView(getString(R.string.activity_live_info_fill_out_intro), strSummary);
			break;
			
			
		case R.id.btnStart:
			// callType selects between the create and change requests; any other value makes the
			// button do nothing.
			if (callType == 16) {
				onCreateRoom();
			}
			if (callType == 17) {
				onChangeRoomInfo();
			}
			break;
		case R.id.ivPhoto:
			getPhotoFromCameraOrAlbum(false);
			break;
		case R.id.btn_confirm_no:
			dlg.dismiss();
			break;
		case R.id.btn_confirm_ok:
			// Empty dialog input keeps the dialog open and shows a hint that depends on editType.
			if (dlg.editData.equals("")) {
				if (editType == TYPE_TITLE) {
					displayToastCenter(
							getString(R.string.activity_live_info_select_title));
				} else if (editType == TYPE_SUMMARY) {
					displayToastCenter(
							getString(R.string.activity_live_info_select_intro));
				} else if (editType == TYPE_DATETIME) {
					displayToastCenter(
							getString(R.string.activity_live_info_select_time));
				}
				return;
			}
			dlg.dismiss();
			if (editType == TYPE_TITLE) {
				tvBiaoti.setText(dlg.editData);
			} else if (editType == TYPE_SUMMARY) {
				tvSummary.setText(dlg.editData);
			} else if (editType == TYPE_DATETIME) {
				tvStartTime.setText(dlg.editData);
			}
			break;
		default:
			break;
		}
	}
	
	/** 刷新直播开始的时间 */
	private void refreshTime() {
		String strStartTime = tvStartTime.getText().toString();
		String currentTime = MyUtil.getCurrentDate();
		if (MyUtil.compareTime(strStartTime, currentTime)) {
			tvStartTime.setText(currentTime);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void selectMode(int iMode) {
		selMode = iMode;
		lobtnFufei.setSelected(false);
		lobtnJiami.setSelected(false);
		lobtnGongkai.setSelected(false);
		lobtnXueyuan.setSelected(false);
		lobtnHuiyuan.setSelected(false);
		if (selMode == 3) { // 付费
			lobtnFufei.setSelected(true);
			findViewById(R.id.loContent).setVisibility(View.VISIBLE);
			tvContent.setText(
					getString(R.string.activity_live_info_amount_to_be_paid));
			etContent.setHint("0.00");
			tvUnit.setText(" " + getString(R.string.activity_live_info_yuan) + " "); //人民币：元
			payTextView.setTextColor(getResources().getColor(R.color.gray_text333333));
			passwordTextView.setTextColor(getResources().getColor(R.color.gray_text));
			publicTextView.setTextColor(getResources().getColor(R.color.gray_text));
			stuTextView.setTextColor(getResources().getColor(R.color.gray_text));
			memberTextView.setTextColor(getResources().getColor(R.color.gray_text));
		}
		if (selMode == 4) { // 密码
			lobtnJiami.setSelected(true);
			findViewById(R.id.loContent).setVisibility(View.VISIBLE);
			tvContent.setText(getString(R.string.activity_live_info_password));
			etContent.setHint(getString(R.string.activity_live_info_enter_six_digits));
			tvUnit.setText("");
			payTextView.setTextColor(getResources().getColor(R.color.gray_text));
			passwordTextView.setTextColor(getResources().getColor(R.color.gray_text333333));
			publicTextView.setTextColor(getResources().getColor(R.color.gray_text));
			stuTextView.setTextColor(getResources().getColor(R.color.gray_text));
			memberTextView.setTextColor(getResources().getColor(R.color.gray_text));
		}
		if (selMode == 0) { // 公开
			lobtnGongkai.setSelected(true);
			findViewById(R.id.loContent).setVisibility(View.GONE);
			tvContent.setText("");
			tvUnit.setText("");
			payTextView.setTextColor(getResources().getColor(R.color.gray_text));
			passwordTextView.setTextColor(getResources().getColor(R.color.gray_text));
			publicTextView.setTextColor(getResources().getColor(R.color.gray_text333333));
			stuTextView.setTextColor(getResources().getColor(R.color.gray_text));
			memberTextView.setTextColor(getResources().getColor(R.color.gray_text));
		}
		if (selMode == 2) { // 学员
			lobtnXueyuan.setSelected(true);
			findViewById(R.id.loContent).setVisibility(View.GONE);
			tvContent.setText("");
			tvUnit.setText("");
			payTextView.setTextColor(getResources().getColor(R.color.gray_text));
			passwordTextView.setTextColor(getResources().getColor(R.color.gray_text));
			publicTextView.setTextColor(getResources().getColor(R.color.gray_text));
			stuTextView.setTextColor(getResources().getColor(R.color.gray_text333333));
			memberTextView.setTextColor(getResources().getColor(R.color.gray_text));
		}
        if (selMode == 1) { // 会员
            lobtnHuiyuan.setSelected(true);
            findViewById(R.id.loContent).setVisibility(View.GONE);
            tvContent.setText("");
            tvUnit.setText("");
			payTextView.setTextColor(getResources().getColor(R.color.gray_text));
			passwordTextView.setTextColor(getResources().getColor(R.color.gray_text));
			publicTextView.setTextColor(getResources().getColor(R.color.gray_text));
			stuTextView.setTextColor(getResources().getColor(R.color.gray_text));
			memberTextView.setTextColor(getResources().getColor(R.color.gray_text333333));
        }
		
	}
	
	/**
	 * Validates in this order: title, category, start time, then the price or password for modes 3
	 * and 4. The first failure shows a toast and returns before the busy flag is touched.
	 */
	private void onCreateRoom() {
		String biaoti = tvBiaoti.getText().toString();
		if (biaoti.trim().equals("") || biaoti.trim().equals(
				getString(R.string.activity_live_info_not_fill_out))) {
			MyUtil.showToast(mContext, getString(R.string.activity_live_info_select_title));
			return;
		}
		String fenlei = tvFenlei.getText().toString();
		if (fenlei.trim().equals("") || fenlei.trim().equals(
				getString(R.string.activity_live_info_not_select))) {
			MyUtil.showToast(mContext, getString(R.string.activity_live_info_select_type));
			return;
		}
		String starttime = tvStartTime.getText().toString();
		if (starttime.trim().equals("") || starttime.trim().equals(
				getString(R.string.activity_live_info_not_fill_out))) {
			MyUtil.showToast(mContext, getString(R.string.activity_live_info_select_time1));
			return;
		}
		String extra = etContent.getText().toString();
		if (selMode == 3) {
			if (extra.trim().equals("")) {
				MyUtil.showToast(mContext, getString(R.string.activity_live_info_enter_paid));
				return;
			}
		}
		if (selMode == 4) {
			if (extra.trim().equals("")) {
				MyUtil.showToast(mContext, getString(R.string.activity_login_passwd_hint));
				return;
			}
			// The password length is checked after trimming, so spaces around six characters still
			// pass.
			if (extra.trim().length() != 6) {
				MyUtil.showToast(mContext, getString(R.string.activity_live_info_enter_six_digits));
				return;
			}
		}
		// 图片内容
		Bitmap bitmap = null;
		// A ClassCastException or failed decode is swallowed, which leaves bitmap null and sends
		// an empty photo string.
		try {
			if (filePath != "") {
				bitmap = BitmapFactory.decodeFile(filePath);
			} else {
				BitmapDrawable bd = (BitmapDrawable) ivPhoto.getDrawable();
				bitmap = bd.getBitmap();
			}
		} catch (Exception ex) {
			
		}
		// The busy check comes after validation, so a second tap while a request is running
		// returns silently.
		if (getThread_flag() == true) {
			return;
		}
		setThread_flag(true);
		String photo_content = "";
		// The image is sent as a JPEG data URI, then URL-encoded as a whole because it travels as
		// a form value.
		if (bitmap != null) {
			photo_content = "data:image/jpeg;base64," +
					MyUtil.Bitmap2StrByBase64(bitmap);
		}
		try {
			photo_content = URLEncoder.encode(photo_content, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Price and password are both sent, but only the one matching selMode is filled and the
		// other stays empty.
		String fufei = "";
		if (selMode == 3) {
			fufei = etContent.getText().toString();
		}
		String jiami = "";
		if (selMode == 4) {
			jiami = etContent.getText().toString();
		}
		// playType "0" is sent as "1" and any other value as "2".
		String hChooseLiveType = playType.equals("0") ? "1" : "2";
		CallUtils.createRoom api = RetrofitUtils
				.createApi(CallUtils.createRoom.class);
		RetrofitUtils.Request(mContext, 9, 
				api.getCall(myglobal.PHPSESSID, "create_room", 
						UserDBUtils.getUserDB().getUuid() + "", 
						UserDBUtils.getUserDB().getUserIdx(), 
						screenType, label1, label2, 
						tvBiaoti.getText().toString(), 
						tvSummary.getText().toString().equals(
								getString(R.string.activity_live_info_not_fill_out)) ?
						"" : tvSummary.getText().toString(), 
						tvStartTime.getText().toString(), 
						selMode + "", photo_content, fufei, jiami,
						hChooseLiveType, ""),
						handler);
		showProgress();
	}
	
	/**
	 * Requires a roomId and validates only the title and category; the start time label and access
	 * mode are sent as shown or left out of this request.
	 */
	private void onChangeRoomInfo() {
		if (roomId == null || roomId.equals("")) {
			MyUtil.showToast(mContext, "请选择直播房间!");
			return;
		}
		String biaoti = tvBiaoti.getText().toString();
		if (biaoti.trim().equals("") || biaoti.trim().equals(
				getString(R.string.activity_live_info_not_fill_out))) {
			MyUtil.showToast(mContext, getString(R.string.activity_live_info_input_title));
			return;
		}
		String fenlei = tvFenlei.getText().toString();
		if (fenlei.trim().equals("") || fenlei.trim().equals(
				getString(R.string.activity_live_info_not_select))) {
			MyUtil.showToast(mContext, getString(R.string.activity_live_info_input_type));
			return;
		}
		
		// 图片内容
		Bitmap bitmap = null;
		try {
			if (filePath != "") {
				bitmap = BitmapFactory.decodeFile(filePath);
			} else {
				BitmapDrawable bd = (BitmapDrawable) ivPhoto.getDrawable();
				bitmap = bd.getBitmap();
			}
		} catch (Exception ex) {
			
		}
		if (getThread_flag() == true) {
			return;
		}
		setThread_flag(true);
		String photo_content = "";
		if (bitmap != null) {
			photo_content = "data:image/jpeg;base64," +
					MyUtil.Bitmap2StrByBase64(bitmap);
		}
		try {
			photo_content = URLEncoder.encode(photo_content, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		CallUtils.changeRoom api = RetrofitUtils
				.createApi(CallUtils.changeRoom.class);
		RetrofitUtils.Request(mContext, 
				10, 
				api.getCall(myglobal.PHPSESSID, "change_room_info", 
						UserDBUtils.getUserDB().getUuid() + "", 
						UserDBUtils.getUserDB().getUserIdx(), 
						roomId, tvBiaoti.getText().toString(), 
						tvSummary.getText().toString().equals(
								getString(R.string.activity_live_info_not_fill_out)) ?
						"" : tvSummary.getText().toString(), 
						tvStartTime.getText().toString(), 
						photo_content), 
						handler);
		showProgress();
	}
	
	// 打开"开播参数页面"
	private void onRoomSetParamActivity(String strInfo) {
		if (strInfo == null || strInfo.equals("")) {
			return;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = (JSONObject) JSONValue.parse(strInfo);
		} catch (Exception e) {
			return;
		}
		Intent intent = new Intent(mContext, RoomSetParamActivity.class);
		intent.putExtra("live_id", MyUtil.getStrFromObj(jsonObject.get("id")));
		intent.putExtra("title", tvBiaoti.getText().toString());
		intent.putExtra("content", tvSummary.getText().toString().equals(
				getString(R.string.activity_live_info_not_fill_out)) ? 
						"" : tvSummary.getText().toString());
		intent.putExtra("QRcode", MyUtil.getStrFromObj(jsonObject.get("qrcode_url")));
		intent.putExtra("rtmpurl", MyUtil.getStrFromObj(jsonObject.get("rtmpurl")));
		intent.putExtra("img_url", UserDBUtils.getUserDB().getUserIcon());
		intent.putExtra("status", "0");
		intent.putExtra("screenType", screenType.equals("0"));
		startActivity(intent);
	}
	
	// 定时提前十分钟提醒开播
	private void setAlarm(String time) {
		int day = 1, hour = 1, minute = 1;
		try {
			String[] arrTime = time.split(" ");
			// Text without a space between date and time schedules nothing.
			if (arrTime == null || arrTime.length < 2) {
				return;
			}
			String strDay = arrTime[0];
			String strTime = arrTime[1];
			arrTime = strDay.split("-");
			String[] arrTime2 = strTime.split(":");
			// If parsing fails partway, the fields not yet parsed keep their default value of 1
			// and are still applied to the calendar.
			day = MyUtil.getIntFromString(arrTime[2]);
			hour = MyUtil.getIntFromString(arrTime2[0]);
			minute = MyUtil.getIntFromString(arrTime2[1]);
		} catch (Exception ex) {
			// 解析失败的部分使用默认值
		}
		
		AlarmManager alarmManager = (AlarmManager) 
				getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, AlarmReceive.class);
		intent.putExtra("title", tvBiaoti.getText().toString());
		// Each alarm gets its own request code from pend_index, so an earlier reminder is not
		// replaced by a later one.
		intent.putExtra("pend_index", pend_index);
		PendingIntent sender = PendingIntent.getBroadcast(this, 
				pend_index, intent, 0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(MyUtil.getDateFromString(time));
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// 设置提前十分钟提醒
		calendar.add(Calendar.MINUTE, -10);
		alarmManager.set(AlarmManager.RTC_WAKEUP, 
				calendar.getTimeInMillis(), sender);
		// The incremented counter is saved so that request codes stay distinct on the next visits
		// to this screen.
		pend_index += 1;
		MyUtil.putIntPreferences(mContext, "pend_index", pend_index);
	}
	
	/**
	 * @Title: getPhotoFromCameraOrAlbum
	 * @Description: 从相机或者相册获取图片
	 */
	public void getPhotoFromCameraOrAlbum(boolean isLogoSelector) {
		// Opens the action sheet; the id of the chosen item comes back as "selected" under request
		// 421, where 1000 starts the camera path and 1001 the gallery.
		Intent intent = new Intent(this, ActionSheetActivity.class);
		if (isLogoSelector) {
			intent.putExtra("isLogoSelector", true);
		} else {
			ArrayList<ActionItem> actionList = new ArrayList<ActionItem>();
			actionList.add(new ActionItem(1000, getString(
					R.string.lbl_take_picture1), 0));
			actionList.add(new ActionItem(1001, getString(
					R.string.lbl_select_local_picture), 1));
			
			intent.putParcelableArrayListExtra("actionList", actionList);
			intent.putExtra("actionList", actionList);
		}
		startActivityForResult(intent, 421);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, 
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled step of the picker, camera, crop or editor chain ends here and leaves the
		// current cover and labels unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 421:
			int selection = data.getIntExtra("selected", 0);
			if (selection == 1000) {
				requestPermission();
			} else if (selection == 1001) {
				openGallery();
			}
			break;
		// Camera result: the capture in mSrcFile is cropped into a new mDestFile; errors are
		// swallowed, so no crop screen opens.
		case 34:
			try {
				createNewDstFile();
				startCropImage(mSrcFile.getPath(), mDestFile.getPath(), 
						false);
			} catch (Exception e) {
			}
			break;
		// Gallery result: the picked content is first copied into mDestFile, then cropped in place
		// over that same file. On a failure the streams are closed and no crop starts.
		case 33:
			try {
				createNewDstFile();
				try (InputStream inputStream = getContentResolver()
						.openInputStream(data.getData());
						FileOutputStream fileOutputStream = new FileOutputStream(
						mDestFile)) {
					ImageUtil.copyStream(inputStream, fileOutputStream);
				}
				startCropImage(mDestFile.getPath(), mDestFile.getPath(), 
						false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Crop result: only an existing file that compresses without error becomes filePath and
		// the preview, which makes it the image the next submit uploads.
		case 35:
			String cropPicPath = data.getStringExtra("image-path");
			if (cropPicPath == null) {
				return;
			}
			File cropFile = new File(cropPicPath);
			if (!cropFile.exists()) {
				return;
			}
			if (compressImage(cropFile)) {
				filePath = cropPicPath;
				ivPhoto.setImageDrawable(Drawable.createFromPath(cropFile.getAbsolutePath()));
			}
			break;
			//返回标题
			case 301:
				if (data == null) {
					return;
				}
				String strTitle = data.getStringExtra("content");
				if (strTitle == null || strTitle.trim().equals("")) {
					return;
				}
				tvBiaoti.setText(strTitle);
				break;
			//返回简介
			case 302:
				if (data == null) {
					return;
				}
				String strSummary = data.getStringExtra("content");
				if (strSummary == null || strSummary.trim().equals("")) {
					return;
				}
				tvSummary.setText(strSummary);
				break;
			//返回分类	
			case 303:
				if (data == null) {
					return;
				}
				String strFenlei = data.getStringExtra("content");
				if (strFenlei == null || strFenlei.trim().equals("")) {
					return;
				}
				label1 = data.getStringExtra("mainIdx");
				label2 = data.getStringExtra("subIdx");
				tvFenlei.setText(strFenlei);
				break;
		}
	}
	
	/**
	 * Rewrites the file as a JPEG with quality 30000 / size in KB when it is over 300 KB, so 600
	 * KB gives quality 50. Sizes of 300 KB or less are left untouched, because quality 100 skips
	 * the write.
	 */
	private boolean compressImage(File file) {
		if (file == null) {
			return false;
		}
		int compsize = 300;
		int quality = 0;
		FileOutputStream os = null;
		// Integer division of the byte count means 307199 bytes counts as 299 KB and is not
		// recompressed.
		int iLen = Integer.parseInt(String.valueOf(file.length() / 1024));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap photoBmp = BitmapFactory.decodeFile(file.getPath(), options);
		if (iLen <= compsize) {// 不超过300KB，质量不压缩为100
			quality = 100;
		} else { // 超过300KB，按比例压缩
			quality = 30000 / iLen;
			// Files over 30000 KB would give quality 0, which is raised to 1.
			quality = (quality == 0 ? 1 : quality);
		}
		if (quality < 100) {
			try {
				os = new FileOutputStream(file);
				photoBmp.compress(Bitmap.CompressFormat.JPEG, quality, os);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Created only once; external storage is used when mounted, otherwise the app's files
	 * directory.
	 */
	public void createNewSrcFile() {
		if (mSrcFile == null) {
			String status = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(status)) {
				mSrcFile = new File(Environment.getExternalStorageDirectory(), 
						"sz_temp" + ".jpg");
			} else {
				mSrcFile = new File(getFilesDir(), "sz_temp" + ".jpg");
			}
		}
	}
	
	/**
	 * Called before each crop, so the destination always points at the same cache file.
	 */
	public void createNewDstFile() {
		String cache_path = MyGlobal.cache_path;
		mDestFile = new File(cache_path, TEMP_FILE_NAME + TEMP_FILE_EXT);
	}
	
	/**
	 * @Title: showDateTime
	 * @Description: 显示日期时间编辑对话框
	 * @param strDateTime 需要编辑的字符串
	 */
	public void showDateTime(String strDateTime) {
		try {
			dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent,
					"dlgDateTime", "", strDateTime, this, this);
			dlg.show();
		} catch (Exception e1) {
		}
	}
	
	public void showEditView(String strTitle, String strEditData) {
		try {
			dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent,
					"dlgEditView", strTitle, strEditData, this, this);
			dlg.show();
		} catch (Exception e1) {
		}
	}
	
	/**
	 * The capture is written to mSrcFile when external storage is mounted, otherwise to the
	 * content provider's URI; a missing camera app makes this silently do nothing.
	 */
	private void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			Uri mImageCaptureUri = null;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri.fromFile(mSrcFile);
			} else {
				// 无外部存储时写入应用内部存储
				mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);
			// Request code 34 leads to cropping mSrcFile in onActivityResult.
			startActivityForResult(intent, 34);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 33);
	}
	
	/**
	 * Both callers pass false, so covers are always cropped at 2:1; the result returns under
	 * request 35.
	 */
	private void startCropImage(String srcPath, String dstPath, 
			boolean isSquare) {
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", srcPath);
		intent.putExtra("dest-path", dstPath);
		intent.putExtra("scale", true);
		if (isSquare) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		} else {
			intent.putExtra("aspectX", 2);
			intent.putExtra("aspectY", 1);
		}
		startActivityForResult(intent, 35);
	}
	
	/**
	 * Asks for both permissions if either one is missing; the camera only opens straight away when
	 * both are already granted, otherwise onRequestPermissionsResult decides.
	 */
	private void requestPermission() {
		try {
			if (ContextCompat.checkSelfPermission(this, 
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED 
					|| ContextCompat.checkSelfPermission(this, 
							Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.
						WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA }, REQ_PERMISSION);
			} else {
				takePicture();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, 
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQ_PERMISSION && grantResults.length > 0) {
			// Both storage and camera were asked for; the camera needs both.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				takePicture();
			}
		}
	}

}
