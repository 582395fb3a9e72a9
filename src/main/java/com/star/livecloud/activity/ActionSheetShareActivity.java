/*
 * Shows a share panel at the bottom of a translucent window, lets the user pick a share target,
 * and hands the pick back to the caller as an activity result. onCreate binds the views and hides
 * the panel. The first window-focus event, once the panel has a measured height, sets up and
 * starts the entry ExpandAnimation. Every way of closing (a target tap, a tap outside the panel,
 * or Back) goes through hidePane. hidePane runs the animation again and, when it ends, posts 200
 * (cancel) or 201 (return selected) to the handler, which sets the result and finishes.
 */
package com.star.livecloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.star.livecloud.R;

import java.util.ArrayList;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.expand.ExpandAnimation;
import org.selrivo.items.ActionItem;

public class ActionSheetShareActivity extends MyBaseActivity{

	/**
	 * Codes handed back to the caller in the "selected" extra of the result intent.
	 */
	public final static int WECHAT=1000, WECHAT_MOMENT=1001, SINA=1002, QQ=1003, QZONE=1004, BROWSER=1005;
	public final static int COPYLINK=1006, REFRESH=1007, MINI_PROGRAM=1008, MINI_QR_IMG=1009;
	@BindView(R.id.secMain)
	LinearLayout secMain;
	ArrayList<ActionItem> actionList;
	@BindView(R.id.llWechatMoment)
	LinearLayout llWechatMoment;
	@BindView(R.id.llWechatMiniProgram)
	LinearLayout llWechatMiniProgram;
	@BindView(R.id.llQQ)
	LinearLayout llQQ;
	@BindView(R.id.llQQZone)
	LinearLayout llQQZone;
	@BindView(R.id.llWechat)
	LinearLayout llWechat;
	@BindView(R.id.llBrowser)
	LinearLayout llBrowser;
	@BindView(R.id.llCopyLink)
	LinearLayout llCopyLink;
	@BindView(R.id.llRefresh)
	LinearLayout llRefresh;
	@BindView(R.id.llShareBlank)
	View llShareBlank;
	@BindView(R.id.other)
	LinearLayout other;
	@BindView(R.id.other2)
	LinearLayout other2;
	@BindView(R.id.pushLayout)
	LinearLayout pushLayout;
	
	/**
	 * Boolean intent extra; when true, onCreate hides the browser and refresh rows and shows the
	 * other and other2 rows.
	 */
	public static final String SIMPLE_SHARE = "simpleShare";
	public static int FROM_TYPE_WEBVIEW = 0;
	public static int FROM_TYPE_QRCORD = 1;

	/**
	 * Makes the entry setup in onWindowFocusChanged run only on the first focus gain, not on every
	 * later focus change.
	 */
	boolean entryStarted=false;
	/**
	 * Code of the last tapped target, set before hidePane(201) so the handler can read it after
	 * the animation ends; it stays 0 when the panel is dismissed with 200.
	 */
	int selected =0;

	/**
	 * Taps on secMain or llShareBlank cancel with 200, and each target row first records its code
	 * and then closes with 201; the result is only set once the exit animation finishes.
	 */
	@OnClick({R.id.secMain, R.id.llWechatMoment, R.id.llWechatMiniProgram, R.id.llQQ, R.id.llQQZone, R.id.llWechat, R.id.llBrowser, R.id.llCopyLink, R.id.llRefresh, R.id.llShareBlank})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.secMain:
				hidePane(200);
				break;
			case R.id.llWechatMoment:
				selected =WECHAT_MOMENT;
				hidePane(201);
				break;
			case R.id.llWechatMiniProgram:
				selected =MINI_PROGRAM;
				hidePane(201);
				break;
			case R.id.llQQ:
				selected =QQ;
				hidePane(201);
				break;
			case R.id.llQQZone:
				selected =QZONE;
				hidePane(201);
				break;
			case R.id.llWechat:
				selected =WECHAT;
				hidePane(201);
				break;
			case R.id.llBrowser:
				selected =BROWSER;
				hidePane(201);
				break;
			case R.id.llCopyLink:
				selected =COPYLINK;
				hidePane(201);
				break;
			case R.id.llRefresh:
				selected =REFRESH;
				hidePane(201);
				break;
			case R.id.llShareBlank:
				hidePane(200);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionsheet_share_layout);
		ButterKnife.bind(this);
		// INVISIBLE, unlike GONE, keeps the panel in layout so it gets a real height, which
		// onWindowFocusChanged reads.
		pushLayout.setVisibility(View.INVISIBLE);

		if (getIntent().getBooleanExtra(SIMPLE_SHARE, false)) {
			llBrowser.setVisibility(View.GONE);
			llRefresh.setVisibility(View.GONE);
			other.setVisibility(View.VISIBLE);
			other2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(entryStarted) return;
		entryStarted=true;
		// getHeight is only valid after layout, which is why this runs on focus rather than in
		// onCreate; a 400 px panel gets a bottom margin of -400 and is marked GONE as the starting
		// state for ExpandAnimation.
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) pushLayout.getLayoutParams();
		lp.bottomMargin= pushLayout.getHeight()*-1;
		pushLayout.setVisibility(View.GONE);
		ExpandAnimation expandAni = new ExpandAnimation(pushLayout, 300);
		pushLayout.startAnimation(expandAni);
	}
	
    @Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid,
			boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		// Forces the translucent, title-less style over whatever theme is being applied.
		theme.applyStyle(android.R.style.Theme_Translucent_NoTitleBar, true);
	}
    
    @Override
	public void onBackPressed() {
		// Back closes through the same exit animation and cancel path instead of finishing at
		// once.
		hidePane(200);
	}
    
    /** 返回结果 */
	void returnResult(int selected){
		// Reuses the launching intent as result data, so the caller gets its original extras plus
		// "selected".
		Intent it= getIntent();
		it.putExtra("selected", selected);
		setResult(Activity.RESULT_OK, it);
		finish();
	}
	
	/**
	 * Handles the code posted by gotoHandler: 200 ends with RESULT_CANCELED and no data, and 201
	 * ends with RESULT_OK and the current selected value; any other code leaves the activity open.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int type=msg.getData().getInt("type");
			switch (type) {
				case 200:
					setResult(Activity.RESULT_CANCELED);
					finish();
					break;
				case 201:
					Intent it= getIntent();
					it.putExtra("selected", selected);
					setResult(Activity.RESULT_OK, it);
					finish();
					break;
			}
		}
	};
	
	private void gotoHandler(int type){
		// Sends a message rather than acting directly, so setResult and finish run in a later
		// message, after the animation's end callback has returned.
		Message msg=handler.obtainMessage();
		Bundle data=new Bundle();
		data.putInt("type", type);
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	/**
	 * type is carried into onAnimationEnd and becomes the handler code, so no result is set until
	 * the exit animation reaches its end.
	 */
	protected void hidePane(final int type){
		ExpandAnimation expandAni = new ExpandAnimation(pushLayout, 300);
		expandAni.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation arg0) {
				gotoHandler(type);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
		});
		pushLayout.startAnimation(expandAni);
	}
}
