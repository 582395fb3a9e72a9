/*
 * Loads an image scaled down and turned upright, then shows it in a crop view whose frame keeps
 * 16:9 for type 1 and 1:1 otherwise. On confirm it saves the framed region as a JPEG and returns
 * its path. decode runs once in onCreate; if it yields null, the screen shows a toast and finishes
 * before cropView is created. Each confirm writes a new file named after the current time.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.star.livecloud.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.crop.CropImage;
import org.selrivo.crop.CropImage.CropView;

/**
 * Crops an image file. In: "data" (image path), "type" (1 = course cover, 16:9; otherwise square).
 * The user drags a fixed-ratio frame over the picture; confirm writes the framed part as a JPEG in
 * the cache and returns its path as "bitmap" (RESULT_OK).
 */
public class ImageCropActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Assigned only after a successful decode; it stays null when onCreate finishes early.
     */
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        ((TextView) findViewById(R.id.courses_title)).setText(R.string.courses_crop_title);
        TextView right = (TextView) findViewById(R.id.courses_right);
        right.setText(R.string.courses_confirm);
        right.setOnClickListener(this);
        findViewById(R.id.courses_back).setOnClickListener(this);
        Bitmap bitmap = decode(getIntent().getStringExtra("data"));
        if (bitmap == null) {
            displayToastShort(getString(R.string.courses_crop_failed));
            finish();
            return;
        }
        // Width over height: 16/9 is about 1.78 for course covers, and 1 gives a square.
        float ratio = getIntent().getIntExtra("type", 0) == 1 ? 16f / 9f : 1f;
        cropView = new CropView(this, bitmap, ratio);
        ((FrameLayout) findViewById(R.id.courses_crop_container)).addView(cropView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.courses_back) {
            finish();
            return;
        }
        // Uses the external cache when it is available, and falls back to the internal cache when
        // getExternalCacheDir returns null.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The millisecond timestamp keeps successive crops from overwriting each other.
        File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // Quality 90 of 100. The stream closes even if compress fails, and an IOException
            // keeps the screen open with a toast so the user can try again.
            cropView.crop().compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            displayToastShort(getString(R.string.courses_crop_failed));
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("bitmap", out.getAbsolutePath()));
        finish();
    }

    /** Reads the file scaled down to at most 2048 pixels a side, turned upright by its EXIF tag. */
    static Bitmap decode(String path) {
        // A null result from CropImage.decode ends here, before any EXIF read.
        Bitmap bitmap = CropImage.decode(path);
        if (bitmap == null) return null;
        int degrees = 0;
        try {
            // When EXIF cannot be read, degrees stays 0 and the bitmap is returned as decoded.
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are handled; mirrored or unknown orientations count
            // as 0.
            degrees = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException ignored) {
        }
        if (degrees == 0) return bitmap;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        // A 90 or 270 degree turn swaps the sides, so 2048x1536 becomes 1536x2048; filter true
        // smooths the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
