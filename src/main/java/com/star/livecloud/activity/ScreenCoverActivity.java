/*
 * Shows the covers returned by get_backgroundimage in a grid. Adding one chains three steps: the
 * photo picker, the static upload (which scales and posts the image), then add_cover with the
 * returned URL, after which the list is fetched again. covers holds only image URLs, is the
 * adapter's data, and is cleared and refilled on each fetch. Each request shows the loading dialog
 * before it starts and hides it in its onFinish. upload shows the dialog itself and leaves hiding
 * it to the caller's callback, or to its own load-failure path.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.FileBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.net.RetrofitUtils;

/**
 * The live room's screen covers (the pictures viewers see on the room's screen): lists them
 * (get_backgroundimage) and adds one picked from the gallery (multiple_upload_img, then
 * add_cover).
 */
public class ScreenCoverActivity extends MyBaseSwipeBackActivity implements View.OnClickListener {

    /**
     * Matches the picker's reply in onActivityResult.
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    private final List<String> covers = new ArrayList<>();
    private BaseAdapter adapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_cover);
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        ((TextView) findViewById(R.id.video_title_text)).setText(R.string.video_setting_screen);
        findViewById(R.id.video_title_back).setOnClickListener(this);
        findViewById(R.id.bt_add_screen_cover).setOnClickListener(this);
        // Shown only while a finished fetch left covers empty.
        tvEmpty = findViewById(R.id.tv_empty_screen_cover);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return covers.size();
            }

            @Override
            public Object getItem(int position) {
                return covers.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every cell this adapter creates is a bare ImageView, so a recycled convertView
                // can be cast straight back.
                ImageView iv = (ImageView) convertView;
                if (iv == null) {
                    iv = new ImageView(mContext);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The cell height is 200 dp converted to pixels. For example, density 2.0
                    // gives 400 px, and the width fills the column.
                    iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (200 * getResources().getDisplayMetrics().density)));
                }
                MyGlideUtil.loadByBurglarproofChain(mContext, covers.get(position), MyGlideUtil.getDefaulOptions(), iv);
                return iv;
            }
        };
        ((GridView) findViewById(R.id.gv_screen_cover)).setAdapter(adapter);
        getCovers();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_add_screen_cover) {
            // Allows a single photo, which onActivityResult relies on when it takes element 0.
            startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(this).maxChooseCount(1).build(), RC_CHOOSE_PHOTO);
        } else {
            // Every other registered click, which is only the title's back view, goes back.
            onBackPressed();
        }
    }

    private void getCovers() {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_BACKGROUNDIMAGE);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
            }
        }, new JsonCallback<CoverListBean>() {
            @Override
            public void onSuccess(Response<CoverListBean> response) {
                covers.clear();
                // A reply without rs leaves the list empty and shows the empty text.
                if (response.body().rs != null) {
                    for (CoverListBean.Cover c : response.body().rs) {
                        covers.add(c.img_url);
                    }
                }
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(covers.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_CHOOSE_PHOTO || resultCode != RESULT_OK) {
            return;
        }
        // Uploads the first chosen path. This callback's onFinish hides the dialog that upload
        // showed.
        upload(this, BGAPhotoPickerActivity.getSelectedPhotos(data).get(0), new JsonCallback<FileBean>() {
            @Override
            public void onSuccess(Response<FileBean> response) {
                // errcode 1 means success. Any other value shows the server's msg and stops before
                // add_cover.
                if (response.body().errcode != 1) {
                    displayToastShort(response.body().msg);
                    return;
                }
                // The URL of the first uploaded image is what add_cover registers.
                addCover(response.body().getRs().get(0).getComplete_img_path());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    private void addCover(final String url) {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.ADD_COVER);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("img_url", url);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                if (response.body().errcode != 1) {
                    displayToastShort(response.body().msg);
                    return;
                }
                displayToastShort(getString(R.string.video_cover_added));
                // Fetching again shows the new cover and updates the empty text.
                getCovers();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Uploads the picture at path (scaled to at most about 1280 px, JPEG) with multiple_upload_img;
     * the callback gets the uploaded URL and must hide the loading dialog shown here in onFinish.
     */
    static void upload(final MyBaseActivity activity, String path, final JsonCallback<FileBean> callback) {
        activity.showLoadingDialog();
        // Glide loads and scales off the main thread and hands the bitmap to onResourceReady, so
        // the request body can only be built there.
        Glide.with(activity).asBitmap().load(path).into(new SimpleTarget<Bitmap>(1280, 1280) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Always sent as JPEG at quality 90.
                resource.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                String name = String.valueOf(System.currentTimeMillis());
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                // The image part is named after the millisecond string, has no file name, and is
                // the one name listed in img_names below.
                builder.addFormDataPart(name, null, RetrofitUtils.createPartFrombytes(baos.toByteArray()));
                builder.addFormDataPart(OkUtil.API_TYPE, OkUtil.MULTIPLE_UPLOAD_IMG);
                builder.addFormDataPart("user_id", UserDBUtils.getUserDB().getUserIdx());
                builder.addFormDataPart("img_names", "[\"" + name + "\"]");
                OkUtil.postFiles(activity, builder, callback);
            }

            @Override
            public void onLoadFailed(@Nullable android.graphics.drawable.Drawable errorDrawable) {
                // When the image cannot be loaded, no request is sent and the callback is never
                // called, so the dialog is hidden here instead.
                activity.hideLoading();
            }
        });
    }

    /** Reply of get_backgroundimage: the room's covers in rs. */
    static class CoverListBean {
        /**
         * Null when the reply carries no list.
         */
        List<Cover> rs;

        static class Cover {
            String img_url;
        }
    }
}
