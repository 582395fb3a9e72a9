/*
 * Main tab screen of the app, which also drives app updates and watermark caching. onCreate
 * registers for EventBus events, sends an update query to the server and builds the views. Two
 * fragments share one container and are switched with hide/show. A full-screen popup opens room
 * creation or course creation. The update reply picks one of two paths: a direct APK download
 * through OkGo, or the self-update manager, whose newest downloaded file is installed. Every
 * onResume reloads the watermark settings into the local store and caches both logo images through
 * Glide.
 */
package com.star.livecloud.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.bean.AppVersionBean;
import com.star.livecloud.bean.WatermarkSettingBean;
import com.star.livecloud.bean.WatermarkSettingInfoBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.UpdateApkDialog;
import com.star.livecloud.event.MessageEvent;
import com.star.livecloud.fragment.MyFragment;
import com.star.livecloud.fragment.NewHomeFragment;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.Base64BitmapUtil;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.star.livecloud.utils.WatermarkSettingDBUtils;
import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;
import com.tencent.tmselfupdatesdk.YYBDownloadListener;
import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.selrivo.base.ConfigInfo;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

public class MainActivity extends MyBaseActivity implements View.OnClickListener {

    public static final String NOTIFICATION_ACTION = "COM.TIME.TO.LIVE";
    private RelativeLayout allRelativeLayout;
    private RelativeLayout guildRelativeLayout;
    private ImageView newLive;
    private LinearLayout homeLinearLayout;
    private ImageView homeImageView;
    private LinearLayout myLinearLayout;
    private ImageView myImageView;
    /**
     * Both fragments are added once to the same container and toggled with hide/show instead of
     * replace, so each keeps its views and state while hidden.
     */
    private NewHomeFragment homeFragment;
    private FragmentManager manager;
    /**
     * Reassigned to a new transaction before every tab switch, because a committed
     * FragmentTransaction cannot be committed again.
     */
    private FragmentTransaction transaction;
    private MyFragment myFragment;
    /**
     * Assigned only in initUpDate, so versionCheck must not run before initUpDate has been called
     * on the self-update path.
     */
    private TMSelfUpdateManager selfUpdateManager;
    private PopupWindow chooseVidelTypePW;
    private LinearLayout closeLinearLayout;
    private LinearLayout otherLinearLayout;
    private LinearLayout radioStationLL;
    private LinearLayout videoLL;
    private LinearLayout btCreateCourse;

    /**
     * 1 means the home tab is showing and 2 the "my" tab; a click on the tab that is already
     * selected does nothing.
     */
    private int newType = 1; //默认选中主页

