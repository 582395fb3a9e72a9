/*
 * Shows one image from the URL in the "image" extra, loaded with Glide through MyGlideUtil's URL
 * builder and default options, and closes on a tap. Glide.with(this) ties the load to this
 * activity's lifecycle.
 */
package com.star.livecloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.star.livecloud.R;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.imageview.MyGlideUtil;

/**
 * Shows a chat picture (extra "image", its URL) full screen; a tap closes it.
 */
public class PicturePreviewActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);
        ImageView ivPicture = (ImageView) findViewById(R.id.iv_picture_preview);
        Glide.with(this).load(MyGlideUtil.buildGlideUrl(getIntent().getStringExtra("image")))
                .apply(MyGlideUtil.getDefaulOptions()).into(ivPicture);
        // The listener sits on the enclosing frame, so a tap outside the picture also closes the
        // screen.
        findViewById(R.id.fl_picture_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
