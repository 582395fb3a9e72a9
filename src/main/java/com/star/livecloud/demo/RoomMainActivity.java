/*
 * Main screen after login, with a header showing the user's icon and name, three tabbed fragment
 * pages, and an overlay that shows a QR code for a given URL beside a room's mini-program code.
 * The mini-program code takes two requests through procHandler: type 17 returns its picture URL,
 * which starts a download reported back as type 0. Only after that reply is the image decoded from
 * the cache folder and shown. A locally registered receiver switches to the second tab or closes
 * the screen. The back key first closes the overlay, then needs a second press within two seconds
 * to exit.
 */
package com.star.livecloud.demo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.star.livecloud.R;
import com.star.livecloud.activity.RoomCreateActivity;
import com.star.livecloud.utils.UserDBUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.net.CallUtils;
import org.selrivo.net.RetrofitUtils;
import org.selrivo.pager.PagerSlidingTabStrip;

public class RoomMainActivity extends MyBaseActivity implements View.OnClickListener {
    private ImageView ivTouxiang;
    /**
     * True while the QR overlay is visible; the back key and the blank-area click use it to close
     * the overlay before anything else happens.
     */
    private boolean isShowQRLayout = false;
    /**
     * Set once the mini-program code download has been requested; the type 0 reply is applied only
     * while it is true, and applying it clears it.
     */
    private boolean isDownloadMiniQR = false;
    /**
     * miniQRcodeUrl is the picture URL from the type 17 reply, and its last path segment is also
     * the cached file name; miniQRcodeRoom is the room that the cached bitmap belongs to.
     */
    private String miniQRcodeUrl = "", miniQRcodeRoom = "";
    private Bitmap miniQRcode = null;
    private ImageView ivMiniCode;
    private ImageView ivQRCode;

