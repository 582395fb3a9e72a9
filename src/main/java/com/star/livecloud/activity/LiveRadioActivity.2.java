package com.star.livecloud.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.LogUtil;
import com.alivc.live.pusher.SurfaceStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.async.http.WebSocket;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.AddMusicAdapter;
import com.star.livecloud.adapter.LiveVisterAdapter;
import com.star.livecloud.adapter.PushRadioRelateProductAdapter;
import com.star.livecloud.bean.LiveSignBean;
import com.star.livecloud.bean.LiveVisterBean;
import com.star.livecloud.bean.MusicBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.ShareMiniBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.BaseComplexDialog;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.utils.AnimMessage;
import com.star.livecloud.utils.LPAnimationManager;
import com.star.livecloud.utils.MusicFileDBUtils;
import com.star.livecloud.utils.MusicFileUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONValue;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ChatItem;
import org.selrivo.widget.ChatEditText;
import pub.devrel.easypermissions.EasyPermissions;

public class LiveRadioActivity extends MyBaseActivity implements
		EasyPermissions.PermissionCallbacks {
	private final int PERMISSION_DELAY = 100;
	private boolean mHasPermission = false;

	private boolean ifSDkPoor = false;

	@BindView(R.id.fl_main_liveradio_activity)
	FrameLayout rootView;

	private int dlgType = 0;

	private AlivcLivePusher mAlivcLivePusher;
	private boolean firstpush = true;

	/**
	 * Static, so the value is shared by every instance and lasts beyond this activity. It is set
	 * true at "GO" and again after a successful reconnect.
	 */
	public static boolean isRecording;
	SimpleItemDialog simpleItemDialog;

	private boolean isNetError = false;

	@BindView(R.id.llAllBan)
	LinearLayout llAllBan;

	@BindView(R.id.ShowNewTV)
	TextView ShowNewTV;
	@BindView(R.id.ShowNewLL)
	LinearLayout ShowNewLL;

	// 禁言
	@BindView(R.id.banSayImage)
	ImageView banSayImage;
	@BindView(R.id.banSayText)
	TextView banSayText;

	@BindView(R.id.llGongGao)
	LinearLayout llGongGao;

	@BindView(R.id.llShowVisterDialog)
	LinearLayout llShowVisterDialog;

	private TextView tvVisiterCountMore;

	private LinearLayout loPopupMenu;

	private TextView tvInit;

	// 4G状态icon
	private ImageView ivWifiStatus;
	// 网速、卡顿状况
	private TextView tvNetSpeed, tvNetPoor, tv4GStatus;

	private int livePlay = 1;
	private String QRCode = "";

	private RelativeLayout rlToast;

	private long startTime = 0;

	//动漫礼物
	private ImageView ivIGiftGIF;

	/**
	 * Tracks the preview surface so the preview is started only on the first creation.
	 */
	private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// These run for every reply, success or failure, so the refresh spinner and loading
		// indicators always stop. For type 46, a failed reply shows the empty layout here, before
		// CheckHttpReturn can return early.
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
			msg.getData().getString("extraInfo");
			setThread_flag(false);
			hideProgress();
			hideLoading();
			relateProductListView.onRefreshComplete();
			if (state != 0) {
				switch (type) {
					case 46 :
						relateProductNoResultLL.setVisibility(View.VISIBLE);
						relateProductListView.setVisibility(View.GONE);
						break;
				}
			}
			if (!CheckHttpReturn(mContext, state)) {
				return;
			}
			switch (type) {
				case 7 :
					if (state == 0) {
						// The toasts tie livePlay 3 to "continue", 2 to "pause" and 0 to "end".
						// Values 1 and 3 keep pushing; 2 and 0 stop pushing and tell local
						// listeners through "change_live_action". Any failed state also stops
						// pushing.
						if (livePlay == 1 || livePlay == 3) {
							switchLivePush(true);
							if (livePlay == 3) {
								displayToastShort(getString(R.string.activity_live_camera_living_continue));
							}
						} else {
							if (livePlay == 2) {
								displayToastShort(getString(R.string.activity_live_camera_living_pause));
							} else if (livePlay == 0) {
								displayToastShort(getString(R.string.activity_live_camera_living_end));
							}
							switchLivePush(false);
							Intent intent = new Intent("change_live_action");
							LocalBroadcastManager.getInstance(LiveRadioActivity.this).sendBroadcast(intent);
						}
					} else {
						switchLivePush(false);
					}
					break;
				case 46 :
				case 54 :
					if (state == 0) {
						try {
							// Types 46 and 54 replace the whole list and build a new adapter, then
							// set the next page to 2. Type 47 below appends to that same list and
							// adapter, so it relies on one of these having run first.
							JSONObject resultObj = new JSONObject(msg.getData().getString("extraInfo"));
							JSONArray productArray = resultObj.getJSONArray("maibei_list");
							int num = productArray.length();
							if (num > 0) {
								relateProductNoResultLL.setVisibility(View.GONE);
								relateProductListView.setVisibility(View.VISIBLE);
								relateProductDatas = new ArrayList<ProductBean>();
								for (int i = 0; i < num; i++) {
									JSONObject jsonObj = productArray.getJSONObject(i);
									ProductBean product = new ProductBean();
									product.setId(jsonObj.getLong("id"));
									product.setPname(jsonObj.getString("pname"));
									product.setPintro(jsonObj.getString("pintro"));
									product.setPrice(jsonObj.getString("price"));
									product.setOprice(jsonObj.getString("oprice"));
									product.setYuan_id(jsonObj.getString("yuan_id"));
									product.setImg(jsonObj.getString("img"));
									product.setLink(jsonObj.getString("link"));
									product.setIspush(jsonObj.getString("ispush"));
									product.setUpper(jsonObj.getString("upper"));
									product.setSort_id(jsonObj.getString("sort_id"));
									product.setType(jsonObj.getString("type"));
									product.setSort_num(jsonObj.getString("sort_num"));
									relateProductDatas.add(product);
								}
								// Pages hold 20 items, and a shorter page means there is nothing
								// more to load, so pull-up is turned off. A page of 20 keeps both
								// directions; a page of 7 allows only pull-down.
								if (num < 20) {
									relateProductListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									relateProductListView.setMode(PullToRefreshBase.Mode.BOTH);
								}
								relateProductAdapter = new PushRadioRelateProductAdapter(LiveRadioActivity.this, relateProductDatas, LiveRadioActivity.this);
								relateProductListView.setAdapter(relateProductAdapter);
								relateProductPage = 2;
							} else {
								relateProductNoResultLL.setVisibility(View.VISIBLE);
								// Clearing the listener stops the empty-state text from acting as
								// a refresh button in this case.
								noResultTV.setOnClickListener(null);
								noResultTV.setText(getResources().getString(R.string.activity_live_camera_not_relate_product));
								relateProductListView.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case 47 :
					if (state == 0) {
						try {
							JSONObject jsonObject = new JSONObject(msg.getData().getString("extraInfo"));
							JSONArray habitArray = jsonObject.getJSONArray("maibei_list");
							int num = habitArray.length();
							for (int i = 0; i < num; i++) {
								JSONObject jsonObj = habitArray.getJSONObject(i);
								ProductBean product = new ProductBean();
								product.setId(jsonObj.getLong("id"));
								product.setPname(jsonObj.getString("pname"));
								product.setPintro(jsonObj.getString("pintro"));
								product.setPrice(jsonObj.getString("price"));
								product.setOprice(jsonObj.getString("oprice"));
								product.setYuan_id(jsonObj.getString("yuan_id"));
								product.setImg(jsonObj.getString("img"));
								product.setLink(jsonObj.getString("link"));
								product.setIspush(jsonObj.getString("ispush"));
								product.setUpper(jsonObj.getString("upper"));
								product.setSort_id(jsonObj.getString("sort_id"));
								product.setType(jsonObj.getString("type"));
								product.setSort_num(jsonObj.getString("sort_num"));
								relateProductDatas.add(product);
							}
							if (num < 20) {
								relateProductListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								relateProductListView.setMode(PullToRefreshBase.Mode.BOTH);
							}
							relateProductAdapter.notifyDataSetChanged();
							relateProductPage++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
			}

		}
	};

	/*
	 * 1000: 倒计时与直播计时; 100123: 网速状态 ("网速|状态")
	 */
	@SuppressLint("HandlerLeak")
	private Handler timer_handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what != 1000) {
				try {
					if (what == 100123 && !ifSDkPoor) {
						// obj has the form "speed|state". A state of "0" shows the failure icon
						// and hides the speed. Any other state shows the text before the bar, so
						// "X|1" displays X. A string without '|' throws inside the try and leaves
						// the views unchanged. While ifSDkPoor is true, these messages are
						// ignored.
						if (msg.obj.toString().split("\\|")[1].equals("0")) {
							tv4GStatus.setTextColor(getResources().getColor(R.color.red_normal));
							ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_failure));
							tvNetSpeed.setVisibility(View.GONE);
							tvNetPoor.setVisibility(View.VISIBLE);
						} else {
							tv4GStatus.setTextColor(getResources().getColor(R.color.green1));
							ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_success));
							tvNetSpeed.setVisibility(View.VISIBLE);
							tvNetPoor.setVisibility(View.GONE);
							tvNetSpeed.setText(msg.obj.toString().split("\\|")[0]);
						}
					}
				} catch (Exception e) {
				}
			} else {
				if (isOver) {
					return;
				}
				// Countdown sequence starting from init_count 3: the ticks show " 3 ", " 2 ", " 1
				// ", then "GO", which sets isRecording. Tick -1 hides the countdown toast and
				// opens the share panel once. From -2 on, every tick is an elapsed-time tick, so
				// timing begins on the sixth tick.
				if (init_count >= 0) {
					if (init_count == 0) {
						tvInit.setText("GO");
						try {
							isRecording = true;
						} catch (Exception e) {
							displayToastShort(e.getMessage());
							Log.e("LiveRadioActivity", e.toString());
						}
					} else {
						tvInit.setText(" " + init_count + " ");
					}
					init_count--;
				} else if (init_count == -1) {
					findViewById(R.id.loToast).setVisibility(View.GONE);
					findViewById(R.id.llShare).setVisibility(View.VISIBLE);
					isShowShareLayout = true;
					init_count--;
				} else {
					// Elapsed time stops advancing while a reconnect is in progress or recording
					// is off. The label is still redrawn every tick with the frozen value.
					// startTime is in milliseconds, so 65 counted ticks give 65000.
					if (!isNetError) {
						rlToast.setVisibility(View.GONE);
						if (isRecording) {
							startTime = startTime + 1000;
						}
					}
					String time = showTimeCount(startTime);
					tvPlayTime.setText(time);
				}
				// The tick reschedules itself every 1000 ms. Once isOver is true no new tick is
				// queued, and any tick already queued returns at the check above.
				if (!isOver) {
					Message timer_msg = Message.obtain();
					timer_msg.what = 1000;
					timer_handler.sendMessageDelayed(timer_msg, 1000);
				}
			}
		}
	};

	private List<LiveVisterBean> visterData;
	private LiveVisterAdapter visterAdapter;

	/**
	 * Seconds left in the opening countdown; it keeps decreasing past 0 so the timer can tell its
	 * phases apart.
	 */
	private int init_count = 3;

	private boolean ifFirstVister = true;
	WebSocket SocketWorker;
	ArrayList<ChatItem> arrChatItems = new ArrayList<ChatItem>();

	private UserBeanDB userBeanDB;

	private int volume = 0;

	private MyBaseDialog dlg = null;

	@SuppressLint("HandlerLeak")
	Handler gongGaoHandler = new Handler() {
		// Fires 5 s after a notice is shown. It hides the banner and turns the scrolling marquee
		// back into a plain end ellipsis.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			ShowNewLL.setVisibility(View.GONE);
			ShowNewTV.setEllipsize(TextUtils.TruncateAt.END);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler connectSocketHandler = new Handler() {
		// Signs in on the current socket and then reconnects; the order is the same as in the
		// reconnect-success path.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onSign(SocketWorker);
			onWebSoketConnect();
		}
	};

	//小程序分享图片
	private String miniQRcodeUrl = "";
	private Bitmap miniQRcode = null;
	private String shareMiniPath = "";
	private String shareMiniName = "";

	@SuppressLint("HandlerLeak")
	Handler sockethandler = new Handler() {

		public void handleMessage(Message msg) {
			org.json.simple.JSONObject info_obj = null;
			String jsonStr = msg.getData().getString("info");
			LogUtil.e("sockethandler返回", jsonStr);
			try {
				// Text that is not JSON yields null. JSON that is not an object fails the cast.
				// Both drop the message silently.
				info_obj = (org.json.simple.JSONObject) JSONValue.parse(jsonStr);
			} catch (Exception e) {
				return;
			}
			if (info_obj == null) {
				return;
			}
			final org.json.simple.JSONObject finalJsContentObj = info_obj;
			String type = MyUtil.getStrFromObj(info_obj.get("type"));
			ChatItem ci = new ChatItem();
			switch (type) {
				case "radio_say" :
					ci.content = MyUtil.getStrFromObj(info_obj.get("content"));
					ci.image = MyUtil.getStrFromObj(info_obj
							.get("headimgurl"));
					ci.name = MyUtil.getStrFromObj(info_obj.get("name"));
					ci.type = MyUtil.getStrFromObj(info_obj
							.get("content_type"));
					ci.uType = MyUtil.getStrFromObj(info_obj
							.get("saying_ptype"));
					ci.createtime = MyUtil.getStrFromObj(info_obj
							.get("createtime"));
					ci.res_id = MyUtil.getStrFromObj(info_obj.get("res_id"));
					ci.comment_index = MyUtil.getStrFromObj(info_obj
							.get("comment_index"));
					// idx comes from member_id when saying_ptype is "2" and from user_id when it
					// is "3". Any other value leaves idx unset.
					if (ci.uType.equals("2")) {
						ci.idx = MyUtil.getStrFromObj(info_obj
								.get("member_id"));
					} else if (ci.uType.equals("3")) {
						ci.idx = MyUtil
								.getStrFromObj(info_obj.get("user_id"));
					}
					arrChatItems.add(ci);
					updateAdapter();
					break;
				case "radio_like" :
					ci.comment_index = MyUtil.getStrFromObj(info_obj
							.get("comment_index"));
					ci.content = MyUtil.getStrFromObj(info_obj
							.get("content"));
					ci.image = MyUtil.getStrFromObj(info_obj
							.get("headimgurl"));
					ci.name = MyUtil.getStrFromObj(info_obj.get("name"));
					ci.type = MyUtil.getStrFromObj(info_obj
							.get("content_type"));
					ci.uType = MyUtil.getStrFromObj(info_obj
							.get("saying_ptype"));
					ci.createtime = MyUtil.getStrFromObj(info_obj
							.get("createtime"));
					ci.res_id = MyUtil.getStrFromObj(info_obj
							.get("res_id"));
					if (ci.uType.equals("2")) {
						ci.idx = MyUtil.getStrFromObj(info_obj
								.get("member_id"));
					} else if (ci.uType.equals("3")) {
						ci.idx = MyUtil.getStrFromObj(info_obj
								.get("user_id"));
					}
					boolean special = false;
					String spString = MyUtil.getStrFromObj(info_obj
							.get("special"));
					// Only the exact value "no" counts as an ordinary like. Any other value,
					// including an empty one, is treated as special and kept out of the chat list.
					if (spString.equals("no")) {
						special = false;
					} else {
						special = true;
					}
					if (!special) {
						arrChatItems.add(ci);
						updateAdapter();
					}

					break;
				case "radio_reward" :
					ci.type = MyUtil.getStrFromObj(info_obj.get("content_type"));
					// Content type 3 always queues the gift animation. When action_way is not 1,
					// the gift GIF is also played over the screen for stay_time seconds, so 3
					// hides it after 3000 ms.
					if ("3".equals(ci.type)) {
						if (MyUtil.getIntFromObj(info_obj.get("action_way")) == 1) {
							AnimMessage message = new AnimMessage(
									MyUtil.getStrFromObj(info_obj.get("name")),
									MyUtil.getStrFromObj(info_obj.get("headimgurl")),
									MyUtil.getIntFromObj(info_obj.get("multiple")),
									MyUtil.getStrFromObj(info_obj.get("meaning")),
									MyUtil.getStrFromObj(info_obj.get("present_img")));
							LPAnimationManager.addAnimalMessage(message);
						} else {
							AnimMessage message = new AnimMessage(
									MyUtil.getStrFromObj(info_obj.get("name")),
									MyUtil.getStrFromObj(info_obj.get("headimgurl")),
									MyUtil.getIntFromObj(info_obj.get("multiple")),
									MyUtil.getStrFromObj(info_obj.get("meaning")),
									MyUtil.getStrFromObj(info_obj.get("present_img")));
							LPAnimationManager.addAnimalMessage(message);

							Glide	.with(getApplicationContext())
									.asGif()
									.load(MyUtil.getStrFromObj(info_obj.get("present_img")))
									.listener(new RequestListener<GifDrawable>() {
										@Override
										public boolean onLoadFailed(@Nullable GlideException e, Object model,
																	Target<GifDrawable> target, boolean isFirstResource) {
											// Returning true stops Glide from setting an error
											// drawable, since the view is hidden instead.
											ivIGiftGIF.setVisibility(View.GONE);
											return true;
										}
										@Override
										public boolean onResourceReady(GifDrawable resource, Object model,
																	   Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
											ivIGiftGIF.setVisibility(View.VISIBLE);
											sockethandler.postDelayed(new Runnable() {
												@Override
												public void run() {
													ivIGiftGIF.setVisibility(View.GONE);
												}
											}, MyUtil.getIntFromObj(finalJsContentObj.get("stay_time"))*1000);
											// Returning false lets Glide put the GIF into
											// ivIGiftGIF itself.
											return false;
										}
									})
									.into(ivIGiftGIF);
						}

					} else if ("7".equals(ci.type)) {
						// Content type 7 is shown as a chat line built from the sender name and
						// unit_price. Other content types are ignored.
						ci.name = MyUtil.getStrFromObj(info_obj
								.get("name"))
								+ getResources().getString(R.string.activiti_liveradio_give_me) + "  ";
						ci.content = MyUtil.getStrFromObj(info_obj
								.get("unit_price"))
								+ getResources().getString(R.string.activiti_liveradio_rad_package);
						arrChatItems.add(ci);
						updateAdapter();

					}
					break;
				case "radio_send_img" :
					ci.idx = MyUtil.getStrFromObj(info_obj.get("saying_id"));
					ci.content = MyUtil.getStrFromObj(info_obj.get("content"));
					ci.image = MyUtil.getStrFromObj(info_obj
							.get("headimgurl"));
					ci.name = MyUtil.getStrFromObj(info_obj.get("name"));
					ci.type = MyUtil.getStrFromObj(info_obj
							.get("content_type"));
					arrChatItems.add(ci);
					updateAdapter();

					break;
				case "radio_login" :
					int real_num_radio_login = MyUtil
							.getIntFromObj(info_obj.get("real_num"));
					String strUserCount_radio_login = "";
					// Counts above 10000 are shown in units of ten thousand with two decimals,
					// rounded half up. The float conversion drops trailing zeros, so 12345 shows
					// as "1.23" and 15000 as "1.5", each followed by lbl_wan. Exactly 10000 is
					// shown as the plain number.
					if (real_num_radio_login > 10000) {
						strUserCount_radio_login = String
								.valueOf((new BigDecimal(real_num_radio_login
										/ 10000d).setScale(2,
										BigDecimal.ROUND_HALF_UP))
										.floatValue())
								+ getString(R.string.lbl_wan);
					} else {
						strUserCount_radio_login = real_num_radio_login + "";
					}
					tvVisiterCount.setText(strUserCount_radio_login);
					tvVisiterCountMore.setText(strUserCount_radio_login);
					if (MyUtil.getStrFromObj(info_obj.get("visitor_type")).equals("2")) {
						LiveSignBean liveSignBean = new LiveSignBean();
						liveSignBean.setImagel(MyUtil.getStrFromObj(info_obj.get("member_headimgurl")));
						liveSignBean.setName(MyUtil.getStrFromObj(info_obj.get("member_name")));
						// Arrivals are batched into one banner. The first arrival shows the banner
						// and schedules one hide-and-clear after 1500 ms. Later arrivals in that
						// window only append and retitle it, and the count is the list size after
						// the append, so the third arrival reads "name" plus "and 3 others". After
						// the clear, the next arrival starts a new batch.
						if (liveSignBeans.size() != 0) {
							liveSignBeans.add(liveSignBean);
							((TextView) findViewById(R.id.tv_sign_name)).setText(liveSignBean.getName()
									+ String.format(getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
						} else {
							liveSignBeans.add(liveSignBean);
							findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.tv_sign_name)).setText(liveSignBean.getName()
									+ getString(R.string.come_in));
							Glide	.with(getApplicationContext())
									.load(MyGlideUtil.buildGlideUrl(liveSignBean.getImagel()))
									.apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.default_member).error(R.drawable.default_member))
									.into((ImageView) findViewById(R.id.iv_sign));

							sockethandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
									liveSignBeans.clear();
								}
							}, 1500);
						}
					} else if (MyUtil.getStrFromObj(info_obj.get("visitor_type")).equals("1")) {
						LiveSignBean liveSignBean = new LiveSignBean();
						liveSignBean.setImagel(MyUtil.getStrFromObj(info_obj.get("headimgurl")));
						liveSignBean.setName(MyUtil.getStrFromObj(info_obj.get("name")));
						if (liveSignBeans.size() != 0) {
							liveSignBeans.add(liveSignBean);
							((TextView) findViewById(R.id.tv_sign_name)).setText(liveSignBean.getName()
									+ String.format(getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
							MyGlideUtil.loadByBurglarproofChain(mContext, liveSignBean.getImagel(), MyGlideUtil.getHeadOptions(), (ImageView) findViewById(R.id.iv_sign));
						} else {
							liveSignBeans.add(liveSignBean);
							findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.tv_sign_name)).setText(liveSignBean.getName()
									+ getString(R.string.come_in));
							MyGlideUtil.loadByBurglarproofChain(mContext, liveSignBean.getImagel(), MyGlideUtil.getHeadOptions(), (ImageView) findViewById(R.id.iv_sign));

							sockethandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
									liveSignBeans.clear();
								}
							}, 1500);
						}
					}
					break;
				case "live_login" :

					int real_num_live_login = MyUtil
							.getIntFromObj(info_obj.get("real_num"));
					String strUserCount_live_login = "";
					if (real_num_live_login > 10000) {
						strUserCount_live_login = String
								.valueOf((new BigDecimal(real_num_live_login
										/ 10000d).setScale(2,
										BigDecimal.ROUND_HALF_UP))
										.floatValue())
								+ getString(R.string.lbl_wan);
					} else {
						strUserCount_live_login = real_num_live_login + "";
					}
					tvVisiterCount.setText(strUserCount_live_login);
					tvVisiterCountMore.setText(strUserCount_live_login);
					if (MyUtil.getStrFromObj(info_obj.get("visitor_type")).equals("2")) {
						LiveSignBean liveSignBean = new LiveSignBean();
						liveSignBean.setImagel(MyUtil.getStrFromObj(info_obj.get("member_headimgurl")));
						liveSignBean.setName(MyUtil.getStrFromObj(info_obj.get("member_name")));
						if (liveSignBeans.size() != 0) {
							liveSignBeans.add(liveSignBean);
							((TextView) findViewById(R.id.tv_sign_name)).setText(liveSignBean.getName()
									+ String.format(getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
						} else {
							liveSignBeans.add(liveSignBean);
							findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.tv_sign_name)).setText(liveSignBean.getName()
									+ getString(R.string.come_in));
							Glide	.with(getApplicationContext())
									.load(MyGlideUtil.buildGlideUrl(liveSignBean.getImagel()))
									.apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.default_member).error(R.drawable.default_member))
									.into((ImageView) findViewById(R.id.iv_sign));

							sockethandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
									liveSignBeans.clear();
								}
							}, 1500);
						}
					} else if (MyUtil.getStrFromObj(info_obj.get("visitor_type")).equals("1")) {
						LiveSignBean liveSignBean = new LiveSignBean();
						liveSignBean.setImagel(MyUtil.getStrFromObj(info_obj.get("member_headimgurl")));
						liveSignBean.setName(MyUtil.getStrFromObj(info_obj.get("name")));
						if (liveSignBeans.size() != 0) {
							liveSignBeans.add(liveSignBean);
							((TextView) findViewById(R.id.tv_sign_name)).setText(liveSignBean.getName()
									+ String.format(getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
						} else {
							liveSignBeans.add(liveSignBean);
							findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.tv_sign_name)).setText(liveSignBean.getName()
									+ getString(R.string.come_in));
							MyGlideUtil.loadByBurglarproofChain(mContext, liveSignBean.getImagel(), MyGlideUtil.getHeadOptions(), (ImageView) findViewById(R.id.iv_sign));
							sockethandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
									liveSignBeans.clear();
								}
							}, 1500);
						}
					}
					break;
				case "live_logout" :
					int real_num_live_logout = MyUtil
							.getIntFromObj(info_obj.get("real_num"));
					String strUserCount_live_logout = "";
					if (real_num_live_logout > 10000) {
						strUserCount_live_logout = String
								.valueOf((new BigDecimal(real_num_live_logout
										/ 10000d).setScale(2,
										BigDecimal.ROUND_HALF_UP))
										.floatValue())
								+ getString(R.string.lbl_wan);
					} else {
						strUserCount_live_logout = real_num_live_logout + "";
					}

					tvVisiterCount.setText(strUserCount_live_logout);
					tvVisiterCountMore.setText(strUserCount_live_logout);
					break;
				case "banned_say" :
					// A gag of 0 means everyone is now muted, so the control switches to offer
					// "cancel ban". ifAllBan changes only here, on the server's echo, not when the
					// button is tapped.
					if (MyUtil.getIntFromObj(info_obj.get("gag")) == 0) {
						displayToastShort(getResources().getString(R.string.activiti_liveradio_bansay_success));
						banSayImage.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_ban));
						banSayText.setText(getResources().getString(R.string.lbl_all_cancle_ban));
						ifAllBan = true;
					} else {
						displayToastShort(getResources().getString(R.string.activiti_liveradio_cancle_bansay_success));
						banSayImage.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_ban_s));
						banSayText.setText(getResources().getString(R.string.lbl_all_ban));
						ifAllBan = false;
					}
					break;
				case "live_inform" :
					String live_inform=MyUtil.getStrFromObj(info_obj.get("content"));
					// Empty content means the notice was deleted, so the saved "Inform_data" is
					// cleared as well. Otherwise the text is saved, so the notice editor can be
					// prefilled from it later.
					if(MyUtil.isEmpty(live_inform)){
						displayToastShort(getResources().getString(R.string.activiti_liveradio_delete_success));
						inputGongGaoET.setText("");
						MyUtil.putStringPreferences(mContext, "Inform_data", "");
						MyUtil.hideKeyboard(mContext, inputGongGaoET);
						gongGaoPopupWindow.dismiss();
						gongGaoHandler.removeCallbacksAndMessages(null);
						ShowNewLL.setVisibility(View.GONE);
						ShowNewTV.setEllipsize(TextUtils.TruncateAt.END);
					}else{
						displayToastShort(getResources().getString(R.string.activiti_liveradio_send_success));
						inputGongGaoET.setText(""+MyUtil.getStrFromObj(info_obj.get("content")));
						MyUtil.putStringPreferences(mContext, "Inform_data",MyUtil.getStrFromObj(info_obj.get("content")));
						MyUtil.hideKeyboard(mContext, inputGongGaoET);
						gongGaoPopupWindow.dismiss();
						// Pending hides are dropped first, so an older notice's 5 s timer cannot
						// hide the new one early.
						gongGaoHandler.removeCallbacksAndMessages(null);
						ShowNewLL.setVisibility(View.VISIBLE);
						ShowNewTV.setText(MyUtil.getStrFromObj(info_obj.get("content")));
						// A marquee scrolls only while the view is selected. A limit of -1 repeats
						// it for as long as the banner stays up.
						ShowNewTV.setSelected(true);
						ShowNewTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						ShowNewTV.setMarqueeRepeatLimit(-1);
						gongGaoHandler.sendEmptyMessageDelayed(1, 5000);
					}

					break;
				case "block_master" :
					frozenialog = new BaseComplexDialog(getApplicationContext(),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									onLiveTuichu();
									frozenialog.dismiss();
								}
							}, null, getString(R.string.lbl_enter));
					// The dialog cannot be dismissed by tapping outside, so the only way out is
					// confirming, which ends the live session.
					frozenialog.setCanceledOnTouchOutside(false);
					frozenialog.show(getResources().getString(R.string.warning_account_is_frozen));
					break;
				case "end_live" :
					endLiveDialog = new BaseComplexDialog(getApplicationContext(),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									onLiveTuichu();
									endLiveDialog.dismiss();
								}
							}, null, getString(R.string.lbl_enter));
					endLiveDialog.setCanceledOnTouchOutside(false);
					endLiveDialog.show(getResources().getString(R.string.warning_end_live));
					break;
				case "offline" :
					// Only an offline notice for the signed-in user opens the error dialog;
					// notices about other users are ignored.
					if (MyUtil.getStrFromObj(info_obj.get("user_id")).equals(userBeanDB.getUserIdx())) {
						ErrorDialog(MyUtil.getStrFromObj(info_obj.get("msg")));
					}
					break;
			}
		}
	};

	private boolean isDownloadMiniQR = false;

	PlatformActionListener listiner = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			showShareMessage(getString(R.string.lbl_share_error));
			Log.i("---------", throwable.toString());
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
			showShareMessage(getString(R.string.lbl_share_success));
		}

		@Override
		public void onCancel(Platform platform, int action) {
			showShareMessage(getString(R.string.lbl_share_cancle));
		}
	};

	private boolean f_mute = false;

	@SuppressLint("HandlerLeak")
	private Handler alivcLivePushNetwork_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 23333 :
					// 重连接中
					isNetError = true;
					rlToast.setVisibility(View.VISIBLE); // 显示重连中
					tvInit.setTextSize(18);
					tvInit.setText(getString(R.string.activity_live_camera_network_error_reconnecting));
					break;
				case 23335 :
					isNetError = true;
					//切换背景图
					findViewById(R.id.loMainFrame).setBackground(getResources().getDrawable(R.drawable.radio_bg2));
					break;
				case 23336 :
					// 重连失败
					show_Alert(getString(R.string.activity_live_camera_reconnect_fail));
					break;
				case 23337 :
					findViewById(R.id.loMainFrame).setBackground(getResources().getDrawable(R.drawable.diantai_bg));
					// Recovery work runs only if an error was flagged earlier. It resumes the
					// elapsed timer, hides the reconnecting toast, and signs in and reconnects the
					// chat socket. Without a prior error, only the background is restored.
					if (isNetError) {
						isRecording = true;
						isNetError = false;
						tvInit.setText("");
						rlToast.setVisibility(View.GONE); // 隐藏重连中
						displayToastCenter(getString(R.string.activity_live_camera_reconnect_seccess));
						onSign(SocketWorker);
						onWebSoketConnect();
					}
					break;
			}
		}
	};

	private String shareMiniImg = "";

	public LiveRadioActivity() {
		// fxhandler has no field initializer, so the assignment made here is not overwritten when
		// fields are initialised. Only type 200 is handled, and it toasts the "str" entry.
		fxhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Bundle bundle = msg.getData();
				int t = bundle.getInt("type");
				@SuppressWarnings("unused")
				String content = bundle.getString("content");
				switch (t) {
					case 200 :
						String str = bundle.getString("str");
						Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};
	}

	private Handler fxhandler;

	private boolean isShowShareLayout = false;
	private boolean isShowMusicLayout = false;
	private boolean isShowQRLayout = false;
	private boolean isShowAddMusicLayout = false;

	private LinearLayout buttombottonLinearLayout;

	private TextView tvPlayTime,// 直播时长
			tvVisiterCount;// 在线观众

	//浮动缩放比变量
	private float scaleFactor = 1.0f;

	private boolean isShowMoreLayout = false;

	private List<LiveSignBean> liveSignBeans;

	private ChatEditText etContent;

	private BaseComplexDialog frozenialog;
	private BaseComplexDialog endLiveDialog;

	/**
	 * Pull-down reloads the visitor list from the first page; pull-up loads the next page.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getVister(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getVister(false);
		}
	};

	PullToRefreshBase.OnRefreshListener2<ListView> relateProductRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getRelateProductMore(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getRelateProductMore(false);
		}
	};

	View.OnClickListener myClickListener = new View.OnClickListener() {
		public void onClick(android.view.View v) {
			switch (v.getId()) {
				//返回
				case R.id.ivTuichu :
					// dlgType marks which question the shared confirm dialog is asking. Only 80
					// makes OK end the live session; any other type just dismisses it.
					dlgType = 80;
					show_Confirm(getString(R.string.list_item_live_whether_to_end));
					break;
				//点此刷新
				case R.id.tvTips1 :
					getRelateProductMore(true);
					break;
				//推流退出确定键
				case R.id.btn_confirm_ok :
					if (dlgType == 80) {
						onLiveTuichu();
					}
					dlg.dismiss();
					break;
				//推流退出取消键
				case R.id.btn_confirm_no :
					dlg.dismiss();
					break;
				case R.id.btnSend :
					onVideoSay();
					break;
				case R.id.ivSayClose :
					findViewById(R.id.loLastSay).setVisibility(View.GONE);
					break;
				//直播人数
				case R.id.llShowVisterDialog :
					simpleItemDialog.show(getResources().
							getString(R.string.dialog_visterlist_notice));
					break;
				case R.id.ivFenxiang :
					findViewById(R.id.llShare).setVisibility(View.VISIBLE);
					isShowShareLayout = true;
					break;
				case R.id.ivChat :
					findViewById(R.id.loChatFrame).setVisibility(View.VISIBLE);
					etContent.requestFocus();
					MyUtil.showKeyboard(mContext, etContent);
					break;
				case R.id.bt_add_music_back :
					findViewById(R.id.ll_add_music).setVisibility(View.GONE);
					isShowAddMusicLayout = false;
					break;
				case R.id.ivMore :
					findViewById(R.id.llMore).setVisibility(View.VISIBLE);
					buttombottonLinearLayout.setVisibility(View.GONE);
					isShowMoreLayout = true;
					break;
				case R.id.llMoreBlank :
					findViewById(R.id.llMore).setVisibility(View.GONE);
					buttombottonLinearLayout.setVisibility(View.VISIBLE);
					isShowMoreLayout = false;
					break;
				case R.id.llGongGao :
					findViewById(R.id.llMore).setVisibility(View.GONE);
					buttombottonLinearLayout.setVisibility(View.VISIBLE);
					gongGaoPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
					MyUtil.showKeyboard(mContext, inputGongGaoET);
					String gonggao = MyUtil.getStringPreferences(mContext, "Inform_data");
					if(MyUtil.isEmpty(gonggao)){
						deleteGongGaoTV.setVisibility(View.GONE);
						inputGongGaoET.setText("");
					}else{
						deleteGongGaoTV.setVisibility(View.VISIBLE);
						inputGongGaoET.setText(gonggao);
					}

					isShowMoreLayout = false;
					break;
				case R.id.bt_send_gonggao_popuwindow :
					sendGongGao();
					break;
				case R.id.tv_delete_gonggao_popuwindow :
					deleteGongGao();
					break;
				case R.id.cancle_loGongGaoFrame :
					MyUtil.hideKeyboard(mContext, inputGongGaoET);
					gongGaoPopupWindow.dismiss();
					break;
				case R.id.ll_picture :
					findViewById(R.id.llMore).setVisibility(View.GONE);
					buttombottonLinearLayout.setVisibility(View.VISIBLE);
					getPhotoFromCameraOrAlbum(false);
					break;
				case R.id.llMute :
					f_mute = !f_mute;
					switchMute(f_mute);
					break;
				case R.id.ivGoods:
					findViewById(R.id.llGoods).setVisibility(View.VISIBLE);
					isShowGoodsLayout = true;
					break;
				case R.id.llGoodsBlank :
					findViewById(R.id.llGoods).setVisibility(View.GONE);
					isShowGoodsLayout = false;
					break;
				case R.id.llMusic :
					findViewById(R.id.llMore).setVisibility(View.GONE);
					findViewById(R.id.ll_music).setVisibility(View.VISIBLE);
					buttombottonLinearLayout.setVisibility(View.VISIBLE);
					isShowMusicLayout = true;
					break;
				case R.id.ll_music_blank :
					findViewById(R.id.ll_music).setVisibility(View.GONE);
					isShowGoodsLayout = false;
					break;
				case R.id.ivOption:
					// The option menu may not have been inflated, and in that case the tap is
					// ignored.
					if (loPopupMenu == null) {
						return;
					}
					if (loPopupMenu.getVisibility() == View.VISIBLE) {
						loPopupMenu.setVisibility(View.GONE);
					} else {
						loPopupMenu.setVisibility(View.VISIBLE);
					}
					break;
				//禁言
				case R.id.llAllBan :
					// The request asks for the opposite of the current state. The label and
					// ifAllBan flip only when the banned_say echo arrives on the socket.
					if (ifAllBan) {
						setIfBanSay(1);
					} else {
						setIfBanSay(0);
					}
					break;
				case R.id.llShareQrCode :
					showQRCodeLayout();
					findViewById(R.id.llShare).setVisibility(View.GONE);
					isShowShareLayout = false;
					break;
				case R.id.llQRBlank :
					findViewById(R.id.llQrCode).setVisibility(View.GONE);
					isShowQRLayout = false;
					break;

				case R.id.add_music :
				case R.id.bt_add :
					findViewById(R.id.ll_add_music).setVisibility(View.VISIBLE);
					isShowAddMusicLayout = true;
					// The on-device music list is marked against the saved selection by id before
					// it is shown. When no music list can be read, the error view is shown
					// instead.
					if (MusicFileUtils.getAllMediaList(getApplicationContext(), null) != null) {
						if (MusicFileDBUtils.getMusicFileDB() != null) {
							List<MusicBean> selectedMusicFiles = MusicFileDBUtils.getMusicFileDB();
							List<MusicBean> allMusicFiles = MusicFileUtils.getAllMediaList(getApplicationContext(), null);
							for (int i = 0; i < allMusicFiles.size(); i++) {
								for (int ii = 0; ii < selectedMusicFiles.size(); ii++) {
									if (allMusicFiles.get(i).getId() == selectedMusicFiles.get(ii).getId()) {
										allMusicFiles.get(i).setSelect(true);
									}
								}
							}
							String str = String.format(getString(R.string.search_for_music_resources), String.valueOf(allMusicFiles.size()));
							TextView tvSize = (TextView) findViewById(R.id.tv_size);
							tvSize.setText(Html.fromHtml(str));
							addMusicAdapter.setNewData(allMusicFiles);
						} else {
							List<MusicBean> allMusicFiles = MusicFileUtils.getAllMediaList(getApplicationContext(), null);
							addMusicAdapter.setNewData(allMusicFiles);
						}
					} else {
						addMusicAdapter.setEmptyView(getErrorView());
					}
					break;
				case R.id.llWechat :
					shareThirdparty(1);
					findViewById(R.id.llShare).setVisibility(View.GONE);
					isShowShareLayout = false;
					break;
				case R.id.llWechatMoment :
					shareThirdparty(2);
					findViewById(R.id.llShare).setVisibility(View.GONE);
					isShowShareLayout = false;
					break;
				case R.id.llQQZone :
					shareThirdparty(6);
					findViewById(R.id.llShare).setVisibility(View.GONE);
					isShowShareLayout = false;
					break;
				case R.id.llQQ :
					shareThirdparty(3);
					findViewById(R.id.llShare).setVisibility(View.GONE);
					isShowShareLayout = false;
					break;
				case R.id.llShareBlank :
				case R.id.llCancleShare :
					findViewById(R.id.llShare).setVisibility(View.GONE);
					isShowShareLayout = false;
					break;
				case R.id.llCopyLink :
					MyUtil.copyToClipboard(mContext, QRCode);
					displayToastShort(getString(R.string.lbl_webview_copy_link_success));

					findViewById(R.id.llShare).setVisibility(View.GONE);
					isShowShareLayout = false;
					break;
				case R.id.llWechatMiniProgram:
					shareMiniProgram();
					findViewById(R.id.llShare).setVisibility(View.GONE);
					isShowShareLayout = false;
					break;
				case R.id.llVisitedListHeader :
					findViewById(R.id.llVisitedListHeader).setVisibility(View.GONE);
					findViewById(R.id.llVisitedList).setVisibility(View.VISIBLE);
					getVister(true);
					break;
				case R.id.llCloseParticipateList:
					findViewById(R.id.llVisitedListHeader).setVisibility(View.VISIBLE);
					findViewById(R.id.llVisitedList).setVisibility(View.GONE);
					break;

				case R.id.tv_ifban_bansay_popuwindow :
					showLoadingDialog();
					OkUtil.postAnchor(this, new OkUtil.BasetParams() {
						@Override
						public void setHttpParams(HttpParams params) {
							params.put(OkUtil.API_TYPE, OkUtil.SET_POWER_SAY, new boolean[0]);
							params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), new boolean[0]);
							// banSayPos must already index the chosen visitor in visterData,
							// because its -1 default is never valid here. The current say_status
							// is sent as it is.
							params.put("member_id", visterData.get(banSayPos).getMember_id(), new boolean[0]);
							params.put("status", visterData.get(banSayPos).getSay_status(), new boolean[0]);
						}
					}, new JsonCallback<ShareMiniBean>() {
						@Override
						public void onSuccess(Response<ShareMiniBean> response) {
							// On success, "1" becomes "2" and the label then offers cancelling the
							// ban. Any other status becomes "1" and the label offers banning
							// again.
							if ("1".equals(visterData.get(banSayPos).getSay_status())) {
								visterData.get(banSayPos).setSay_status("2");
								ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_cancle_bansay));
								displayToastShort(getResources().getString(R.string.activiti_liveradio_bansay_success));
							} else {
								visterData.get(banSayPos).setSay_status("1");
								ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_bansay));
								displayToastShort(getResources().getString(R.string.activiti_liveradio_cancle_bansay_success));
							}
							visterAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// This runs after both success and failure, so the loading dialog
							// always closes.
							hideLoading();
						}
					});
					break;
				case R.id.tv_cancle_bansay_popuwindow :
					banSayPopupWindow.dismiss();
					break;
				case R.id.ll_all_bansay_popuwindow :
					banSayPopupWindow.dismiss();
					break;
			}

		}
	};

	private AddMusicAdapter addMusicAdapter;

	private int nowProductCou = 0;

	private List<ProductBean> relateProductDatas;
	private LinearLayout relateProductNoResultLL;

	private TextView noResultTV;
	// 商品
	private PushRadioRelateProductAdapter relateProductAdapter;
	private PullToRefreshListView relateProductListView;
	private int relateProductPage;

	private PopupWindow banSayPopupWindow;
	//公告
	private PopupWindow gongGaoPopupWindow;
	private TextView ifBanTextView;
	private TextView deleteGongGaoTV;
	private EditText inputGongGaoET;

	private boolean ifAllBan = false;

	//直播分享二维码图片、小程序分享图片
	private ImageView ivQRCode = null;
	private ImageView ivMiniCode = null;

	AlertDialog illegalArgumentDialog = null;

	private AdpObjectList adpObjectList = null;

	private boolean isOver = false;

	/**
	 * Index in visterData of the visitor targeted by the ban popup; -1 until one is chosen.
	 */
	private int banSayPos = -1;

	private boolean isShowGoodsLayout = false;

	/**
	 * 摄像头输出处理
	 */
	SurfaceHolder.Callback _CameraSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Preview starts only on the first surface creation, and only if a pusher exists. A
			// later re-creation just records RECREATED without restarting the preview. Preview
			// errors are logged, not rethrown.
			if (mSurfaceStatus == SurfaceStatus.UNINITED) {
				mSurfaceStatus = SurfaceStatus.CREATED;
				try {
					if (mAlivcLivePusher != null) {
						startPreview();
					}
				} catch (Exception e) {
					Log.e("LiveRadioActivity", e.toString());
				}
			} else if (mSurfaceStatus == SurfaceStatus.DESTROYED) {
				mSurfaceStatus = SurfaceStatus.RECREATED;
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// Any size or format change moves the state to CHANGED, including right after
			// creation. From then on, the UNINITED check above no longer holds.
			mSurfaceStatus = SurfaceStatus.CHANGED;
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceStatus = SurfaceStatus.DESTROYED;
		}
	};

	/*
	 * 触屏关闭弹幕输入框，隐藏键盘
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		// Any touch closes the chat input and hides the keyboard. Returning true consumes the
		// event, so the view this is attached to gets no further handling of it.
		public boolean onTouch(View v, MotionEvent event) {
			try {
				findViewById(R.id.loChatFrame).setVisibility(View.GONE);
				MyUtil.hideKeyboard(mContext);
			} catch (Exception e) {
			}

			return true;
		}
	};
}
