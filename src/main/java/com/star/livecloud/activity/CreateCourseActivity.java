/*
 * Lets the user create a new course or edit an existing one by collecting a title, a two-level
 * category, an introduction, a payment type and a cover image, then posting them all in one
 * request. When the launching intent carries a CourseDataBean under "data", the form is pre-filled
 * and the request carries that course's id; otherwise the fields start empty and payType is 3.
 * Each field is filled by starting a child screen with its own request code and reading its answer
 * in onActivityResult, so the fields are state shared by the click handler, the result handler and
 * the final post. The cover goes from an action sheet to the camera (after a permission check) or
 * the gallery, then to the crop screen, and ends as a Base64 string in coverBase64. Create checks
 * the title, category and cover in that order before posting.
 */
package com.star.livecloud.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.titlebar.BGATitleBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.CourseDataBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionSheetActivity;
import com.star.livecloud.utils.Base64BitmapUtil;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.io.File;
import java.util.ArrayList;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.crop.InternalStorageContentProvider;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ActionItem;

/**
 * 创建、修改课程
 */

public class CreateCourseActivity extends MyBaseSwipeBackActivity {
    @BindView(R.id.title)
    BGATitleBar title;

    @BindView(R.id.ivCover)
    ImageView ivCover;
    @BindView(R.id.flCover)
    FrameLayout flCover;

    @BindView(R.id.et_title_basesetting_fragment)
    EditText etTitleBasesettingFragment;

    @BindView(R.id.tvFenlei)
    TextView tvFenlei;
    @BindView(R.id.llClassify)
    LinearLayout llClassify;

    // 简介布局
    @BindView(R.id.tv_introduction)
    TextView tvIntroduction;
    @BindView(R.id.bt_introduction)
    LinearLayout btIntroduction;

    // 付费类型
    @BindView(R.id.tvType)
    TextView tvType;
    @BindView(R.id.llType)
    LinearLayout llType;
    @BindView(R.id.btnCreate)
    Button btnCreate;
    /**
     * Course being edited; null means create mode. It is set once in onCreate and decides the
     * button text in initView and the id sent by saveCourseList.
     */
    private CourseDataBean data;
    /**
     * Category ids from the classify screen. Both must be non-empty for Create to proceed, and for
     * the current choice to be handed back to that screen.
     */
    private String label1 = "";
    private String label2 = "";
    /**
     * Price text and pay value, set only when payType is 1, either from the course in initView or
     * from the type screen's result. Both are posted with every save.
     */
    private String price;
    private int pay;
    /**
     * Payment type: the values 1, 2 and 3 each pick a label in tvType, and 3 is the starting value
     * in create mode.
     */
    private int payType = 3;

    /**
     * Base64 of the bitmap shown in ivCover. It stays null until a Glide load finishes, and Create
     * refuses to post while it is empty.
     */
    private String coverBase64 = null;

    /**
     * These request codes must stay distinct from each other and from the codes further down,
     * because onActivityResult dispatches on the request code alone.
     */
    private final static int REQ_PERMISSION = 2001;
    private final static int RC_CHOOSE_CROP = 2;
    /**
     * Target file for a camera capture, named by capture time; it is read back when REQ_TAKE_PHOTO
     * returns.
     */
    private File photoFile;

