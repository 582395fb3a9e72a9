/*
 * Lets the user make two choices before moving on: the lobtnHeng/lobtnZong pair sets screenType,
 * and the lobtnVideo/lobtnDianTai pair sets playType. Each tap swaps the selected state and text
 * colours of its pair and updates the matching boolean. btnNext sends both values, plus a fixed
 * set of empty room fields, to RoomSetInfoActivity with request code 300. This screen closes only
 * when that activity answers RESULT_OK.
 */
package com.star.livecloud.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.star.livecloud.R;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;

public class RoomSetDirectActivity extends MyBaseActivity implements View.OnClickListener {

	/**
	 * Row holding the lobtnHeng/lobtnZong pair; lobtnVideo shows it and lobtnDianTai hides it.
	 */
	private LinearLayout screenTypeAll;
	
	private LinearLayout lobtnHeng;
	private LinearLayout lobtnZong;
	private LinearLayout lobtnVideo;
	private LinearLayout lobtnDianTai;
	private TextView hengTextView;
	private TextView zongTextView;
	private TextView videoTextView;
	private TextView dianTaiTextView;

	/**
	 * Starts false to agree with lobtnZong being selected in InitView; only the lobtnHeng tap sets
	 * it true.
	 */
	private boolean screenType = false;
	/**
	 * Starts true to agree with lobtnVideo being selected in InitView; lobtnDianTai sets it false.
	 */
	private boolean playType = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_set_direct);

		InitView();
	}

	/**
	 * Must run after setContentView, because every findViewById here looks up views in the
	 * inflated room_set_direct layout.
	 */
	private void InitView(){
		screenTypeAll=(LinearLayout) findViewById(R.id.screen_type_all_ll);
		findViewById(R.id.ivMark).setVisibility(View.GONE);
		findViewById(R.id.ivReturn).setVisibility(View.VISIBLE);
		findViewById(R.id.btnBack).setOnClickListener(this);

		((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.activity_main_live_parameter_settings));

		findViewById(R.id.btnNext).setOnClickListener(this);

		lobtnHeng = (LinearLayout) findViewById(R.id.lobtnHeng);
		lobtnZong = (LinearLayout) findViewById(R.id.lobtnZong);
		lobtnHeng.setOnClickListener(this);
		lobtnZong.setOnClickListener(this);
		// These initial selected states must match the field defaults for screenType and playType.
		// Text colours are not set here, so until the first tap they come from the layout.
		lobtnZong.setSelected(true);
		lobtnHeng.setSelected(false);
		zongTextView = (TextView) findViewById(R.id.tv_zong);
		hengTextView = (TextView) findViewById(R.id.tv_heng);

		lobtnVideo = (LinearLayout) findViewById(R.id.lobtnVideo);
		lobtnDianTai = (LinearLayout) findViewById(R.id.lobtnDianTai);
		lobtnVideo.setOnClickListener(this);
		lobtnDianTai.setOnClickListener(this);
		lobtnVideo.setSelected(true);
		lobtnDianTai.setSelected(false);
		videoTextView = (TextView) findViewById(R.id.tv_video);
		dianTaiTextView = (TextView) findViewById(R.id.tv_diantai);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnNext:			
			// Opens RoomSetInfoActivity with callType 16, empty room fields, selMode "0" and the
			// current date as startTime.
			Intent itnOpenLiveRoom = new Intent(this, RoomSetInfoActivity.class);
				
				itnOpenLiveRoom.putExtra("callType", 16);
				itnOpenLiveRoom.putExtra("roomId", "");
				itnOpenLiveRoom.putExtra("title", "");
				itnOpenLiveRoom.putExtra("summary","");
				itnOpenLiveRoom.putExtra("label1", "");
				itnOpenLiveRoom.putExtra("label2", "");
				itnOpenLiveRoom.putExtra("fenlei", "");
				itnOpenLiveRoom.putExtra("selMode", "0");
				itnOpenLiveRoom.putExtra("startTime", MyUtil.getCurrentDate());
				// Both choices are sent as strings; playType sends "0" for true and "1" for false.
				// Choosing lobtnHeng sends screenType "1" and lobtnZong sends "0".
				itnOpenLiveRoom.putExtra("screenType", screenType?"1":"0");
				itnOpenLiveRoom.putExtra("playType", playType?"0":"1");
				// Request code 300 is the only one that onActivityResult acts on.
				startActivityForResult(itnOpenLiveRoom, 300);
			break;
		case R.id.lobtnHeng:
			lobtnHeng.setSelected(true);
			lobtnZong.setSelected(false);
			screenType = true;
			zongTextView.setTextColor(getResources().getColor(R.color.gray_c1c1c1));
			hengTextView.setTextColor(getResources().getColor(R.color.green_1ad473));
			break;
		case R.id.lobtnZong:
			lobtnHeng.setSelected(false);
			lobtnZong.setSelected(true);
			screenType = false;
			zongTextView.setTextColor(getResources().getColor(R.color.green_1ad473));
			hengTextView.setTextColor(getResources().getColor(R.color.gray_c1c1c1));
			break;
		case R.id.lobtnVideo:
			lobtnVideo.setSelected(true);
			lobtnDianTai.setSelected(false);
			playType = true;
			videoTextView.setTextColor(getResources().getColor(R.color.green_1ad473));
			dianTaiTextView.setTextColor(getResources().getColor(R.color.gray_c1c1c1));
			// The screen type row is visible again only while lobtnVideo is chosen.
			screenTypeAll.setVisibility(View.VISIBLE);
			playType = true;
			break;
		case R.id.lobtnDianTai:
			lobtnVideo.setSelected(false);
			lobtnDianTai.setSelected(true);
			playType = false;
			videoTextView.setTextColor(getResources().getColor(R.color.gray_c1c1c1));
			dianTaiTextView.setTextColor(getResources().getColor(R.color.green_1ad473));
			// Hiding the row does not reset screenType, so its last value is still sent on
			// btnNext.
			screenTypeAll.setVisibility(View.GONE);
			playType = false;
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK returns here and leaves this screen open, for example
		// when the user backs out of RoomSetInfoActivity.
		switch (resultCode) {
			case RESULT_OK:
				break;
			default:
				return;
		}
		switch (requestCode) {
			case 300:
				// Closes this screen after the info screen finished with RESULT_OK, so going back
				// does not land here again.
				finish();
				break;
		}
	}
}
