/*
 * Shows the settings screen shown before a live broadcast starts. From it the user picks a video
 * resolution, shares the room link to social platforms, and may crop a new cover image. The start
 * button and a close broadcast both call setLive on worker threads. setLive sends the live state,
 * resolution code and a Base64 logo to the server. Each server reply reaches procHandler, which
 * clears the busy flag, then either launches LiveCameraActivity with the chosen bitrate and frame
 * rate or closes this screen. The image flow is chained through onActivityResult request codes:
 * 421 for the action sheet, 33 for the gallery, 34 for the camera and 35 for the crop.
 */
package com.star.livecloud.demo;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveCameraActivity;
import com.star.livecloud.utils.UserDBUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.selrivo.base.ConfigInfo;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.crop.CropImage;
import org.selrivo.crop.ImageUtil;
import org.selrivo.crop.InternalStorageContentProvider;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ActionItem;
import org.selrivo.net.CallUtils;
import org.selrivo.net.RetrofitUtils;

public class RoomSetParamActivity extends MyBaseActivity implements View.OnClickListener {
	/**
	 * Name and extension of the crop target in MyGlobal.cache_path; createNewDstFile joins them,
	 * so every pick overwrites the same file.
	 */
	public static final String TEMP_FILE_NAME = "room_portrait";
	public static final String TEMP_FILE_EXT = ".jpg";
	/**
	 * Camera output file, created once by createNewSrcFile in onCreate and handed to the camera as
	 * EXTRA_OUTPUT by takePicture.
	 */
	private File mSrcFile = null;
	/**
	 * Destination for the copied gallery image and for the cropped result; it is rebuilt before
	 * each crop.
	 */
	private File mDestFile = null;
	/**
	 * Read by onActivityResult to choose between the logo action codes and the plain 1000/1001
	 * codes. getPhotoFromCameraOrAlbum takes a parameter of the same name but does not assign this
	 * field.
	 */
	boolean isLogoSelector = false;

	private String title = "";
	private String content = "";
	private String rtmpurl = "";
	private String QRcode = "";
	private String live_id = "";
	/**
	 * Resolution code "1" to "4" set by selResolution for 480P to 1080P and sent to the server by
	 * setLive.
	 */
	private String screenPX = "";
	private String filePath = "";
	private String imgURL = "";
	private String status = "";
	private String shareMiniImg = "";
	private String shareMiniPath = "";
	private String shareMiniName = "";
	private boolean screenOrientation = false;
	/**
	 * True when the last setLive call sent status "1". The type 7 reply uses it to decide between
	 * starting the camera and finishing.
	 */
	private boolean liveState=false;

	/**
	 * These defaults are overwritten during InitView, whose selResolution call applies the 540P
	 * values. The bitrates are in the same units as the selResolution table.
	 */
	private AlivcResolutionEnum videoResolution=AlivcResolutionEnum.RESOLUTION_540P;
	private int minBitrate = 1000;
	private int maxBitrate = 1200;
	private int bestBitrate = 1200;
	private int initBitrate=1200;
	private AlivcFpsEnum frameRate = AlivcFpsEnum.FPS_25;

	private LinearLayout llWechat, llQQ, llQQZone, llWechatMoment,llCopyLink,llWechatMiniProgram;
	private ImageView ivPhoto;
	private TextView tvFrameNum, tvBitrate, tvSpeed;
	private TextView tvResolution480,tvResolution540,tvResolution720,tvResolution1080;
	private SeekBar seek_Bitrate, seek_FrameNum;

	/**
	 * ShareSDK callbacks for every share; each result is routed through showShareMessage so the
	 * toast is shown via fxhandler.
	 */
	PlatformActionListener listiner = new PlatformActionListener() {

		@Override
		public void onCancel(Platform platform, int action) {
			showShareMessage(getString(R.string.lbl_share_cancle));
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			showShareMessage(getString(R.string.lbl_share_success));
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			showShareMessage(getString(R.string.lbl_share_error));
			Log.i("---------", t.toString());
		}

	};
	/**
	 * Registered in onCreate and unregistered in onDestroy, so a close broadcast is only handled
	 * while this activity exists.
	 */
	private MyBroadcastReceiver myReceiver;