    // 页面请求码
    private final static int ADVANCE_SET_RESULT = 420;
    private final static int SHOW_POPU = 421;
    private final static int CHOICE_FENLEI = 422;
    private final static int COURSE_TYPE_RESULT = 423;
    private final static int REQ_CHOOSE_PHOTO = 33;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_course);
        ButterKnife.bind(this);
        // 左侧边缘滑动返回
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // Edit mode depends on this extra, so it must be read before initView, which branches on
        // it.
        data = (CourseDataBean) getIntent().getSerializableExtra("data");
        initView();
    }

    private void initView() {
        if (data != null) {
            btnCreate.setText(getString(R.string.revising_the_course));
            etTitleBasesettingFragment.setText(data.getTitle());
            // The cover loads asynchronously, so coverBase64 stays null until onResourceReady
            // runs; pressing Create before then shows the cover prompt.
            Glide.with(this).load(MyGlideUtil.buildGlideUrl(data.getPic_cover()))
                    .apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    ivCover.setImageDrawable(resource.getCurrent());
                    // The drawable is read back from the ImageView as a BitmapDrawable and
                    // re-encoded, so an unchanged cover is still posted on save.
                    Bitmap bitmap = ((BitmapDrawable) ivCover.getDrawable()).getBitmap();
                    coverBase64 = bitmap != null ? Base64BitmapUtil.bitmapToBase64(bitmap) : "";
                }
            });
            tvFenlei.setText(data.getLabel1_name() + " - " + data.getLabel2_name());
            label1 = data.getLabel1();
            label2 = data.getLabel2();
            // The stored introduction is turned back into JSON so it can be handed to the
            // introduction screen, and posted as it is if the user never opens that screen.
            intro_json = new Gson().toJson(data.getBrief_info_json());
            payType = data.getNeedpay();
            // Only a non-null, non-empty introduction switches the summary text to the filled-in
            // label.
            if (!"".equals(data.getBrief_info_json()) && data.getBrief_info_json() != null) {
                tvIntroduction.setText(getResources().getString(R.string.inputed_advanceset_fragment));
            }
            // Only the paid type (1) restores price and pay; for types 2 and 3 they keep their
            // defaults of null and 0. Any other value leaves tvType as the layout set it.
            switch (payType) {
                case 1:
                    tvType.setText(getResources().getString(R.string.activity_live_info_mode_paid));
                    price = new Gson().toJson(data.getMoney());
                    pay = data.getPay();
                    break;
                case 2:
                    tvType.setText(getResources().getString(R.string.activity_live_info_mode_student));
                    break;
                case 3:
                    tvType.setText(getResources().getString(R.string.activity_live_info_mode_member));
                    break;
            }
        }
        // Only the left title button does anything, and it goes through onBackPressed just like
        // the system back key.
        title.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                onBackPressed();
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightCtv() {

            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    /**
     * One handler serves the five clickable views. Each branch either launches a child screen
     * whose answer arrives in onActivityResult or, for Create, validates the form and saves.
     */
    @OnClick({R.id.ivCover, R.id.llClassify, R.id.bt_introduction, R.id.llType, R.id.btnCreate})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCover:
                // 从手机或相机获取封面
                getPhotoFromCameraOrAlbum(false);
                break;
            case R.id.llClassify:
                start(RoomSelectFenLeiActivity.class, new MyBaseActivity.BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        // The current category goes to the selection screen only when both levels
                        // are set, together with the text currently shown for it.
                        if (!MyUtil.isEmpty(label1) && !MyUtil.isEmpty(label2)) {
                            intent.putExtra("label1", label1);
                            intent.putExtra("label2", label2);
                            intent.putExtra("labelName", tvFenlei.getText().toString());
                        }
                    }
                }, CHOICE_FENLEI);
                break;
            case R.id.bt_introduction:
                start(RoomIntroductionPageActivity.class, new MyBaseActivity.BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        // Passes the current introduction JSON, which in create mode is null until
                        // the introduction screen has returned.
                        intent.putExtra(INTRO_JSON, intro_json);
                    }
                }, ADVANCE_SET_RESULT);
                break;
            case R.id.llType:
                start(CourseSelectTypeActivity.class, new MyBaseActivity.BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        // Hands over the current type, price and pay so the type screen opens with
                        // them.
                        intent.putExtra("payType", payType);
                        intent.putExtra("payMoney", price);
                        intent.putExtra("pay", pay);
                    }
                }, COURSE_TYPE_RESULT);
                break;
            case R.id.btnCreate:
                // Checks run in the order title, category, cover, and the first failure shows its
                // toast and stops. For example, a title made only of spaces trims to empty and
                // never reaches the category check.
                if (etTitleBasesettingFragment.getText().toString().trim().isEmpty()) {
                    displayToastShort(getResources().getString(R.string.activity_create_room_title_please));
                    return;
                }
                if ((MyUtil.isEmpty(label1) || MyUtil.isEmpty(label2))) {
                    displayToastShort(getResources().getString(R.string.activity_create_room_type_please));
                    return;
                }
                if (MyUtil.isEmpty(coverBase64)) {
                    displayToastShort(getResources().getString(R.string.activity_create_room_cover_please));
                    return;
                }
                saveCourseList();
                break;
        }
    }

    // 创建课程
    private void saveCourseList() {
        // The loading dialog shown here is hidden again in onFinish below.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                // All fields go in one form request. The id carries the course id in edit mode and
                // null in create mode, and cover is the Base64 image text.
                httpParams.put(OkUtil.API_TYPE, OkUtil.SAVE_COURSE_LIST);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                httpParams.put("title", etTitleBasesettingFragment.getText().toString().trim());
                httpParams.put("label1", label1);
                httpParams.put("id", data != null ? data.getIdX() : null);
                httpParams.put("label2", label2);
                httpParams.put("needpay", payType);
                httpParams.put("pay", pay);
                httpParams.put("cover", coverBase64);
                httpParams.put("money", price);
                httpParams.put("brief_intro", intro_json);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // An errcode of 1 counts as success and closes the screen. Any other code shows
                // the server's msg and keeps the form open so the user can try again.
                if (response.body().errcode == 1) {
                    onBackPressed();
                } else {
                    MyUtil.showToast(MyGlobal.getContext(), response.body().msg);
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after the response has been handled, so the dialog is hidden on
                // both the success and the error paths.
                super.onFinish();
                hideLoading();
            }
        });
    }


    // PopupMenu resultCode
    final static int TAKE_PICTURE = 1000;
    /**
     * These ids come back from ActionSheetActivity as "selected". TAKE_PICTURE leads to the camera;
     * SELECT_LOCAL_PICTURE leads to the gallery.
     */
    final static int SELECT_LOCAL_PICTURE = 1001;

    /**
     * Opens the action sheet with SHOW_POPU. With bLogo true it passes only the isLogoSelector
     * flag. With false, as the cover click passes, it lists a take-picture item and a
     * pick-from-album item whose ids come back as "selected".
     */
    public void getPhotoFromCameraOrAlbum(boolean bLogo) {
        Intent intentAction = new Intent(this, ActionSheetActivity.class);
        if (bLogo) {
            intentAction.putExtra("isLogoSelector", true);
        } else {
            ArrayList<ActionItem> list = new ArrayList<ActionItem>();
            list.add(new ActionItem(TAKE_PICTURE, getString(R.string.lbl_take_picture1), 0));
            list.add(new ActionItem(SELECT_LOCAL_PICTURE, getString(R.string.lbl_select_local_picture), 1));
            intentAction.putParcelableArrayListExtra("actionList", list);
            intentAction.putExtra("actionList", list);
        }
        startActivityForResult(intentAction, SHOW_POPU);
    }

    /**
     * Introduction as JSON, filled from the course in initView or from the introduction screen,
     * and sent as brief_intro. INTRO_JSON is the extra key used in both directions.
     */
    public String intro_json;
    final static public String INTRO_JSON = "intro_json";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen returns before any branch, so every field keeps its
        // previous value.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SHOW_POPU:
                // The action sheet reports which item was tapped; the default of 0 matches neither
                // id and does nothing.
                int selected = data.getIntExtra("selected", 0);
                if (selected == TAKE_PICTURE) {
                    // 功能权限申请
                    requestPermission();
                } else if (selected == SELECT_LOCAL_PICTURE) {
                    openGallery();
                }
                break;
            case COURSE_TYPE_RESULT:
                // A missing needpay extra gives 0, which matches no case below, so payType becomes
                // 0 while tvType keeps its old text.
                payType = data.getIntExtra("needpay", 0);
                switch (payType) {
                    case 1:
                        tvType.setText(getResources().getString(R.string.activity_live_info_mode_paid));
                        price = data.getStringExtra("money");
                        pay = data.getIntExtra("pay", 0);
                        break;
                    case 2:
                        tvType.setText(getResources().getString(R.string.activity_live_info_mode_student));
                        break;
                    case 3:
                        tvType.setText(getResources().getString(R.string.activity_live_info_mode_member));
                        break;
                }
                break;
            case ADVANCE_SET_RESULT:
                if (data != null) {
                    // The returned JSON replaces intro_json as a whole, and the summary label
                    // switches to the filled-in text.
                    intro_json = data.getStringExtra(INTRO_JSON);
                    tvIntroduction.setText(getResources().getString(R.string.inputed_advanceset_fragment));
                }
                break;
            case CHOICE_FENLEI:
                // Both category levels and their display name come from the selection screen in
                // the same result.
                label1 = data.getStringExtra("label1");
                label2 = data.getStringExtra("label2");
                tvFenlei.setText(data.getStringExtra("name"));

                break;
            case RC_CHOOSE_CROP:{
                // The crop screen returns a string under "bitmap" that Glide loads; as in
                // initView, coverBase64 is updated only once the load completes.
                Glide.with(this).load(data.getStringExtra("bitmap")).apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        ivCover.setImageDrawable(resource.getCurrent());
                        Bitmap bitmap = ((BitmapDrawable) ivCover.getDrawable()).getBitmap();
                        coverBase64 = bitmap != null ? Base64BitmapUtil.bitmapToBase64(bitmap) : "";
                    }
                });
            }
            break;
            case REQ_CHOOSE_PHOTO: {
                start(ImageCropActivity.class, new MyBaseActivity.BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        // The picker was limited to one photo, so element 0 is the only choice. It
                        // goes to the crop screen with type 1, and the crop result comes back as
                        // RC_CHOOSE_CROP.
                        intent.putExtra("data", BGAPhotoPickerActivity.getSelectedPhotos(data).get(0));
                        intent.putExtra("type", 1);// 封面
                    }
                }, RC_CHOOSE_CROP);
                }
                break;
            case REQ_TAKE_PHOTO:
                start(ImageCropActivity.class, new MyBaseActivity.BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        // photoFile was set by takePicture just before the camera was launched.
                        intent.putExtra("data", photoFile.getAbsolutePath());
                        intent.putExtra("type", 1);// 封面
                    }
                }, RC_CHOOSE_CROP);
                break;
        }
    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        try {
            String permission1 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            String permission2 = Manifest.permission.CAMERA;
            // When storage and camera are both granted the picture is taken at once; otherwise
            // both are requested together and the flow continues in onRequestPermissionsResult.
            int hasPermission1 = ContextCompat.checkSelfPermission(this, permission1);
            int hasPermission2 = ContextCompat.checkSelfPermission(this, permission2);
            if (hasPermission1 != PackageManager.PERMISSION_GRANTED || hasPermission2 != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{permission1, permission2};
                ActivityCompat.requestPermissions(this, permissions, REQ_PERMISSION);
            } else { // 有存储权限和摄像权限
                takePicture();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The flow continues only when both permissions come back granted; a denial, or a result
        // of any other length, ends it without a message.
        if (requestCode == REQ_PERMISSION && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        }
    }

    final static int REQ_TAKE_PHOTO = 34;

    private void takePicture() {
        // Each capture gets a new file named by the current time in milliseconds, in an IMG_
        // folder on external storage; mkdirs creates that folder the first time.
        photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMG_/" + System.currentTimeMillis() + ".jpg");
        photoFile.getParentFile().mkdirs();

        Uri imageUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N (API 24) on, a FileProvider content URI is used with the package name
            // as authority, and getUriForFile needs a provider declared with that authority.
            imageUri = FileProvider.getUriForFile(this, getPackageName(), photoFile);
        } else {
            /**
             * sd卡是否可用
             */
            String state = Environment.getExternalStorageState();
            // Before N, the camera writes straight to the file when external storage is mounted,
            // and to InternalStorageContentProvider's URI otherwise.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                imageUri = Uri.fromFile(photoFile);
            } else {
                imageUri = InternalStorageContentProvider.CONTENT_URI;
            }
        }
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // EXTRA_OUTPUT tells the camera app where to store the full-size image, so the result
        // Intent carries no image and photoFile is read afterwards.
        it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(it, REQ_TAKE_PHOTO);
    }

    private void openGallery() {
        // Builds a picker for a single photo with nothing preselected; its result arrives as
        // REQ_CHOOSE_PHOTO.
        Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(null) // 拍照后照片的存放目录
                .maxChooseCount(1) // 图片选择张数的最大值
                .selectedPhotos(null) // 当前已选中的图片路径集合
                .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                .build();
        startActivityForResult(photoPickerIntent, REQ_CHOOSE_PHOTO);
    }


}
