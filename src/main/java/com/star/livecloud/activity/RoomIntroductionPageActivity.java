/*
 * Loads the introduction JSON from the intent into a head field and one editable row per
 * paragraph. The user can add rows, delete rows and change a row's picture, and saving turns the
 * rows back into the same JSON shape as the result. Each row keeps its picture URL as a keyed tag
 * on its ImageView, and saving reads that tag rather than the shown image. Changing a picture
 * takes two steps: the tapped row is remembered in pickingRow, then the picker's path is uploaded
 * and the returned URL is set on that same row.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.net.RetrofitUtils;

/**
 * Edits an introduction: a head text and paragraphs of text with an optional picture (uploaded
 * with multiple_upload_img). In and out (RESULT_OK): "intro_json", the JSON text
 * {head_content, contents:[{content, complete_img_path}]}.
 */
public class RoomIntroductionPageActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Matches the photo picker's reply in onActivityResult.
     */
    private static final int REQ_CHOOSE_PHOTO = 1;
    private EditText etHead;
    private LinearLayout llItems;
    /** The paragraph whose picture is being chosen. */
    private View pickingRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_introduction_page);
        ((TextView) findViewById(R.id.courses_title)).setText(R.string.courses_intro_title);
        TextView right = (TextView) findViewById(R.id.courses_right);
        right.setText(R.string.courses_save);
        right.setOnClickListener(this);
        findViewById(R.id.courses_back).setOnClickListener(this);
        findViewById(R.id.courses_btn_add).setOnClickListener(this);
        etHead = (EditText) findViewById(R.id.courses_et_head);
        llItems = (LinearLayout) findViewById(R.id.courses_ll_items);
        String json = getIntent().getStringExtra(CreateCourseActivity.INTRO_JSON);
        try {
            // A missing extra becomes "", which makes JSONObject throw, so the catch below handles
            // it like a bad value.
            JSONObject intro = new JSONObject(json == null ? "" : json);
            etHead.setText(intro.optString("head_content"));
            JSONArray contents = intro.optJSONArray("contents");
            // The null test in the condition covers a missing contents key. Entries that are not
            // objects are skipped, and optString turns a missing key into "".
            for (int i = 0; contents != null && i < contents.length(); i++) {
                JSONObject item = contents.optJSONObject(i);
                if (item != null) addRow(item.optString("content"), item.optString("complete_img_path"));
            }
        } catch (JSONException e) {
            // No introduction yet (null, "null" or not an object): start empty.
        }
    }

    private void addRow(String content, String imageUrl) {
        // Inflated with llItems as parent so it gets that parent's layout params, but not attached
        // here: the row is added at the end of this method.
        final View row = LayoutInflater.from(this).inflate(R.layout.courses_item_intro_edit, llItems, false);
        ((EditText) row.findViewById(R.id.courses_et_content)).setText(content);
        setImage(row, imageUrl);
        row.findViewById(R.id.courses_iv_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one pick is tracked at a time, so a later tap on another row replaces this
                // one as the row the upload result goes to.
                pickingRow = row;
                startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(mContext).cameraFileDir(null)
                        .maxChooseCount(1).selectedPhotos(null).pauseOnScroll(false).build(), REQ_CHOOSE_PHOTO);
            }
        });
        row.findViewById(R.id.courses_tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving walks llItems' children, so a removed row simply drops out of the saved
                // contents.
                llItems.removeView(row);
            }
        });
        llItems.addView(row);
    }

    /** Keeps the picture URL on the row's ImageView (keyed tag: Glide owns the plain one) and shows it. */
    private void setImage(View row, String url) {
        ImageView iv = (ImageView) row.findViewById(R.id.courses_iv_image);
        iv.setTag(R.id.courses_iv_image, url);
        // The "add picture" hint shows only while the row has no URL.
        row.findViewById(R.id.courses_tv_image_hint).setVisibility(MyUtil.isEmpty(url) ? View.VISIBLE : View.GONE);
        if (!MyUtil.isEmpty(url)) {
            Glide.with(this).load(MyGlideUtil.buildGlideUrl(url)).apply(MyGlideUtil.getDefaulOptions()).into(iv);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.courses_back:
                finish();
                break;
            case R.id.courses_btn_add:
                addRow("", "");
                break;
            case R.id.courses_right:
                try {
                    JSONObject intro = new JSONObject();
                    intro.put("head_content", etHead.getText().toString().trim());
                    JSONArray contents = new JSONArray();
                    // Rows are saved in on-screen order. A row whose trimmed text is empty and
                    // that has no URL is left out, so a blank row added with the add button
                    // vanishes on save.
                    for (int i = 0; i < llItems.getChildCount(); i++) {
                        View row = llItems.getChildAt(i);
                        String content = ((EditText) row.findViewById(R.id.courses_et_content)).getText().toString().trim();
                        Object url = row.findViewById(R.id.courses_iv_image).getTag(R.id.courses_iv_image);
                        if (content.isEmpty() && MyUtil.isEmpty((String) url)) continue;
                        // A null tag is written as "", so every saved paragraph carries both keys.
                        contents.put(new JSONObject().put("content", content).put("complete_img_path", url == null ? "" : url));
                    }
                    intro.put("contents", contents);
                    // The result uses the same extra key the activity read at start, so the caller
                    // can pass it straight back on the next edit.
                    setResult(RESULT_OK, new Intent().putExtra(CreateCourseActivity.INTRO_JSON, intro.toString()));
                    finish();
                } catch (JSONException e) {
                    // If building fails, the activity stays open and sets no result.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker, and a result with no row to update.
        if (requestCode != REQ_CHOOSE_PHOTO || resultCode != RESULT_OK || pickingRow == null) return;
        ArrayList<String> photos = BGAPhotoPickerActivity.getSelectedPhotos(data);
        // Only the first chosen path is uploaded, matching maxChooseCount(1).
        if (!photos.isEmpty()) upload(photos.get(0), pickingRow);
    }

    /** Uploads the picture as one multiple_upload_img part and puts the returned URL on the row. */
    private void upload(String path, final View row) {
        // If decoding fails, the user gets a toast and nothing is sent.
        Bitmap bitmap = ImageCropActivity.decode(path);
        if (bitmap == null) {
            displayToastShort(getString(R.string.courses_crop_failed));
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes as JPEG at quality 85 whatever the source format was.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        // The same millisecond string is the part's field name and the single entry in img_names.
        // For example, with name N the body carries img_names ["N"] and a file part named N with
        // file name N.jpg.
        String name = String.valueOf(System.currentTimeMillis());
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart(OkUtil.API_TYPE, OkUtil.MULTIPLE_UPLOAD_IMG);
        builder.addFormDataPart("user_id", UserDBUtils.getUserDB().getUserIdx());
        builder.addFormDataPart("img_names", "[\"" + name + "\"]");
        builder.addFormDataPart(name, name + ".jpg", RetrofitUtils.createPartFrombytes(baos.toByteArray()));
        showLoadingDialog();
        OkUtil.postFiles(this, builder, new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // Takes complete_img_path from the first element of rs. A missing key or an
                    // empty rs throws JSONException and shows the upload-failed toast instead.
                    setImage(row, new JSONObject(response.body()).getJSONArray("rs").getJSONObject(0).getString("complete_img_path"));
                } catch (JSONException e) {
                    displayToastShort(getString(R.string.courses_upload_failed));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                displayToastShort(getString(R.string.courses_upload_failed));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and error, so the dialog shown before the post is always
                // hidden.
                hideLoading();
            }
        });
    }
}
