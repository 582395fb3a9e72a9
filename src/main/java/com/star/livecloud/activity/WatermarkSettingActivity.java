/*
 * On creation the screen wires its views and at once fetches the saved settings, so the controls
 * show layout defaults until the reply arrives. A successful fetch first writes the values into
 * the device copy, then sets the switches, the corner and the picture. Picking a photo uploads it
 * and keeps only the returned URL in watermarkImg, which the next save sends. Saving turns the
 * switches into 0/1 and the checked button into a corner 1 to 4. A successful save updates the
 * stored user and fetches again, so the screen and device copy end up as the server returned them.
 * Each request opens the loading dialog first and hides it in onFinish.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.FileBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.bean.WatermarkSettingBean;
import com.star.livecloud.bean.WatermarkSettingInfoBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.star.livecloud.utils.WatermarkSettingDBUtils;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.imageview.MyGlideUtil;

/**
 * Watermark settings: whether the anchor's and the platform's watermarks show, the corner of the
 * anchor's (1 top left, 2 top right, 3 bottom left, 4 bottom right) and its picture. Loads
 * get_watermark, saves save_watermark; the device copy (WatermarkSettingDBUtils, flags stored +1
 * as MainActivity does) and UserBeanDB's is_set_watermark follow the server.
 */
public class WatermarkSettingActivity extends MyBaseSwipeBackActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult checks, so results from other launches are ignored.
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    /**
     * Radio ids in corner order: index i is corner i + 1. Loading maps corner 3 to LOCATIONS[2],
     * and saving maps the checked rb_watermark_3 back to 3.
     */
    private static final int[] LOCATIONS = {R.id.rb_watermark_1, R.id.rb_watermark_2, R.id.rb_watermark_3, R.id.rb_watermark_4};
    private CompoundButton swAnchor, swPlatform;
    private RadioGroup rgLocation;
    private ImageView ivImage;
    /**
     * URL of the picture shown now. It is only set through showImage, so it is never null, and it
     * is sent as watermark_img on save.
     */
    private String watermarkImg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watermark_setting);
        // Swipe-to-close only starts from the left edge.
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        ((TextView) findViewById(R.id.video_title_text)).setText(R.string.video_setting_watermark);
        findViewById(R.id.video_title_back).setOnClickListener(this);
        findViewById(R.id.bt_save_watermark).setOnClickListener(this);
        swAnchor = findViewById(R.id.sw_anchor_watermark);
        swPlatform = findViewById(R.id.sw_platform_watermark);
        rgLocation = findViewById(R.id.rg_watermark_location);
        ivImage = findViewById(R.id.iv_watermark_img);
        // The title back button is also registered, so every other id reaching onClick's default
        // branch closes the screen.
        ivImage.setOnClickListener(this);
        getWatermark();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_watermark_img:
                // One photo at most; the picker's result comes back to onActivityResult under
                // RC_CHOOSE_PHOTO.
                startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(this).maxChooseCount(1).build(), RC_CHOOSE_PHOTO);
                break;
            case R.id.bt_save_watermark:
                saveWatermark();
                break;
            default:
                onBackPressed();
                break;
        }
    }

    private void getWatermark() {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_WATERMARK);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
            }
        }, new JsonCallback<WatermarkSettingBean>() {
            @Override
            public void onSuccess(Response<WatermarkSettingBean> response) {
                WatermarkSettingBean.Rs rs = response.body().getRs();
                // With no rs, neither the device copy nor the controls change; onFinish still
                // hides the dialog.
                if (rs == null) {
                    return;
                }
                // The device copy keeps the server's 0/1 flags shifted by one: open 1 is stored as
                // 2, closed 0 as 1.
                WatermarkSettingInfoBean personal = WatermarkSettingDBUtils.getPersonal();
                personal.setIs_anchor_open(rs.getIs_anchor_open() + 1);
                personal.setIs_platform_open(rs.getIs_platform_open() + 1);
                // The platform's corner is stored on the device but has no control on this screen.
                personal.setPlatform_watermark_location(rs.getPlatform_watermark_location());
                personal.setWatermark_location(rs.getWatermark_location());
                WatermarkSettingDBUtils.upData(personal);

                // The switches use the raw server flags, so open is 1 here, not the stored 2.
                swAnchor.setChecked(rs.getIs_anchor_open() == 1);
                swPlatform.setChecked(rs.getIs_platform_open() == 1);
                int location = rs.getWatermark_location();
                // A corner outside 1 to 4 checks the first button: 4 gives LOCATIONS[3], while 0
                // or 7 give LOCATIONS[0].
                rgLocation.check(LOCATIONS[location >= 1 && location <= 4 ? location - 1 : 0]);
                showImage(rs.getWatermark_img());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    private void showImage(String url) {
        // A null URL becomes "", so later saves never send null.
        watermarkImg = url == null ? "" : url;
        MyGlideUtil.loadByBurglarproofChain(mContext, watermarkImg, MyGlideUtil.getDefaulOptions(), ivImage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or another request code leaves the picture unchanged.
        if (requestCode != RC_CHOOSE_PHOTO || resultCode != RESULT_OK) {
            return;
        }
        ScreenCoverActivity.upload(this, BGAPhotoPickerActivity.getSelectedPhotos(data).get(0), new JsonCallback<FileBean>() {
            @Override
            public void onSuccess(Response<FileBean> response) {
                // Only errcode 1 counts as success; otherwise the server's message is shown and
                // the old picture stays.
                if (response.body().errcode != 1) {
                    displayToastShort(response.body().msg);
                    return;
                }
                // The first returned entry's full URL replaces the picture. The server only
                // records it when Save is pressed.
                showImage(response.body().getRs().get(0).getComplete_img_path());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /** Sends the shown settings; after success the settings are read back from the server. */
    private void saveWatermark() {
        // Read once into a final local, so the user record updated after success matches the flag
        // that was sent, even if the switch changes while waiting.
        final boolean anchorOpen = swAnchor.isChecked();
        // Stays 1 (top left) when no button is checked. With rb_watermark_2 checked, i = 1 gives
        // 2.
        int checked = 1;
        for (int i = 0; i < LOCATIONS.length; i++) {
            if (LOCATIONS[i] == rgLocation.getCheckedRadioButtonId()) {
                checked = i + 1;
            }
        }
        final int location = checked;
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.SAVE_WATERMARK);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                // Flags go out as raw 0/1, not the +1 form of the device copy.
                params.put("is_anchor_open", anchorOpen ? 1 : 0);
                params.put("is_platform_open", swPlatform.isChecked() ? 1 : 0);
                params.put("watermark_location", location);
                params.put("watermark_img", watermarkImg);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                if (response.body().errcode != 1) {
                    displayToastShort(response.body().msg);
                    return;
                }
                UserBeanDB user = UserDBUtils.getUserDB();
                // is_set_watermark follows only the anchor switch, as "1" or "0".
                user.setIs_set_watermark(anchorOpen ? "1" : "0");
                UserDBUtils.upData(user);
                displayToastShort(getString(R.string.video_watermark_saved));
                // Fetching again refreshes the device copy and the controls from the server; it
                // opens a second loading dialog.
                getWatermark();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }
}