    private final int REQ_PERMISSION = 10; //请求权限码
    /**
     * Built only after the user accepts one of the update prompts, just before a download starts,
     * so the progress callbacks find it already created.
     */
    ProgressDialog mProgressDialog;
    private int BUILD_TYPE = 0;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press inside that window
     * exits.
     */
    private boolean isPressedBack = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Paired with unregister in onDestroy; events then reach onMessageEvent on the main
        // thread.
        EventBus.getDefault().register(this);
        // The request is asynchronous, so initView runs before any update prompt can appear.
        getUPAPP();
        initView();

    }

    private void initView() {
        int appVersionCode = MyUtil.getAppVersionCode(this);
        // The guide overlay shows only when the stored version code is below the running one, e.g.
        // stored 5 and app 6 shows it and stores 6. Storing right away means the guide shows on
        // that launch only, even if it is never tapped.
        if (MyUtil.getIntPreferences(MainActivity.this, "versionCode") < appVersionCode) {
            guildRelativeLayout = (RelativeLayout) findViewById(R.id.rl_guild_main_acitivity);
            guildRelativeLayout.setVisibility(View.VISIBLE);
            guildRelativeLayout.setOnClickListener(this);
            MyUtil.putIntPreferences(MainActivity.this, "versionCode", appVersionCode);
        }
        allRelativeLayout = (RelativeLayout) findViewById(R.id.rl_all_main_activity);
        newLive = (ImageView) findViewById(R.id.iv_newlive_main_activity);
        newLive.setOnClickListener(this);
        homeLinearLayout = (LinearLayout) findViewById(R.id.ll_home_main_activity);
        homeLinearLayout.setOnClickListener(this);
        homeImageView = (ImageView) findViewById(R.id.iv_home_main_activity);
        myLinearLayout = (LinearLayout) findViewById(R.id.ll_my_main_activity);
        myLinearLayout.setOnClickListener(this);
        myImageView = (ImageView) findViewById(R.id.iv_my_main_activity);
        manager = getSupportFragmentManager();

        transaction = manager.beginTransaction();

        // After the activity is recreated, the fragment manager already holds both fragments under
        // their class-name tags, so they are looked up to avoid adding duplicates.
        homeFragment = (NewHomeFragment) manager.findFragmentByTag(NewHomeFragment.class.getName());
        myFragment = (MyFragment) manager.findFragmentByTag(MyFragment.class.getName());
        if (homeFragment == null && myFragment == null) {
            homeFragment = new NewHomeFragment();
            transaction.add(R.id.ll_main_main_activity, homeFragment, NewHomeFragment.class.getName());
            myFragment = new MyFragment();
            transaction.add(R.id.ll_main_main_activity, myFragment, MyFragment.class.getName());
            transaction.hide(myFragment);
        } else {
            // newType is back at its default of 1 after recreation, so home is forced visible to
            // keep the tab state and the fragments in step.
            transaction.hide(myFragment);
            transaction.show(homeFragment);
        }
        transaction.commit();
        View popuwindowView = LayoutInflater.from(this).inflate(R.layout.popuwindow_chooseplaytype_main_activity, null, false);
        // Full-screen and focusable, so the popup takes all touches and key events while it is
        // showing.
        chooseVidelTypePW = new PopupWindow(popuwindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable lets the popup react to outside touches and the back key, which
        // older platform versions ignore without one.
        chooseVidelTypePW.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        chooseVidelTypePW.setOutsideTouchable(true);
        chooseVidelTypePW.setTouchable(true);
        closeLinearLayout = (LinearLayout) popuwindowView.findViewById(R.id.ll_close_main_activity);
        closeLinearLayout.setOnClickListener(this);
        otherLinearLayout = (LinearLayout) popuwindowView.findViewById(R.id.ll_other_more_popuwindow);
        otherLinearLayout.setOnClickListener(this);
        radioStationLL = (LinearLayout) popuwindowView.findViewById(R.id.ll_radio_station_chooseplaytype_popuwindow);
        radioStationLL.setOnClickListener(this);
        videoLL = (LinearLayout) popuwindowView.findViewById(R.id.ll_video_chooseplaytype_popuwindow);
        videoLL.setOnClickListener(this);
        btCreateCourse = (LinearLayout) popuwindowView.findViewById(R.id.ll_create_course_popuwindow);
        btCreateCourse.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        try {
            // The self-update manager may never have been initialized when the direct-download
            // path was taken, so any exception from destroy is swallowed.
            TMSelfUpdateManager.getInstance().destroy();
        } catch (Exception exp) {
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_newlive_main_activity:
                //弹出选择其他视频选项
                chooseVidelTypePW.showAtLocation(allRelativeLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_home_main_activity:
                if (newType != 1) {
                    newType = 1;
                    homeImageView.setImageResource(R.drawable.tab_home_s);
                    myImageView.setImageResource(R.drawable.tab_me_n);
                    // A new transaction is needed for each switch; the tab icons change first so
                    // they match the fragment about to show.
                    transaction = manager.beginTransaction();
                    transaction.hide(myFragment);
                    transaction.show(homeFragment);
                    transaction.commit();
                }
                break;
            case R.id.ll_my_main_activity:
                if (newType != 2) {
                    newType = 2;
                    homeImageView.setImageResource(R.drawable.tab_home_n);
                    myImageView.setImageResource(R.drawable.tab_me_s);
                    transaction = manager.beginTransaction();
                    transaction.hide(homeFragment);
                    transaction.show(myFragment);
                    transaction.commit();
                    // Called on every switch to this tab, not only the first, so the fragment is
                    // asked for its info each time it becomes visible.
                    myFragment.getInfo();
                }
                break;
            case R.id.rl_guild_main_acitivity:
                guildRelativeLayout.setVisibility(View.GONE);
                break;
            // The close button and the rest of the popup area share this case, so both only
            // dismiss the popup.
            case R.id.ll_close_main_activity:
            case R.id.ll_other_more_popuwindow:
                chooseVidelTypePW.dismiss();
                break;
            case R.id.ll_radio_station_chooseplaytype_popuwindow:
                // Both room-creation entries pass open_type "1" and differ only in live_type: "2"
                // here, "1" for the video entry.
                Intent intentRadioStation = new Intent(this, RoomCreateActivity.class);
                intentRadioStation.putExtra("live_type", "2");
                intentRadioStation.putExtra("open_type", "1");
                startActivity(intentRadioStation);
                chooseVidelTypePW.dismiss();
                break;
            case R.id.ll_video_chooseplaytype_popuwindow:
                Intent intent = new Intent(this, RoomCreateActivity.class);
                intent.putExtra("live_type", "1");
                intent.putExtra("open_type", "1");
                startActivity(intent);
                chooseVidelTypePW.dismiss();
                break;
            case R.id.ll_create_course_popuwindow:
                //去创建网校课程页面
                start(CreateCourseActivity.class);
                chooseVidelTypePW.dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms finish every activity through ActivityManager. super is
        // skipped for the back key, so the default back handling never runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isPressedBack) {
                ActivityManager.finishAll();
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
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 请求权限
     */
    private boolean requestPermission() {
        try {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQ_PERMISSION);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_PERMISSION: {
                // grantResults can be empty when the request is cancelled, hence the length test.
                // Only the first result is read: {GRANTED, DENIED} (storage granted, phone state
                // denied) still starts the check.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    versionCheck();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Depends on selfUpdateManager from initUpDate; both callers run only on the self-update path
     * after initUpDate.
     */
    private void versionCheck() {
        selfUpdateManager.checkSelfUpdate();
    }

    /**
     * 初始化应用升级组件SDK
     */
    private void initUpDate() {
        selfUpdateManager = TMSelfUpdateManager.getInstance();
        try {
            //应用升级SDK状态回调接口监听器，应用汇总升级的主要api接口监听
            ITMSelfUpdateListener selfupdateListener = new ITMSelfUpdateListener() {

                @Override
                public void onDownloadAppStateChanged(int stateCode, int errorCode, String appId) {

                    //100 表示安装包下载完成
                    if (stateCode == 100) {

                        mProgressDialog.hide();
                        installApk();
                    }

                }

                @Override
                public void onDownloadAppProgressChanged(long receiveDataLen, long totalDataLen) {
                    // show is called on every progress callback. The dialog exists by now because
                    // it is built in the prompt's click handler before startSelfUpdate.
                    mProgressDialog.show();
                    // Multiplying before dividing keeps long precision, e.g. 3,000,000 of
                    // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                    mProgressDialog.setProgress((int) (100 * receiveDataLen / totalDataLen));
                    if (receiveDataLen == totalDataLen) {
                        mProgressDialog.hide();
                    }
                }

                @Override
                public void onUpdateInfoReceived(TMSelfUpdateUpdateInfo updateInfo) {
                    // The installed versionCode is compared with the offered one, and an offer
                    // that is not newer is dropped silently. If the package lookup fails, pi stays
                    // null and the prompt is shown anyway.
                    PackageInfo pi = null;
                    try {
                        pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (pi != null && updateInfo.versioncode <= pi.versionCode) {
                        return;
                    }
                    String updateLog = updateInfo.getNewFeature();
                    // An empty changelog is replaced by a fixed placeholder string so the dialog
                    // never shows a blank log.
                    if (MyUtil.isEmpty(updateLog)) {
                        updateLog = "无";
                    }
                    // Built only once per activity, so a later callback shows the first dialog
                    // again with its original version name and log.
                    if (updateAlertDialog == null) {
                        //初始化更新日志的提示及更新按钮的监听
                        updateAlertDialog = new UpdateApkDialog(MainActivity.this, updateInfo.versionname, updateLog, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateAlertDialog.dismiss();
                                mProgressDialog = new ProgressDialog(mContext);
                                mProgressDialog.setMessage(getString(R.string.msg_xiazaizhong));
                                mProgressDialog.setIndeterminate(false);
                                mProgressDialog.setCanceledOnTouchOutside(false);
                                mProgressDialog.setCancelable(false);
                                mProgressDialog.setMax(100);
                                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                //确定更新后进度条无法取消
                                selfUpdateManager.startSelfUpdate(false);

                            }
                        });
                    }
                    // The prompt is shown only while the activity is not finishing, since a window
                    // cannot be attached to an activity that is going away.
                    if (MainActivity.this == null || MainActivity.this.isFinishing()) {
                        //不显示更新提示
                    } else {
                        updateAlertDialog.show();
                    }
                }
            };
            //应用宝下载回调，此处不做处理
            YYBDownloadListener gameDownListener = new YYBDownloadListener() {
                @Override
                public void onCheckDownloadYYBState(String packageName, int YYBInstallStateCode, long receiveDataLen, long totalDataLen) {

                }

                @Override
                public void onDownloadYYBStateChanged(String packageName, int state, int errorCode, String errorMsg) {

                }

                @Override
                public void onDownloadYYBProgressChanged(String packageName, long receiveDataLen, long totalDataLen) {

                }
            };
            //延迟初始化升级SDK
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Given the application context rather than the activity; the status listener
                    // above receives every later update event.
                    selfUpdateManager.init(getApplicationContext(), "YOUR_MEDIA_ID", selfupdateListener, gameDownListener, null);
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装apk
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name, so it must equal the provider authority declared
            // in the manifest.
            Uri apkUri = FileProvider.getUriForFile(this, getPackageName(), getNewestDownload());//在AndroidManifest中的android:authorities值
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(getNewestDownload()), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        // Every activity is closed after the installer is launched, so the app does not stay open
        // under it.
        ActivityManager.finishAll();
    }

    private UpdateApkDialog updateAlertDialog;
    private UpdateApkDialog FileDialog;

    /**
     * Lists the SDK download folder under the app's external files path and sorts the files by
     * lastModified, newest first. Only the first entry is returned. Example with times [100, 300,
     * 200]: pass i=0 gives [300, 100, 200], pass i=1 gives [300, 200, 100], and the file at 300 is
     * returned.
     */
    public File getNewestDownload() {
        Log.i("-----", this.getPackageName());

        File file = new File(Environment.getExternalStorageDirectory() +
                "/Android/data/" + this.getPackageName() +
                "/files/" + "tencent" +
                "/TMAssistantSDK/Download/" + this.getPackageName() + "/");
        File[] files = file.listFiles();
        if (files != null) {
            //将最新修改的文件换到第一位
            for (int i = 0; i < files.length - 1; i++) {
                for (int j = i + 1; j < files.length; j++) {
                    if (files[i].lastModified() < files[j].lastModified()) {
                        File mFile = files[i];
                        files[i] = files[j];
                        files[j] = mFile;
                    }
                }
            }
        }
        return files[0];
    }

    //    fragment消息传递
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only events named "NewHomeFragment" are handled; they store their type in BUILD_TYPE,
        // and all other names are ignored.
        String type = event.getEvent_Name();
        switch (type) {
            case "NewHomeFragment":
                BUILD_TYPE = event.getType();
                break;
            default:
                break;
        }
    }

    /**
     * 查询水印设置
     */
    public void getwatermark() {
        OkUtil.postAnchor(MainActivity.this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_WATERMARK);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
            }
        }, new JsonCallback<WatermarkSettingBean>() {
            @Override
            public void onSuccess(final Response<WatermarkSettingBean> response) {
                if (response.body().getRs() == null) return; // error reply: keep the stored settings
                final WatermarkSettingInfoBean personal = WatermarkSettingDBUtils.getPersonal();
                // Both open flags are stored as the server value plus one, e.g. 0 becomes 1 and 1
                // becomes 2; readers of the store must use that offset.
                personal.setIs_anchor_open(response.body().getRs().getIs_anchor_open() + 1);
                personal.setIs_platform_open(response.body().getRs().getIs_platform_open() + 1);
                personal.setPlatform_watermark_location(response.body().getRs().getPlatform_watermark_location());
                personal.setWatermark_location(response.body().getRs().getWatermark_location());

                // Saved before any image loads, so switches and positions persist even if a logo
                // download fails.
                WatermarkSettingDBUtils.upData(personal);

                // An empty or missing platform logo URL leaves the stored image URL and path
                // unchanged.
                if (response.body().getRs().getPlatform_watermark_img() == null
                        || response.body().getRs().getPlatform_watermark_img().isEmpty()) {
                    //平台logo,请求的结果为空
                } else {

                    // Example: stored URL A with a path. If the server again sends A, the logo is
                    // reloaded only when the file is missing. If it sends B, the else branch
                    // downloads it and records B.
                    if (personal.getPlatform_watermark_img() != null && personal.getPlatform_local_path() != null && (personal.getPlatform_watermark_img().equals(response.body().getRs().getPlatform_watermark_img()))) {
                        //如果之前已经下载过了并且已经成功保存，检查本地是否存在该文件
                        File local = new File(personal.getPlatform_local_path());
                        if (!local.exists()) {
                            //文件不存在，下载保存在本地
                            Glide.with(MainActivity.this.getApplication())
                                    .asBitmap()
                                    .load(MyGlideUtil.buildGlideUrl(response.body().getRs().getPlatform_watermark_img()))
                                    .apply(MyGlideUtil.getDefaulOptions())
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            // The URL is written only after the bitmap is saved,
                                            // so a failed load leaves the old URL and path, and
                                            // the next onResume tries again.
                                            personal.setPlatform_local_path(Base64BitmapUtil.saveBitmap(resource));
                                            personal.setPlatform_watermark_img(response.body().getRs().getPlatform_watermark_img());
                                            WatermarkSettingDBUtils.upData(personal);
                                        }
                                    });
                        }

                    } else {
                        //之前没有下载过,下载保存在本地
                        Glide.with(MainActivity.this.getApplication())
                                .asBitmap()
                                .load(MyGlideUtil.buildGlideUrl(response.body().getRs().getPlatform_watermark_img()))
                                .apply(MyGlideUtil.getDefaulOptions())
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // Runs when no URL/path pair is stored or the URL changed;
                                        // the new file path and URL are saved together.
                                        personal.setPlatform_local_path(Base64BitmapUtil.saveBitmap(resource));
                                        personal.setPlatform_watermark_img(response.body().getRs().getPlatform_watermark_img());
                                        WatermarkSettingDBUtils.upData(personal);
                                    }
                                });
                    }


                }
                // Same rules as the platform logo, but for the anchor's own watermark fields.
                if (response.body().getRs().getWatermark_img() == null
                        || response.body().getRs().getWatermark_img().isEmpty()) {
                    //主播logo请求的结果为空
                } else {
                    // An existing file for an unchanged URL is reused without any network request.
                    if (personal.getWatermark_img() != null && personal.getWatermark_local_path() != null && (personal.getWatermark_img().equals(response.body().getRs().getWatermark_img()))) {
                        //如果之前已经下载过了并且已经成功保存，检查本地是否存在该文件
                        File local = new File(personal.getWatermark_local_path());
                        if (!local.exists()) {
                            //文件不存在，下载保存在本地
                            Glide.with(MainActivity.this.getApplication())
                                    .asBitmap()
                                    .load(MyGlideUtil.buildGlideUrl(response.body().getRs().getWatermark_img()))
                                    .apply(MyGlideUtil.getDefaulOptions())
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            personal.setWatermark_local_path(Base64BitmapUtil.saveBitmap(resource));
                                            personal.setWatermark_img(response.body().getRs().getWatermark_img());
                                            WatermarkSettingDBUtils.upData(personal);
                                        }
                                    });
                        }

                    } else {
                        //之前没有下载过,下载保存在本地
                        Glide.with(MainActivity.this.getApplication())
                                .asBitmap()
                                .load(MyGlideUtil.buildGlideUrl(response.body().getRs().getWatermark_img()))
                                .apply(MyGlideUtil.getDefaulOptions())
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        personal.setWatermark_local_path(Base64BitmapUtil.saveBitmap(resource));
                                        personal.setWatermark_img(response.body().getRs().getWatermark_img());
                                        WatermarkSettingDBUtils.upData(personal);

                                    }
                                });
                    }


                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so settings changed on the server appear without
        // restarting the app.
        getwatermark();
    }

    /**
     * Queries the app version with version_type 1 and the configured server id. errcode 0 ends the
     * flow. download_type "1" takes the direct-download path, and any other value hands off to the
     * self-update manager.
     */
    private void getUPAPP() {
        OkUtil.postAnchor("升级", new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_APP_VERSION);
                params.put("version_type", 1);
                params.put("app_server_id", ConfigInfo.get_server_id());
            }
        }, new JsonCallback<AppVersionBean>() {
            @Override
            public void onSuccess(final Response<AppVersionBean> response) {
                if (response.body().errcode == 0) {//没有更新
                    return;
                }
                if (response.body().getData().getDownload_type().equals("1")) {//直接下载安装包
                    // The direct path prompts only for a strictly higher version code, e.g. server
                    // 42 against installed 41 shows the dialog, 41 against 41 does not.
                    if (response.body().getData().getVersion() > MyUtil.getAppVersionCode(getApplicationContext())) {
                        // getUPAPP runs only from onCreate and the dialog is built once, so each
                        // activity instance offers this prompt at most once.
                        if (FileDialog == null) {
                            FileDialog = new UpdateApkDialog(MainActivity.this, String.valueOf(response.body().getData().getVersion()), response.body().getData().getVersion_des(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FileDialog.dismiss();
                                    mProgressDialog = new ProgressDialog(mContext);
                                    mProgressDialog.setCancelable(false);
                                    mProgressDialog.setMessage(getString(R.string.msg_xiazaizhong));
                                    mProgressDialog.setIndeterminate(false);
                                    mProgressDialog.setCanceledOnTouchOutside(false);
                                    mProgressDialog.setCancelable(false);
                                    mProgressDialog.setMax(100);
                                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                    final AppBaseBeanDB appBaseDB = APPBaseDBUtils.getAPPBaseDB();
                                    HttpHeaders mHttpHeaders = new HttpHeaders();
                                    // A Referer header is sent only when the stored base config
                                    // sets is_safetychain to "1"; otherwise the request goes with
                                    // empty headers.
                                    if ("1".equals(appBaseDB.getIs_safetychain())) {
                                        mHttpHeaders = new HttpHeaders();
                                        mHttpHeaders.put("Referer", appBaseDB.getSafetychain_url());
                                    }
                                    OkGo.<File>get(response.body().getData().getDownload_url())
                                            .headers(mHttpHeaders)
                                            .tag("更新")
                                            .execute(new FileCallback() {
                                                @Override
                                                public void onSuccess(Response<File> response) {
                                                    // The file OkGo downloaded is passed by absolute
                                                    // path to the path-taking installApk.
                                                    installApk(response.body().getAbsolutePath());
                                                }

                                                @Override
                                                public void downloadProgress(Progress progress) {
                                                    super.downloadProgress(progress);
                                                    mProgressDialog.show();
                                                    // The dialog is shown on every callback but updated
                                                    // only while loading, e.g. 5 MB of 20 MB sets 25.
                                                    if (progress.status == Progress.LOADING) {
                                                        mProgressDialog.setProgress((int) (progress.currentSize * 100 / progress.totalSize));
                                                    }
                                                }

                                                @Override
                                                public void onError(Response<File> response) {
                                                    super.onError(response);
                                                    // On failure the progress dialog is hidden. The
                                                    // prompt is not rebuilt, so this activity offers no
                                                    // retry.
                                                    if (mProgressDialog.isShowing()) {
                                                        mProgressDialog.hide();
                                                    }
                                                }
                                            });
                                }
                            });
                            if (MainActivity.this == null || MainActivity.this.isFinishing()) {
                            } else {
                                FileDialog.show();
                            }
                        }
                    }
                } else {
                    // initUpDate schedules the SDK init at 500 ms, and this check runs at 1000 ms,
                    // so the manager is ready. Without both permissions, the check resumes from
                    // onRequestPermissionsResult.
                    initUpDate();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (requestPermission()) {
                                versionCheck();
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Same installer launch as the no-argument installApk, but for the file OkGo downloaded, not
     * the newest file in the SDK folder.
     */
    private void installApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(this, getPackageName(), new File(path));//在AndroidManifest中的android:authorities值
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        ActivityManager.finishAll();
    }


}
