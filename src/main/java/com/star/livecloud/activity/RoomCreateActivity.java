/*
 * Collects a lesson's title, cover, category, start time and orientation, validates them, and
 * posts either create_room or change_room_info. The cover is picked with BGAPhotoPicker, loaded by
 * Glide and kept as Base64 in coverBase64. The category comes back from RoomSelectFenLeiActivity
 * as label1 and label2 with a display name. On success, an edit replaces the lesson's reminder
 * alarm. A new lesson stores the server's ids and push URL in preferences, then either schedules a
 * reminder or opens the radio or camera push screen according to its live type. A successful reply
 * closes this screen; a failed one keeps it open.
 */
package com.star.livecloud.activity;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.AlarmTimerUtils;
import com.star.livecloud.utils.Base64BitmapUtil;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

/**
 * Creates a live lesson (room) with title, cover, category, start time and, for video, the screen
 * orientation; open_type "2" edits the lesson in live_bean instead. Extras: live_type "1" video /
 * "2" radio, open_type, optional label1/label2/labelName, curriculum_id, course_needpay, live_id.
 * A created lesson that starts now opens the push screen with the server's push URL; a later one
 * gets a reminder ten minutes before its start.
 */
public class RoomCreateActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Request codes that tell the two results apart in onActivityResult.
     */
    private static final int REQ_CATEGORY = 1;
    private static final int REQ_COVER = 2;

    /** Reply of create_room / change_room_info: the lesson's id, share page and push URL. */
    public static class RoomBean {
        /**
         * save accepts only 1; any other value shows msg.
         */
        public int errcode;
        public String msg;
        public String id;
        public String qrcode_url;
        public String rtmpurl;
    }

    private EditText etTitle;
    private ImageView ivCover;
    private TextView tvCategory, tvTime, tvPortrait, tvLandscape;
    private MyBaseDialog timeDialog;
    private String liveType, label1, label2, coverBase64;
    /**
     * "0" is portrait and "1" landscape, sent as screen_type; portrait unless an edited lesson
     * says "1".
     */
    private String screenType = "0";
    /**
     * In edit mode the category and cover checks in save are skipped.
     */
    private boolean edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_create);
        liveType = getIntent().getStringExtra("live_type");
        label1 = getIntent().getStringExtra("label1");
        label2 = getIntent().getStringExtra("label2");
        // Any open_type other than "2", including none, creates a new lesson.
        edit = "2".equals(getIntent().getStringExtra("open_type"));
        etTitle = (EditText) findViewById(R.id.et_title_room_create);
        ivCover = (ImageView) findViewById(R.id.iv_cover_room_create);
        tvCategory = (TextView) findViewById(R.id.tv_category_room_create);
        tvTime = (TextView) findViewById(R.id.tv_time_room_create);
        tvPortrait = (TextView) findViewById(R.id.tv_portrait_room_create);
        tvLandscape = (TextView) findViewById(R.id.tv_landscape_room_create);
        int[] clickable = {R.id.ll_back_room_create, R.id.iv_cover_room_create, R.id.ll_category_room_create,
                R.id.ll_time_room_create, R.id.tv_portrait_room_create, R.id.tv_landscape_room_create, R.id.btn_create_room_create};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        // The orientation row is shown only for video ("1") and hidden for radio; screen_type is
        // still sent either way.
        findViewById(R.id.ll_screen_room_create).setVisibility("1".equals(liveType) ? View.VISIBLE : View.GONE);
        if (!MyUtil.isEmpty(getIntent().getStringExtra("labelName"))) {
            tvCategory.setText(getIntent().getStringExtra("labelName"));
        }
        // The default start is now; an edit replaces it with the stored start when one exists.
        tvTime.setText(MyUtil.getCurrentDate());
        DetailCorseBean bean = (DetailCorseBean) getIntent().getSerializableExtra("live_bean");
        if (edit && bean != null) {
            ((TextView) findViewById(R.id.tv_title_room_create)).setText(R.string.activity_live_info_change_live_play_room);
            ((Button) findViewById(R.id.btn_create_room_create)).setText(R.string.activity_live_info_change_live_play_room);
            etTitle.setText(bean.getTitle());
            MyGlideUtil.loadByBurglarproofChain(this, bean.getCover(), MyGlideUtil.getDefaulOptions(), ivCover);
            if (!MyUtil.isEmpty(bean.getStarttime())) {
                tvTime.setText(bean.getStarttime());
            }
            // Any stored value other than "1" counts as portrait.
            screenType = "1".equals(bean.getScreen_type()) ? "1" : "0";
        }
        // Applies the initial choice to both toggles and to screenType.
        selectScreen(screenType);
    }

    private void selectScreen(String type) {
        screenType = type;
        tvPortrait.setSelected("0".equals(type));
        tvLandscape.setSelected("1".equals(type));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_room_create:
                finish();
                break;
            case R.id.iv_cover_room_create:
                // maxChooseCount(1): only one cover can be picked.
                startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(this).maxChooseCount(1).build(), REQ_COVER);
                break;
            case R.id.ll_category_room_create:
                Intent intent = new Intent(this, RoomSelectFenLeiActivity.class);
                intent.putExtra("label1", label1);
                intent.putExtra("label2", label2);
                // Passes the current labels and name so the picker can start from them.
                intent.putExtra("labelName", tvCategory.getText().toString());
                startActivityForResult(intent, REQ_CATEGORY);
                break;
            case R.id.ll_time_room_create:
                // A new dialog is built on each tap, seeded with the time shown; its confirm
                // button copies editData back to tvTime.
                timeDialog = new MyBaseDialog(this, R.style.Theme_Transparent, "dlgDateTime", "",
                        tvTime.getText().toString(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvTime.setText(timeDialog.editData);
                        timeDialog.dismiss();
                    }
                }, null);
                timeDialog.show();
                break;
            case R.id.tv_portrait_room_create:
                selectScreen("0");
                break;
            case R.id.tv_landscape_room_create:
                selectScreen("1");
                break;
            case R.id.btn_create_room_create:
                save();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one with no data, leaves the current values untouched.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQ_CATEGORY) {
            label1 = data.getStringExtra("label1");
            label2 = data.getStringExtra("label2");
            tvCategory.setText(data.getStringExtra("name"));
        } else if (requestCode == REQ_COVER && !BGAPhotoPickerActivity.getSelectedPhotos(data).isEmpty()) {
            // Glide decodes in the background, so coverBase64 and the preview are set only when
            // onResourceReady runs, after this method returns.
            Glide.with(this).asBitmap().load(BGAPhotoPickerActivity.getSelectedPhotos(data).get(0)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    ivCover.setImageBitmap(resource);
                    // This string is what save sends as cover.
                    coverBase64 = Base64BitmapUtil.bitmapToBase64(resource);
                }
            });
        }
    }

    private void save() {
        final String title = etTitle.getText().toString().trim();
        // Sent as the shown text, whether it came from MyUtil.getCurrentDate, the stored lesson or
        // the date dialog.
        final String startTime = tvTime.getText().toString();
        if (title.isEmpty()) {
            displayToastShort(getString(R.string.activity_create_room_title_please));
            return;
        }
        // Category and cover are required only when creating; an edit may keep the stored ones.
        if (!edit && (MyUtil.isEmpty(label1) || MyUtil.isEmpty(label2))) {
            displayToastShort(getString(R.string.activity_create_room_type_please));
            return;
        }
        if (!edit && MyUtil.isEmpty(coverBase64)) {
            displayToastShort(getString(R.string.activity_create_room_cover_please));
            return;
        }
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                // Both actions send the same parameters; live_id, curriculum_id and course_needpay
                // come straight from the extras.
                params.put(OkUtil.API_TYPE, edit ? OkUtil.CHANGE_ROOM_INFO : OkUtil.CREATE_ROOM);
                params.put("uuid", UserDBUtils.getUserDB().getUuid());
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("live_id", getIntent().getStringExtra("live_id"));
                params.put("curriculum_id", getIntent().getStringExtra("curriculum_id"));
                params.put("course_needpay", getIntent().getStringExtra("course_needpay"));
                params.put("live_type", liveType);
                params.put("title", title);
                params.put("label1", label1);
                params.put("label2", label2);
                params.put("start_time", startTime);
                params.put("screen_type", screenType);
                params.put("cover", coverBase64);
            }
        }, new JsonCallback<RoomBean>() {
            @Override
            public void onSuccess(Response<RoomBean> response) {
                RoomBean room = response.body();
                // A missing body shows the generic error, and any errcode other than 1 shows the
                // server's msg; in both cases the screen stays open.
                if (room == null || room.errcode != 1) {
                    displayToastShort(room == null ? getString(R.string.alert_return_error) : room.msg);
                    return;
                }
                if (edit) {
                    displayToastShort(room.msg);
                    String id = getIntent().getStringExtra("live_id");
                    // Cancels the old alarm first so a changed start time does not leave it set;
                    // remind then re-arms it only for a start still ahead.
                    AlarmTimerUtils.cancelAlarmTimer(mContext, MainActivity.NOTIFICATION_ACTION, MyUtil.getIntFromString(id));
                    remind(id, title, startTime);
                } else {
                    onCreated(room, title, startTime);
                }
                // Reached for both edit and create, after any push screen has been started.
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /** Sets the reminder ten minutes before a start time not reached yet; false when it is reached. */
    private boolean remind(String id, String title, String startTime) {
        // When compareTime reports the start as reached, no alarm is set. For example, a start of
        // 20:00 gives an alarm at 19:50.
        if (MyUtil.compareTime(startTime, MyUtil.getCurrentDate())) return false;
        // 10 * 60 * 1000 = 600000 ms before the start; RTC_WAKEUP wakes the device when the alarm
        // fires.
        AlarmTimerUtils.setAlarmTimer(mContext, MyUtil.getDateFromString(startTime).getTime() - 10 * 60 * 1000,
                MainActivity.NOTIFICATION_ACTION, AlarmManager.RTC_WAKEUP, startTime, title, id, MyUtil.getIntFromString(id));
        return true;
    }

    /** Opens the push screen when the start time is reached, else sets the reminder. */
    private void onCreated(RoomBean room, String title, String startTime) {
        // Written before the start-time check, so these preferences describe the new lesson even
        // when only a reminder is set.
        MyUtil.putStringPreferences(mContext, "selQRCode", room.qrcode_url);
        MyUtil.putStringPreferences(mContext, "selLiveID", room.id);
        MyUtil.putStringPreferences(mContext, "selTitle", title);
        MyUtil.putStringPreferences(mContext, "selContent", "");
        MyUtil.putStringPreferences(mContext, "selRmtp", room.rtmpurl);
        MyUtil.putStringPreferences(mContext, "selImgURL", UserDBUtils.getUserDB().getUserIcon());
        MyUtil.putStringPreferences(mContext, "isRecord", "1");
        // A start still ahead stops here; only a start already reached goes live at once.
        if (remind(room.id, title, startTime)) return;
        // live_type "2" is radio; anything else, including null, takes the camera path.
        if ("2".equals(liveType)) {
            LiveRadioActivity.startActivity(mContext, new LiveRadioActivity.RequestBuilder().rtmpUrl(room.rtmpurl));
        } else {
            // Fixed picture settings: front camera, 540p, 25 fps, bitrates of 800 minimum and 1000
            // initial and target, portrait when screenType is "0".
            LiveCameraActivity.startActivity(mContext, new LiveCameraActivity.RequestBuilder()
                    .cameraFacing(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT)
                    .dx(14)
                    .dy(14)
                    .waterMarkSite(1)
                    .rtmpUrl(room.rtmpurl)
                    .videoResolution(AlivcResolutionEnum.RESOLUTION_540P)
                    .portrait("0".equals(screenType))
                    .watermarkUrl("")
                    .initBitrate(1000)
                    .targetBitrate(1000)
                    .minBitrate(800)
                    .frameRate(AlivcFpsEnum.FPS_25));
        }
    }
}