    /**
     * 是否第一次点击退出
     */
    private boolean isPressedBack = false;

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // tabTitle is filled in onCreate with three titles, one for each page that getCount
            // reports.
            return tabTitle[position];
        }

        @Override
        public Fragment getItem(int p) {
            Fragment fragment = null;
            if (p == 0) {
                fragment = fragRoomZhibo.newInstance(p);
            } else if (p == 1) {
                fragment = fragRoomHuifang.newInstance(p);
            } else if (p == 2) {
                fragment = fragRoomShipin.newInstance(p);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    String[] tabTitle;
    private MyPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;
    /**
     * Index of the tab shown first.
     */
    int call_type = 0;
    private ViewPager pager;
    private MyBroadcastReceiver myReceiver;

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored; CloseLiveActivity moves the pager to the
            // second tab and FinishMainActivity closes this screen.
            if (intent == null || intent.getAction() == null)
                return;

            if (intent.getAction().equals("com.star.alivc.action.CloseLiveActivity")) {
                pager.setCurrentItem(1);
            } else if (intent.getAction().equals("com.star.alivc.action.FinishMainActivity")) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_common_activity);

        tabTitle = new String[]{getString(R.string.activity_main_live),
                getString(R.string.activity_main_look_back), getString(R.string.activity_main_video)};

        ivTouxiang = (ImageView) findViewById(R.id.ivMark);
        findViewById(R.id.ivReturn).setVisibility(View.GONE);
        ivTouxiang.setVisibility(View.VISIBLE);
        MyGlideUtil.loadByBurglarproofChain(mContext, UserDBUtils.getUserDB().getUserIcon(), MyGlideUtil.getHeadOptions(), ivTouxiang);
        findViewById(R.id.loOption).setOnClickListener(this);
        TextView tvOption = (TextView) findViewById(R.id.btnOption);
        tvOption.setVisibility(View.GONE);
        tvOption.setText(getString(R.string.activity_setting_logout1));
        // An empty stored user name shows the unknown-name label instead.
        String strTitle = UserDBUtils.getUserDB().getUserName().equals("") ? getString(R.string.lbl_unknow_name) : UserDBUtils.getUserDB().getUserName();
        ((TextView) findViewById(R.id.tvTitle)).setText(strTitle);
        findViewById(R.id.lobtnCreate).setOnClickListener(this);
        findViewById(R.id.llQRBlank).setOnClickListener(this);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // 4 dp converted to pixels for this screen, e.g. 12 pixels at a density of 3.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setCurrentItem(call_type);
        tabs.setViewPager(pager);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.star.alivc.action.CloseLiveActivity");
        filter.addAction("com.star.alivc.action.FinishMainActivity");
        myReceiver = new MyBroadcastReceiver();
        // Registered with LocalBroadcastManager, so only broadcasts sent through it inside this
        // app reach the receiver; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.loOption:
                it = new Intent(mContext, SettingAboutActivity.class);
                startActivity(it);
                break;
            case R.id.lobtnCreate:
                it = new Intent(mContext, RoomCreateActivity.class);

                it = new Intent(mContext, RoomSetDirectActivity.class);
                startActivity(it);

                break;
            case R.id.llQRBlank:
                // Tapping the blank area around the QR codes closes the overlay, just as the back
                // key does.
                findViewById(R.id.llQrCode).setVisibility(View.GONE);
                isShowQRLayout = false;
                break;

            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * 监听Back鍵
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open QR overlay; otherwise a second press within 2000 ms of
                // the first exits, and the Handler clears the flag when that time runs out.
                if (isShowQRLayout) {
                    findViewById(R.id.llQrCode).setVisibility(View.GONE);
                    isShowQRLayout = false;
                } else if (isPressedBack) {
                    finish();
                } else {
                    displayToastShort(getString(R.string.activity_live_camera_press_again_to_exit));
                    isPressedBack = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isPressedBack = false;
                        }
                    }, 2000L);
                }
                // Skipping super for the back key keeps the base classes' onKeyDown back handling
                // from running; the screen exits only through the finish call above.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showQRCodeLayout(String strPara, String strURL) {
        // The mini-program code belongs to the room (strPara): it is reused for the same room and
        // fetched again for another. Until the download finishes, the overlay shows only the URL
        // QR code.
        if (miniQRcode != null && strPara.equals(miniQRcodeRoom)) {
            ivMiniCode = (ImageView) findViewById(R.id.ivMiniCode);
            ivMiniCode.setImageBitmap(miniQRcode);
        } else {
            miniQRcodeRoom = strPara;
            findViewById(R.id.llXiaoChengXu).setVisibility(View.GONE);
            getMiniProgramInfo(strPara);
        }

        // The URL QR code is drawn again at 500 by 500 pixels on each call; an empty URL yields
        // null and the image view is cleared.
        findViewById(R.id.llQrCode).setVisibility(View.VISIBLE);
        ivQRCode = (ImageView) findViewById(R.id.ivQRCode);
        Bitmap qrcode = createQRImage(strURL, 500, 500);
        ivQRCode.setImageBitmap(qrcode);
        isShowQRLayout = true;
    }

    public Bitmap createQRImage(String url, final int width, final int height) {
        try {
            // Null or empty input returns null before any encoding.
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            // 生成二维码矩阵信息
            Hashtable hints = new Hashtable();
            // UTF-8 lets the encoder accept non-ASCII characters in the URL.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            BitMatrix matrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, width, height, hints);
            // 因为是黑白二维码，所以用0和1表示颜色。0不显示，不透明， 1显示，显示颜色
            int[] pixels = new int[width * height];
            // 从行开始迭代二维码图片
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row, so pixel (x, y) sits at y * width + x; with
                    // width 500 the pixel at x 3, y 2 is index 1003. Set modules are opaque black
                    // and the rest opaque white.
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        // 这里可以通过修改0xff000000为 0xff????????来修改图片颜色
                        // 比如蓝色为0xff0000ff
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);

            // 通过像素数组生成bitmap,具体参考api
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is logged and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("HandlerLeak")
    private Handler procHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each reply carries its request id under "type", a result code under "state" (0 is
            // the only code acted on) and the body under "extraInfo".
            int what = msg.getData().getInt("type");
            int result = msg.getData().getInt("state");
            String callbackMessage = msg.getData().getString("extraInfo");

            // setThread_flag(false) runs before every reply is dispatched, whatever its type.
            setThread_flag(false);
            switch (what) {
                // download finished
                case 0:
                    try {
                        if (result == 0 && isDownloadMiniQR) {
                            findViewById(R.id.llXiaoChengXu).setVisibility(View.VISIBLE);
                            String namePhoto = miniQRcodeUrl.substring(miniQRcodeUrl.lastIndexOf("/") + 1);
                            miniQRcode = BitmapFactory.decodeFile(MyGlobal.cache_path + "/pic/" + namePhoto);
                            ivMiniCode = (ImageView) findViewById(R.id.ivMiniCode);
                            ivMiniCode.setImageBitmap(miniQRcode);
                            isDownloadMiniQR = false;
                        }
                    } catch (Exception e) {
                        Log.e("Exception: ", e.toString());
                    }
                    break;
                // mini program QR code info
                case 17:
                    if (result == 0) {
                        try {
                            JSONObject body = (JSONObject) JSONValue.parse(callbackMessage);
                            // A body that does not parse returns early and leaves isDownloadMiniQR
                            // false, so a later type 0 reply is ignored.
                            if (body == null)
                                return;

                            miniQRcodeUrl = MyUtil.getStrFromObj(body.get("pic_url"));
                            final String final_Url = miniQRcodeUrl;
                            // run() is called directly, so the body runs at once on the handler's
                            // thread rather than on a new thread.
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String strPara = "";
                                        URL url = new URL(final_Url);
                                        strPara = final_Url.replace(url.getPath(), "");
                                        CallUtils.getResource api = RetrofitUtils.createResourceApi(myglobal, CallUtils.getResource.class, strPara);
                                        // Request id 0 brings the download's outcome back to this
                                        // handler's case 0 branch.
                                        RetrofitUtils.RequestDownload(
                                                myglobal,
                                                0,
                                                api.getCall(url.getPath()),
                                                "/pic/",
                                                final_Url.substring(final_Url.lastIndexOf("/") + 1),
                                                procHandler);

                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.run();

                            isDownloadMiniQR = true;
                        } catch (Exception e) {
                            Log.e("Exception: ", e.toString());
                        }
                    }
                    break;
            }
        }
    };

    private void getMiniProgramInfo(String strPara) {
        CallUtils.mini_qrcode mini_qrcodeApi = RetrofitUtils.createApi(CallUtils.mini_qrcode.class);
        // Request id 17 routes the reply to procHandler's case 17 branch; the call sends the
        // session id, the action name, the room from showQRCodeLayout and "100".
        RetrofitUtils.Request(
                mContext,
                17,
                mini_qrcodeApi.getCall(myglobal.PHPSESSID, "mini_qrcode", strPara, "100"),
                procHandler);
    }
}
