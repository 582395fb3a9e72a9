package com.star.livecloud.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import com.alivc.live.pusher.AlivcLivePushBGMListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.livecloud.R;
import com.star.livecloud.adapter.AddMusicAdapter;
import com.star.livecloud.adapter.MusicAdapter;
import com.star.livecloud.bean.LiveVisterBean;
import com.star.livecloud.bean.MusicBean;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.utils.LPAnimationManager;
import com.star.livecloud.utils.MusicFileDBUtils;
import java.util.List;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;
import org.selrivo.net.NetWorkSpeedUtils;
import org.selrivo.widget.ChatEditText;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Live audio broadcast screen with chat, a visitor list with per-user muting, related goods,
 * sharing and a background-music playlist pushed through AlivcLivePusher.
 */
public class LiveRadioActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {

	SimpleItemDialog simpleItemDialog;

	private TextView tvInit;
	private NetWorkSpeedUtils netWorkSpeedUtils;
	private ImageView ivWifiStatus;
	private ImageView ivIGiftGIF;
	private TextView tvNetSpeed;
	private TextView tv4GStatus;
	private TextView tvNetPoor, tvVisiterCount, tvVisiterCountMore, tvLastSay;
	private RelativeLayout rlToast;
	private TextView tvPlayTime;
	private long startTime;
	private ChatEditText etContent;
	PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh;
	private List<LiveVisterBean> visterData;
	private PullToRefreshListView visterListView;
	private int banSayPos;
	private RoundedImageView banSayHeadIV;
	private TextView banSayNameTV;
	private TextView ifBanTextView;
	private PopupWindow banSayPopupWindow;

	private RecyclerView reMusic, reAddMusic;

	@BindView(R.id.fl_main_liveradio_activity) FrameLayout rootView;
	@BindView(R.id.llAllBan) LinearLayout llAllBan;
	@BindView(R.id.llGongGao) LinearLayout llGongGao;
	@BindView(R.id.llShowVisterDialog) LinearLayout llShowVisterDialog;
	private ImageView setmuteImageView;

	private CheckBox cbLoopMusic, cbStartMusic, cbMuteMusic;

	private SeekBar sbVolume;

	/**
	 * Message code that the background-music completion callback sends to
	 * alivcLivePushNetwork_handler. It distinguishes that event from other messages the handler
	 * receives.
	 */
	public static final int onCompleted = 23340;
	private int volume;

	PullToRefreshBase.OnRefreshListener2<ListView> relateProductRefresh;

	View.OnClickListener myClickListener;

	private AlivcLivePusher mAlivcLivePusher;
	private LinearLayout mGiftContainer;
	private MusicBean playBean;
	private int playIndex;
	private int nowProductCou;
	private TwoSimpleItemDialog deletingMusicDialog;