	/**
	 * Only messages with type 200, built by showShareMessage, produce a toast; the "content" value
	 * is read but not used.
	 */
	private Handler fxhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int type = msg.getData().getInt("type");

			String info = msg.getData().getString("content");
			if (type == 200) {
				String str = msg.getData().getString("str");
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
			}

		};
	};

	/**
	 * Receives the RetrofitUtils replies, keyed by the request type passed to Request: 6 for
	 * record, 7 for live and 16 for share_mini.
	 */
	@SuppressLint("HandlerLeak")
	private Handler procHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
			String extraInfo = msg.getData().getString("extraInfo");

			// The busy flag is cleared and the progress hidden before any check, so a rejected
			// reply still lets the next request through.
			setThread_flag(false);
			hideProgress();

			// When CheckHttpReturn rejects the state, handling stops here and none of the cases
			// below run.
			if (!CheckHttpReturn(mContext, state))
				return;

			switch (type) {
				case 6:
					if (state == 0) {
						displayToastShort(myglobal.retMsg);
					}
					break;
				// Reply to setLive. Status "1" (start button) launches the camera; status "0"
				// (close broadcast) finishes this screen.
				case 7:
					if (state == 0) {
						if(liveState){
							startLiveCamera();
						}else{
							RoomSetParamActivity.this.finish();
						}

					}
					break;

				// Reply to getMiniProgramInfo. An "info" of "config" carries the mini program path
				// and user name and leads to share type 10; "picture" carries an image URL and
				// leads to share type 11. An empty field shows an error toast instead, and a parse
				// failure is ignored.
				case 16:
					if (state == 0) {
						try {
							JSONObject objs = (JSONObject) JSONValue.parse(extraInfo);
							if (objs == null)
								return;

							String info = MyUtil.getStrFromObj(objs.get("info"));
							if (info.equals("config")) {
								shareMiniPath = MyUtil.getStrFromObj(objs.get("path"));//小程序
								shareMiniName = MyUtil.getStrFromObj(objs.get("user_name"));//小程序
								if (shareMiniPath.equals("") || shareMiniName.equals("")) {
									displayToastShort(getString(R.string.lbl_get_mini_info_error));
								} else {
									shareThirdparty(10);
								}
							} else if (info.equals("picture")) {
								shareMiniImg = MyUtil.getStrFromObj(objs.get("pic_url"));//小程序
								if (shareMiniImg.equals("")) {
									displayToastShort(getString(R.string.lbl_get_mini_img_error));
								} else {
									shareThirdparty(11);
								}
							}
						} catch (Exception e) {
						}
					}
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_set_param);

		live_id = this.getIntent().getStringExtra("live_id");
		title = this.getIntent().getStringExtra("title");
		content = this.getIntent().getStringExtra("content");
		rtmpurl = this.getIntent().getStringExtra("rtmpurl");
		QRcode = this.getIntent().getStringExtra("QRcode");
		imgURL = this.getIntent().getStringExtra("img_url");
		status = this.getIntent().getStringExtra("status");
		// Passed to LiveCameraActivity as the portrait flag; it defaults to false when the extra
		// is absent.
		screenOrientation = this.getIntent().getBooleanExtra("screenType",false);

		// An empty description, or the placeholder text for an unfilled one, is replaced by the
		// user's name plus a waiting message, and that text is used when sharing.
		if(content==null||content.equals("")||content.equals(getString(R.string.activity_live_info_not_fill_out))){
			content=UserDBUtils.getUserDB().getUserName()+getString(R.string.lbl_waitting_for_you);
		}

		// InitView must run first because showNetSpeed writes into tvSpeed. This first
		// showNetSpeed call also records the baseline byte count and timestamp for later
		// refreshes.
		InitView();
		createNewSrcFile();
		showNetSpeed();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.star.alivc.action.CloseLiveActivity");
		myReceiver = new MyBroadcastReceiver();
		LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// LiveCameraActivity sets these static flags when the user backs out or its websocket
		// fails. Each flag is reset before finishing, so a later instance of this screen is not
		// closed by a stale flag.
		if(LiveCameraActivity.ISPRESSBACK){
			LiveCameraActivity.ISPRESSBACK=false;
			finish();
		}
		if(LiveCameraActivity.ISWEBSOCKETERROR){
			LiveCameraActivity.ISWEBSOCKETERROR=false;
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	private void InitView() {
		llWechat = (LinearLayout) findViewById(R.id.llWechat);
		llWechat.setOnClickListener(this);
		llWechatMoment = (LinearLayout) findViewById(R.id.llWechatMoment);
		llWechatMoment.setOnClickListener(this);
		llQQ = (LinearLayout) findViewById(R.id.llQQ);
		llQQ.setOnClickListener(this);
		llQQZone = (LinearLayout) findViewById(R.id.llQQZone);
		llQQZone.setOnClickListener(this);

		llCopyLink = (LinearLayout) findViewById(R.id.llCopyLink);
		llCopyLink.setOnClickListener(this);

		llWechatMiniProgram = (LinearLayout) findViewById(R.id.llWechatMiniProgram);
		llWechatMiniProgram.setOnClickListener(this);

		findViewById(R.id.ivMark).setVisibility(View.GONE);
		findViewById(R.id.ivReturn).setVisibility(View.VISIBLE);
		findViewById(R.id.btnBack).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.activity_main_live_parameter_settings));

		Button btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);

		// Status "5" gets the continue-broadcast label; every other status gets the ready-to-begin
		// label.
		if(status.equals("5")){
			btnStart.setText(getString(R.string.activity_live_camera_living_continue1));
		}else{
			btnStart.setText(getString(R.string.activity_live_info_ready_to_begin));
		}

		findViewById(R.id.ivRefreash).setOnClickListener(this);

		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
		ivPhoto.setOnClickListener(this);
		MyGlideUtil.loadByBurglarproofChain(mContext, UserDBUtils.getUserDB().getUserIcon(), MyGlideUtil.getHeadOptions(), ivPhoto);

		//分辨率
		tvResolution480 = (TextView) findViewById(R.id.tvResolution480);
		tvResolution540 = (TextView) findViewById(R.id.tvResolution540);
		tvResolution720 = (TextView) findViewById(R.id.tvResolution720);
		tvResolution1080 = (TextView) findViewById(R.id.tvResolution1080);

		tvResolution480.setOnClickListener(this);
		tvResolution540.setOnClickListener(this);
		tvResolution720.setOnClickListener(this);
		tvResolution1080.setOnClickListener(this);

		// Applies the default 540P selection so the buttons and the bitrate fields agree before
		// any click.
		selResolution();


		tvBitrate = (TextView) findViewById(R.id.tvBitrate);
		tvFrameNum = (TextView) findViewById(R.id.tvFrameNum);
		tvSpeed = (TextView) findViewById(R.id.tvSpeed);

		seek_Bitrate = (SeekBar) findViewById(R.id.seek_Bitrate);
		seek_Bitrate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Pixels per step are the bar width minus 40dp, divided by 1500 and rounded to two
				// decimals, with negative results (before layout) clamped to 0. The label is
				// shifted right by progress times that value so it follows the thumb.
				double value = MyUtil.div(seek_Bitrate.getMeasuredWidth() - MyUtil.convertDipToPixels(mContext, 40.0F), 1500.0, 2);
				if (value < 0)
					value = 0;

				int perc = seekBar.getProgress();
				int moveLeft = (int) (perc * value);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				param.leftMargin = moveLeft;
				tvBitrate.setLayoutParams(param);

				// The shown bitrate is progress plus 800, so progress 0 reads "800" and progress
				// 400 reads "1200".
				tvBitrate.setText(perc + 800 + "");
			}
		});

		seek_FrameNum = (SeekBar) findViewById(R.id.seek_FrameNum);
		seek_FrameNum.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The frame bar is measured with seek_Bitrate's width, divided into 15 steps.
				double value = MyUtil.div(seek_Bitrate.getMeasuredWidth() - MyUtil.convertDipToPixels(mContext, 40.0F), 15.0, 2);
				if (value < 0)
					value = 0;

				int perc = seekBar.getProgress();
				int moveLeft = (int) (perc * value);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// An extra half pixel per step is added, so at progress 10 the label moves 5
				// pixels beyond the thumb offset.
				param.leftMargin = moveLeft + (int) (perc * 0.5);
				tvFrameNum.setLayoutParams(param);

				// The shown frame rate is progress plus 15, so progress 0 reads "15".
				tvFrameNum.setText(perc + 15 + "");

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.ivRefreash:
				showNetSpeed();
				break;
			case R.id.btnStart:
				// Runs off the UI thread because setLive decodes the logo bitmap and
				// Base64-encodes it before the request.
				new Thread(new Runnable() {
					@Override
					public void run() {
						setLive("1");
					}
				}).start();
				break;
			case R.id.ivPhoto:
				getPhotoFromCameraOrAlbum(false);
				break;

			case R.id.llWechat:
				shareThirdparty(1);
				break;
			case R.id.llWechatMoment:
				shareThirdparty(2);
				break;
			case R.id.llQQ:
				shareThirdparty(3);
				break;
			case R.id.llQQZone:
				shareThirdparty(6);
				break;

			case R.id.llCopyLink:
				MyUtil.copyToClipboard(mContext, QRcode);
				displayToastShort(getString(R.string.lbl_fuzhilianjie));
				break;
			case R.id.llWechatMiniProgram:
				// Sharing to the mini program first fetches its config from the server; the type
				// 16 reply then calls shareThirdparty(10).
				getMiniProgramInfo();
				break;
			case R.id.tvResolution480:
				videoResolution=AlivcResolutionEnum.RESOLUTION_480P;
				selResolution();
				break;
			case R.id.tvResolution540:
				videoResolution=AlivcResolutionEnum.RESOLUTION_540P;
				selResolution();
				break;
			case R.id.tvResolution720:
				videoResolution=AlivcResolutionEnum.RESOLUTION_720P;
				selResolution();
				break;
			case R.id.tvResolution1080:
				videoResolution=AlivcResolutionEnum.RESOLUTION_1080P;
				selResolution();
				break;

		}
	}

	private void getMiniProgramInfo(){
		CallUtils.share_mini api = RetrofitUtils.createApi(CallUtils.share_mini.class);
		// Request type 16 routes the reply to the matching case in procHandler.
		RetrofitUtils.Request(mContext, 16, api.getCall(myglobal.PHPSESSID, "share_mini", live_id, ConfigInfo.get_app_type()), procHandler);
	}

	void shareThirdparty(int type) {
		String title_str = title;
		String content_str = content;
		String site_str = QRcode;
		String image_url = imgURL;
		Platform plat = null;

		Platform.ShareParams sp = new Platform.ShareParams();

		sp.setTitle(title_str);
		Log.i("---------------", "11" + content_str);
		sp.setText(content_str);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitleUrl(site_str);
		sp.setImageUrl(image_url);
		sp.setUrl(site_str);

		// Type codes: 1 Wechat, 2 Moments, 3 QQ, 6 QZone, 5/7/8/9 platforms looked up by name, 10
		// mini program, 11 image to a Wechat friend. For any other code plat stays null, and the
		// exception thrown below is caught, so nothing is shared.
		if (type == 2) {
			plat = ShareSDK.getPlatform(WechatMoments.NAME);
		} else if (type == 1) {
			plat = ShareSDK.getPlatform(Wechat.NAME);
		} else if (type == 6) {
			plat = ShareSDK.getPlatform(QZone.NAME);
		} else if (type == 3) {
			plat = ShareSDK.getPlatform(QQ.NAME);
		} else if (type == 5) {
			plat = ShareSDK.getPlatform("SinaWeibo");
		} else if (type == 7) {
			plat = ShareSDK.getPlatform("TencentWeibo");
		} else if (type == 8) {
			plat = ShareSDK.getPlatform("ShortMessage");
		} else if (type == 9) {
			plat = ShareSDK.getPlatform("Email");
		}else if(type==10){//微信小程序
			plat = ShareSDK.getPlatform(Wechat.NAME);

			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("userName", shareMiniName);
			data.put("path",shareMiniPath);//小程序跳转路径
			ShareSDK.setPlatformDevInfo(Wechat.NAME, data);

			Platform.ShareParams sp2 = new Platform.ShareParams();
			sp2.setTitle(title);
			sp2.setText(content);
			sp2.setShareType(Platform.SHARE_WEBPAGE);
			sp2.setTitleUrl(QRcode);
			sp2.setImageUrl(imgURL);
			sp2.setUrl(QRcode);
			// This call replaces the SHARE_WEBPAGE type set two lines above.
			sp2.setShareType(11);

			sp=sp2;
		}else if(type==11){//微信好友图片
			plat = ShareSDK.getPlatform(Wechat.NAME);
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImageUrl(shareMiniImg);
		}

		// Errors thrown when starting the share are swallowed; results arrive later through
		// listiner.
		try {
			plat.setPlatformActionListener(listiner);
			plat.share(sp); // 执行图文分享
		} catch (Exception e) {
		}
	}

	void showShareMessage(String str) {
		try {
			// Handing the text to fxhandler means a callback from any thread ends in a toast on
			// the thread that created fxhandler, the one that built the activity.
			Message msg = fxhandler.obtainMessage();
			Bundle data = new Bundle();
			data.putInt("type", 200);
			data.putString("content", "ok");
			data.putString("str", str);
			msg.setData(data);
			fxhandler.sendMessage(msg);

		} catch (Exception e) {
		}
	}

	private void selResolution(){
		// Every button is reset to unselected green text first, so after this call exactly one
		// button shows white text for the current videoResolution.
		tvResolution480.setSelected(false);
		tvResolution540.setSelected(false);
		tvResolution720.setSelected(false);
		tvResolution1080.setSelected(false);

		tvResolution480.setTextColor(getResources().getColor(R.color.green_normal));
		tvResolution540.setTextColor(getResources().getColor(R.color.green_normal));
		tvResolution720.setTextColor(getResources().getColor(R.color.green_normal));
		tvResolution1080.setTextColor(getResources().getColor(R.color.green_normal));

		// -----480P-----
		if(videoResolution==AlivcResolutionEnum.RESOLUTION_480P){
			// Per-resolution table: 480P 500/800/800, 540P 800/1200/1000, 720P 1000/1500/1200,
			// 1080P 1200/1400/1400 for min/max/target. Each initial value equals its target, and
			// every branch uses 25 fps.
			minBitrate = 500;
			maxBitrate = 800;
			bestBitrate =800;
			initBitrate = 800;
			frameRate = AlivcFpsEnum.FPS_25;
			screenPX="1";

			tvResolution480.setSelected(true);
			tvResolution480.setTextColor(Color.parseColor("#FFFFFF"));
		}

		// -----540P-----
		if(videoResolution==AlivcResolutionEnum.RESOLUTION_540P){
			minBitrate = 800;
			maxBitrate = 1200;
			bestBitrate =1000;
			initBitrate = 1000;
			frameRate = AlivcFpsEnum.FPS_25;
			screenPX="2";

			tvResolution540.setSelected(true);
			tvResolution540.setTextColor(Color.parseColor("#FFFFFF"));
		}

		//-----720P-----
		if(videoResolution==AlivcResolutionEnum.RESOLUTION_720P) {
			minBitrate = 1000;
			maxBitrate = 1500;
			bestBitrate =1200;
			initBitrate = 1200;
			frameRate = AlivcFpsEnum.FPS_25;
			screenPX="3";

			tvResolution720.setSelected(true);
			tvResolution720.setTextColor(Color.parseColor("#FFFFFF"));
		}

		//-----1080P-----
		if(videoResolution==AlivcResolutionEnum.RESOLUTION_1080P) {
			minBitrate = 1200;
			maxBitrate = 1400;
			bestBitrate =1400;
			initBitrate = 1400;
			frameRate = AlivcFpsEnum.FPS_25;
			screenPX="4";

			tvResolution1080.setSelected(true);
			tvResolution1080.setTextColor(Color.parseColor("#FFFFFF"));
		}

	}
	private void startLiveCamera(){
		AlivcLivePushCameraTypeEnum cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;
		// Stores the session details in preferences under fixed keys before the camera starts, so
		// they can be read back from preferences after this activity is gone.
		MyUtil.putStringPreferences(mContext, "selQRCode", QRcode);
		MyUtil.putStringPreferences(mContext, "selLiveID", live_id);
		MyUtil.putStringPreferences(mContext, "selTitle", title);
		MyUtil.putStringPreferences(mContext, "selContent", content);
		MyUtil.putStringPreferences(mContext, "selRmtp", rtmpurl);
		MyUtil.putStringPreferences(mContext, "selImgURL", imgURL);
		MyUtil.putStringPreferences(mContext, "isRecord", "1");

		// Always the front camera, with the watermark placed at offset 14,14 and an empty
		// watermark URL. The resolution, orientation and bitrates come from selResolution and the
		// intent.
		LiveCameraActivity.RequestBuilder builder = new LiveCameraActivity.RequestBuilder()
				.cameraFacing(cameraType)
				.dx(14)
				.dy(14)
				.waterMarkSite(1)
				.rtmpUrl(rtmpurl)
				.videoResolution(videoResolution)
				.portrait(screenOrientation)
				.watermarkUrl("")
				.initBitrate(initBitrate)
				.targetBitrate(bestBitrate)
				.minBitrate(minBitrate)
				.frameRate(frameRate);

		LiveCameraActivity.startActivity(mContext,builder);
	}

	private void setRecordState(String isRecord) {
		// Returns without a request while another one is in flight; procHandler clears the flag
		// when the reply arrives.
		if (getThread_flag())
			return;
		setThread_flag(true);

		CallUtils.record_ api = RetrofitUtils.createApi(CallUtils.record_.class);
		// Request type 6; a successful reply only shows the server's retMsg.
		RetrofitUtils.Request(mContext, 6,
				api.getCall(myglobal.PHPSESSID, "record", "" + UserDBUtils.getUserDB().getUuid(),
						UserDBUtils.getUserDB().getUserIdx(), live_id, isRecord), procHandler);

		showProgress();
	}

	private void setLive(String status) {
		Bitmap logoBMP=null;
		// A cropped cover at filePath takes priority over the user's icon. A decode failure leaves
		// logoBMP null, and the request then goes out with an empty logo string.
		try {
			if(filePath=="")
				logoBMP = MyUtil.getBitmap(UserDBUtils.getUserDB().getUserIcon());
			else
				logoBMP = BitmapFactory.decodeFile(filePath);
		} catch (Exception e) {
		}

		// Start and a close broadcast each call this on their own thread, so the check and the set
		// of the busy flag are one step.
		synchronized (this) {
			if (getThread_flag())
				return;
			setThread_flag(true);
		}
		// Set only after the busy check succeeds, so a rejected call cannot change what the
		// pending type 7 reply will do.
		liveState=status.equals("1")?true:false;

		String logo_pic = "";
		if (logoBMP != null) {
			logo_pic = MyUtil.Bitmap2StrByBase64(logoBMP);
		}

		// Besides the status, the request carries the fixed value "1" and the current screenPX
		// code, and the reply comes back as type 7.
		CallUtils.live api = RetrofitUtils.createApi(CallUtils.live.class);
		RetrofitUtils.Request(mContext, 7,
				api.getCall(myglobal.PHPSESSID, "live", "" + UserDBUtils.getUserDB().getUuid(),
						UserDBUtils.getUserDB().getUserIdx(), live_id, status, "1", screenPX, logo_pic), procHandler);

		showProgress();
	}

	// 下载速度
	private long lastTotalRxBytes = 0;
	/**
	 * Previous reading of received kilobytes and its time in milliseconds; both start at 0 and are
	 * updated by each showNetSpeed call.
	 */
	private long lastTimeStamp = 0;

	private long getTotalRxBytes() {
		// Returns 0 when per-app statistics are unsupported. Otherwise it returns the device-wide
		// received bytes divided by 1024.
		return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalRxBytes() / 1024);// 转为KB
	}

	private void showNetSpeed() {
		long nowTotalRxBytes = getTotalRxBytes();
		long nowTimeStamp = System.currentTimeMillis();
		// Speed is kilobytes times 1000 divided by the elapsed milliseconds, so 500 KB over 2000
		// ms gives 250. When both timestamps are equal, the current timestamp is used as the
		// divisor in place of zero.
		long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000
				/ (nowTimeStamp == lastTimeStamp ? nowTimeStamp : nowTimeStamp - lastTimeStamp));// 毫秒转换

		tvSpeed.setText(String.valueOf(speed) + "kb/s");
		lastTimeStamp = nowTimeStamp;
		lastTotalRxBytes = nowTotalRxBytes;
	}


	public void getPhotoFromCameraOrAlbum(boolean isLogoSelector) {
		Intent intent = new Intent(this, ActionSheetActivity.class);

		// The logo variant only passes a flag to ActionSheetActivity. The normal variant passes
		// items 1000 (take picture) and 1001 (choose local picture), which onActivityResult maps
		// to the camera and the gallery.
		if (isLogoSelector) {
			intent.putExtra("isLogoSelector", true);
		} else {
			final ArrayList<ActionItem> actionList = new ArrayList<ActionItem>();
			actionList.add(new ActionItem(1000, getString(R.string.lbl_take_picture1), 0));
			actionList.add(new ActionItem(1001, getString(R.string.lbl_select_local_picture), 1));
			intent.putParcelableArrayListExtra("actionList", actionList);
			intent.putExtra("actionList", actionList);
		}

		// Code 421 is dispatched in onActivityResult using the "selected" extra.
		startActivityForResult(intent, 421);
	}

	public void createNewSrcFile() {
		// Only the first call creates the file: on external storage when it is mounted, otherwise
		// in the app's files directory.
		if (mSrcFile == null) {
			String myCamPic = "sz_temp.jpg";
			String storageState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(storageState)) {
				mSrcFile = new File(Environment.getExternalStorageDirectory(), myCamPic);
			} else {
				mSrcFile = new File(getFilesDir(), myCamPic);
			}
		}
	}

	public void createNewDstFile() {
		String myDstiPic = TEMP_FILE_NAME + TEMP_FILE_EXT;
		// MyGlobal.cache_path must be set before this is called; every call points at the same
		// room_portrait.jpg.
		mDestFile = new File(MyGlobal.cache_path, myDstiPic);
	}

	private void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri;

		try {
			// Without mounted external storage the camera writes through
			// InternalStorageContentProvider instead of a file URI.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				uri = Uri.fromFile(mSrcFile);
			} else {
				uri = InternalStorageContentProvider.CONTENT_URI;
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("return-data", true);
			// When no camera app exists the exception is caught and nothing happens; otherwise the
			// result returns as code 34.
			startActivityForResult(intent, 34);
		} catch (ActivityNotFoundException e) {
		}
	}

	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The picked image arrives as code 33 with its URI in the result data.
		startActivityForResult(intent, 33);
	}

	private void startCropImage(String srcImgPath, String dstImgPath, boolean isSquare) {
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", srcImgPath);
		intent.putExtra("dest-path", dstImgPath);
		intent.putExtra("scale", true);
		// Square crops are 1:1. Otherwise the height ratio is memberUserBg scaled to a 320 width,
		// e.g. a 200 px dimension on a 1080 px screen gives 320:59.
		if (isSquare) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		} else {
			intent.putExtra("aspectX", 320);
			intent.putExtra("aspectY",
					(int) (getResources().getDimension(R.dimen.memberUserBg) * 320.0F / myglobal.SCR_WIDTH));
		}
		startActivityForResult(intent, 35);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results stop here, so none of the steps below run and filePath keeps
		// its earlier value.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
			case 421: {
				int selected = data.getIntExtra("selected", 0);

				// Reads the field, not the argument given to getPhotoFromCameraOrAlbum;
				// RETURN_TYPE_LOGO_LARGE does nothing.
				if (isLogoSelector) {
					if (selected == ActionSheetActivity.RETURN_TYPE_LOGO_LARGE) {
					} else if (selected == ActionSheetActivity.RETURN_TYPE_LOGO_GALLERY) {
						openGallery();
					} else if (selected == ActionSheetActivity.RETURN_TYPE_LOGO_CAMERA) {
						takePicture();
					}
				} else {
					if (selected == 1000) {
						takePicture();
					} else if (selected == 1001) {
						openGallery();
					}
				}
				break;
			}

			case 33: {
				try {
					// The gallery URI is copied into mDestFile, which is then cropped in place as
					// both source and destination.
					createNewDstFile();

					try (InputStream is = getContentResolver().openInputStream(data.getData());
							FileOutputStream fos = new FileOutputStream(mDestFile)) {
						ImageUtil.copyStream(is, fos);
					}
					startCropImage(mDestFile.getPath(), mDestFile.getPath(), isLogoSelector);
				} catch (Exception e) {
				}
				break;
			}

			case 34: {
				try {
					createNewDstFile();

					// The camera image stays in mSrcFile and the crop writes to mDestFile, so the
					// next camera shot can reuse the source file.
					startCropImage(mSrcFile.getPath(), mDestFile.getPath(), isLogoSelector);
				} catch (Exception e) {
				}
				break;
			}

			case 35: {
				// The crop result reports its output path under "image-path"; a missing path or
				// file ends handling here.
				String path = data.getStringExtra("image-path");
				if (path == null) {
					return;
				}

				File file = new File(path);
				if (!file.exists())
					return;

				// filePath and the preview change only when compression succeeds, so setLive never
				// sends a file that failed to compress.
				if (compressImage(file)) {

					filePath = path;
					ivPhoto.setImageDrawable(Drawable.createFromPath(file.getAbsolutePath()));

				}

				break;
			}
		}
	}

	private boolean compressImage(File file) {
		if (file == null)
			return false;

		// 计算获取压缩参数
		String filePath = file.getPath();
		// The size is in whole kilobytes, truncated, so a 1023-byte file counts as 0 KB.
		int fileSize = Integer.parseInt(String.valueOf(file.length() / 1024));
		int quality = 100;
		int maxSize = 300;
		Bitmap bm = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bm = BitmapFactory.decodeFile(filePath, options);
		// Files up to 300 KB are kept as they are. Larger ones get quality 30000 / size, e.g. 600
		// KB gives 50, and anything over 30000 KB gives 0, which is raised to 1.
		if (maxSize >= fileSize)
			quality = 100;
		else {
			quality = 30000 / fileSize;
			if (quality == 0)
				quality = 1; // 最小压缩质量
		}

		// 压缩文件
		if (quality < 100) {
			// The decoded bitmap is re-encoded as JPEG over the original file; any failure while
			// writing or closing returns false.
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Handles the close action registered in onCreate by sending status "0" on a worker thread.
	 * The type 7 reply then finishes this screen because liveState becomes false.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents with no action are ignored before the action string is compared.
			if(intent==null||intent.getAction()==null)
				return;

			if (intent.getAction().equals("com.star.alivc.action.CloseLiveActivity")) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						setLive("0");
					}
				}).start();
			}
		}
	}
}