	/**
	 * Wires every view and listener. mAlivcLivePusher must already exist, because it is
	 * dereferenced here and inside the listeners without a null check. myClickListener, lvRefresh
	 * and relateProductRefresh are attached as they are, so they must be set before this runs.
	 */
	private void initView() {
		simpleItemDialog = new SimpleItemDialog(mContext);
		findViewById(R.id.ivFenxiang).setOnClickListener(myClickListener);
		findViewById(R.id.ivTuichu).setOnClickListener(myClickListener);

		findViewById(R.id.ivChat).setOnClickListener(myClickListener);

		findViewById(R.id.btnSend).setOnClickListener(myClickListener);
		findViewById(R.id.ivSayClose).setOnClickListener(myClickListener);

		findViewById(R.id.llVisitedListHeader).setOnClickListener(myClickListener);
		findViewById(R.id.llCloseParticipateList).setOnClickListener(myClickListener);
		llShowVisterDialog.setOnClickListener(myClickListener);

		findViewById(R.id.llShareBlank).setOnClickListener(myClickListener);
		findViewById(R.id.llCancleShare).setOnClickListener(myClickListener);
		findViewById(R.id.llQRBlank).setOnClickListener(myClickListener);
		findViewById(R.id.llShareQrCode).setOnClickListener(myClickListener);
		findViewById(R.id.llWechat).setOnClickListener(myClickListener);
		findViewById(R.id.llWechatMiniProgram).setOnClickListener(myClickListener);
		findViewById(R.id.llWechatMoment).setOnClickListener(myClickListener);
		findViewById(R.id.llQQ).setOnClickListener(myClickListener);
		findViewById(R.id.llQQZone).setOnClickListener(myClickListener);
		findViewById(R.id.llCopyLink).setOnClickListener(myClickListener);

		findViewById(R.id.llMusic).setOnClickListener(myClickListener);
		findViewById(R.id.ll_music_blank).setOnClickListener(myClickListener);
		findViewById(R.id.add_music).setOnClickListener(myClickListener);
		findViewById(R.id.bt_add_music_back).setOnClickListener(myClickListener);
		findViewById(R.id.loLastSay).setVisibility(View.GONE);
		findViewById(R.id.ll_picture).setOnClickListener(myClickListener);

		findViewById(R.id.ivMore).setOnClickListener(myClickListener);
		findViewById(R.id.llMoreBlank).setOnClickListener(myClickListener);

		findViewById(R.id.llMute).setOnClickListener(myClickListener);
		ivIGiftGIF = (ImageView) findViewById(R.id.iv_Gift_GIF);
		llGongGao.setOnClickListener(myClickListener);
		llAllBan.setOnClickListener(myClickListener);

		setmuteImageView = (ImageView) findViewById(R.id.iv_setmute_live_activity);
		buttombottonLinearLayout = (LinearLayout) findViewById(R.id.ll_buttom_livecamera_activity);


		reMusic = (RecyclerView) findViewById(R.id.re_music);
		reAddMusic = (RecyclerView) findViewById(R.id.re_music_add);
		cbStartMusic = (CheckBox) findViewById(R.id.cb_start_music);
		cbMuteMusic = (CheckBox) findViewById(R.id.cb_mute_music);
		cbLoopMusic = (CheckBox) findViewById(R.id.cb_loop_music);
		sbVolume = (SeekBar) findViewById(R.id.sb_volume);

		LPAnimationManager.init(this);
		mGiftContainer = (LinearLayout) findViewById(R.id.ll_gift_container);
		LPAnimationManager.addGiftContainer(mGiftContainer);

		sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The last slider value is kept so that turning sound back on can restore it.
				volume = progress;
				mAlivcLivePusher.setBGMVolume(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		findViewById(R.id.ivGoods).setOnClickListener(myClickListener);
		goodsCount = (TextView) findViewById(R.id.tvGoddsCount);
		// The badge never shows more than two digits: 100 products displays "99+".
		if (nowProductCou <= 99) {
			goodsCount.setText(nowProductCou + "");
		} else {
			goodsCount.setText("99+");
		}
		findViewById(R.id.llGoodsBlank).setOnClickListener(myClickListener);
		relateProductListView = (PullToRefreshListView) findViewById(R.id.plv_relategoods_live_activity);
		relateProductListView.setOnRefreshListener(relateProductRefresh);
		relateProductListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		relateProductNoResultLL = (LinearLayout) findViewById(R.id.ll_null_live_activity);
		noResultTV = (TextView) findViewById(R.id.tvTips1);
		noResultTV.setOnClickListener(myClickListener);

		ivWifiStatus = (ImageView) findViewById(R.id.ivWifiStatus);
		tvNetSpeed = (TextView) findViewById(R.id.tvNetSpeed);
		tv4GStatus = (TextView) findViewById(R.id.tv4GStatus);

		tvNetPoor = (TextView) findViewById(R.id.tvNetpoor);
		tvVisiterCount = (TextView) findViewById(R.id.tvVisiterCount);
		tvVisiterCountMore = (TextView) findViewById(R.id.tvVisiterCountMore);
		tvLastSay = (TextView) findViewById(R.id.tvLastSay);
		tvInit = (TextView) findViewById(R.id.tvInit);

		rlToast = (RelativeLayout) findViewById(R.id.loToast);

		etContent = (ChatEditText) findViewById(R.id.etContent);
		// Back while typing only closes the chat frame and hides the keyboard. The listener
		// returns true to report the press as handled.
		etContent.setProcessingBack(true);
		etContent.setOnBackPressListener(new ChatEditText.OnBackPressListener() {
			@Override
			public boolean onBackPressed() {
				findViewById(R.id.loChatFrame).setVisibility(View.GONE);
				MyUtil.hideKeyboard(mContext);
				return true;
			}
		});
		startTime = 0;
		tvPlayTime = (TextView) findViewById(R.id.tvPlayTime);
		tvPlayTime.setText("00:00:00");
		netWorkSpeedUtils = new NetWorkSpeedUtils(mContext, timer_handler);
		Handler handler = new Handler();
		// The network speed display starts 4000 ms after the view is set up.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				netWorkSpeedUtils.startShowNetSpeed();

			}
		}, 4000);

		initBroadcastReceiver();
		getMiniProgramQRCode();

		visterListView = (PullToRefreshListView) findViewById(R.id.lvListVisiter);
		visterListView.setOnRefreshListener(lvRefresh);
		visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		visterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts the list header
				banSayPos = position - 1;
				MyGlideUtil.loadByBurglarproofChain(
							 mContext
							, visterData.get(banSayPos).getHeadimgurl()
							, MyGlideUtil.getDefaulOptions(), banSayHeadIV
						   );
				banSayNameTV.setText(visterData.get(banSayPos).getName() + "");
				// Say status "2" switches the popup action to lifting the ban; any other value
				// offers banning.
				if("2".equals(visterData.get(banSayPos).getSay_status())) {
					ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_cancle_bansay));
				} else {
					ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_bansay));
				}
				banSayPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

			}
		});

		musicAdapter = new MusicAdapter();
		reMusic.setLayoutManager(new LinearLayoutManager(this));
		reMusic.setAdapter(musicAdapter);

		addMusicAdapter = new AddMusicAdapter();
		reAddMusic.setLayoutManager(new LinearLayoutManager(this));
		reAddMusic.setAdapter(addMusicAdapter);


		//刚进去有数据时不显示无数据界面，无数据时显示无数据界面
		if (MusicFileDBUtils.getMusicFileDB() == null) {
			findViewById(R.id.ll_music_control).setVisibility(View.GONE);
			musicAdapter.setEmptyView(getErrorMusicView());
		} else {
			musicAdapter.setNewData(MusicFileDBUtils.getMusicFileDB());
		}
		// Tapping a row in the add list toggles it. Selecting adds the track to the database and
		// the playlist. Deselecting removes it from both, matching playlist rows by id.
		addMusicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				MusicBean musicBean = addMusicAdapter.getData().get(position);
				if (musicBean.isSelect()) {
					musicBean.setSelect(false);
					for (int i = 0; i < musicAdapter.getData().size(); i++) {
						if (musicAdapter.getData().get(i).getId() == addMusicAdapter.getData().get(position).getId()) {
							musicAdapter.remove(i);
							if(musicAdapter.getData().size() == 0) {
								findViewById(R.id.ll_music_control).setVisibility(View.GONE);
								musicAdapter.setEmptyView(getErrorMusicView());
							}
							// If the removed track is the one playing, playback stops and playBean
							// is cleared. The start and loop boxes are reset only when looping was
							// on; otherwise the start box stays checked.
							if (playBean != null && playBean.getId() == addMusicAdapter.getData().get(position).getId()) {
								playBean = null;
								mAlivcLivePusher.stopBGMAsync();
								if (cbLoopMusic.isChecked()) {
									// Unchecking these boxes fires their listeners: loop off shows
									// the list-loop toast, and start off calls pauseBGM after the
									// stop.
									cbLoopMusic.setChecked(false);
									cbStartMusic.setChecked(false);
								}
							}
						}
					}
					MusicFileDBUtils.deleteMusic(musicBean.getId());
				} else {
					MusicFileDBUtils.addMusicFile(musicBean);
					musicAdapter.addData(musicBean);
					musicBean.setSelect(true);
					if(findViewById(R.id.ll_music_control).getVisibility() == View.GONE) {
						findViewById(R.id.ll_music_control).setVisibility(View.VISIBLE);
						// The first added track makes the controls visible again after an empty
						// list.
						musicAdapter.removeAllFooterView();
					}
				}
				// Rewrites the row so it shows the new selection state.
				addMusicAdapter.setData(position, musicBean);
			}
		});

		musicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
				// Removal asks for confirmation first. adapter and position are captured when the
				// tap happens.
				deletingMusicDialog = new TwoSimpleItemDialog(LiveRadioActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deletingMusicDialog.dismiss();
						MusicBean bean = (MusicBean) adapter.getData().get(position);
						// Playback stops only when the removed row is at playIndex and is the
						// clicked one. Unchecking the start box then runs its pause branch.
						if (position == playIndex && bean.isClick()) {
							mAlivcLivePusher.stopBGMAsync();
							cbStartMusic.setChecked(false);
						}
						MusicFileDBUtils.deleteMusic(bean.getId());
						adapter.remove(position);
						if(adapter.getData().size() == 0) {
							findViewById(R.id.ll_music_control).setVisibility(View.GONE);
							musicAdapter.setEmptyView(getErrorMusicView());
						}
					}
				});
				deletingMusicDialog.show(getResources().getString(R.string.do_you_want_to_remove_songs));
			}
		});

		musicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				playBean = (MusicBean) adapter.getData().get(position);
				playIndex = position;
				// The bean is marked clicked before the start box is checked. The box's listener
				// then sees a clicked playBean and skips resumeBGM, so the only playback call is
				// the startBGMAsync below.
				playBean.setClick(true);
				if (!cbStartMusic.isChecked()) {
					cbStartMusic.setChecked(true);
				}
				musicAdapter.setData(position, playBean);
				// Clears the clicked flag on every other row, so at most one row is marked as
				// playing.
				for (int i = 0; i < adapter.getData().size(); i++) {
					if (i != position) {
						MusicBean bean = (MusicBean) musicAdapter.getData().get(i);
						bean.setClick(false);
						musicAdapter.setData(i, bean);
					}
				}
				mAlivcLivePusher.startBGMAsync(playBean.getmPath());


			}
		});

		mAlivcLivePusher.setLivePushBGMListener(new AlivcLivePushBGMListener() {
			@Override
			public void onStarted() {

			}

			@Override
			public void onStoped() {

			}

			@Override
			public void onPaused() {

			}

			@Override
			public void onResumed() {

			}

			@Override
			public void onProgress(long progress, long duration) {
				Log.d("音乐进度", "总进度" + progress + "-----当前进度" + duration);
			}

			@Override
			public void onCompleted() {
				// without single-track loop, let the handler move on to the next track
				if (!cbLoopMusic.isChecked()) {
					Message message = Message.obtain();
					message.what = onCompleted;
					alivcLivePushNetwork_handler.sendMessage(message);
				}
			}

			@Override
			public void onDownloadTimeout() {

			}

			@Override
			public void onOpenFailed() {

			}
		});


		// A checked box means music is audible. Unchecking sets volume 0 and locks the slider.
		// Checking restores the saved volume, or 30 when the saved value is 0, so unmuting is
		// never silent.
		cbMuteMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					mAlivcLivePusher.setBGMVolume(0);
					sbVolume.setEnabled(false);
				} else {
					sbVolume.setEnabled(true);
					if (volume == 0) {
						mAlivcLivePusher.setBGMVolume(30);
					} else
						mAlivcLivePusher.setBGMVolume(volume);
				}
			}
		});
		// Switches the pusher between single-track loop and list playback. onCompleted only
		// advances the list when this box is unchecked.
		cbLoopMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mAlivcLivePusher.setBGMLoop(isChecked);
				if(isChecked) {
					MyUtil.showToast(MyGlobal.getContext(), getString(R.string.music_single_cycle));
				}else {
					MyUtil.showToast(MyGlobal.getContext(), getString(R.string.music_list_loop));
				}
			}
		});
		// With no track chosen yet, checking starts the first playlist entry. The playlist must
		// not be empty then, because get(0) on an empty list throws. Unchecking pauses the music
		// rather than stopping it.
		cbStartMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (playBean != null) {
						if (!playBean.isClick())
							mAlivcLivePusher.resumeBGM();
					} else {
						playBean = musicAdapter.getData().get(0);
						playIndex = 0;
						mAlivcLivePusher.startBGMAsync(playBean.getmPath());
						playBean.setClick(true);
						musicAdapter.setData(playIndex, playBean);
					}
				} else {
					mAlivcLivePusher.pauseBGM();
				}
			}
		});


	}
	private AddMusicAdapter addMusicAdapter;

	private MusicAdapter musicAdapter;

	private TextView goodsCount,noResultTV;
	private LinearLayout relateProductNoResultLL,buttombottonLinearLayout;

	private PullToRefreshListView relateProductListView;



	@SuppressLint("HandlerLeak")
	private Handler alivcLivePushNetwork_handler;



	@SuppressLint("HandlerLeak")
	private Handler timer_handler;
}
