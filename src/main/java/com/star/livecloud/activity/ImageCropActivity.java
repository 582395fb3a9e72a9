package com.star.livecloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.star.livecloud.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.selrivo.base.MyBaseActivity;

/**
 * Crops an image file. In: "data" (image path), "type" (1 = course cover, 16:9; otherwise square).
 * The user drags a fixed-ratio frame over the picture; confirm writes the framed part as a JPEG in
 * the cache and returns its path as "bitmap" (RESULT_OK).
 */
public class ImageCropActivity extends MyBaseActivity implements View.OnClickListener {
    private static final int MAX_SIDE = 2048;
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
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            cropView.crop().compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            displayToastShort(getString(R.string.courses_crop_failed));
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("bitmap", out.getAbsolutePath()));
        finish();
    }

    /** Reads the file scaled down to at most MAX_SIDE pixels a side, turned upright by its EXIF tag. */
    static Bitmap decode(String path) {
        if (path == null) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return null;
        opts.inSampleSize = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        int degrees = 0;
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degrees = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException ignored) {
        }
        if (bitmap == null || degrees == 0) return bitmap;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Shows the picture fitted in the view with a draggable frame of a fixed width:height ratio. */
    static class CropView extends View {
        private final Bitmap bitmap;
        private final float ratio;
        private final RectF image = new RectF(), frame = new RectF();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private float lastX, lastY;

        CropView(Context context, Bitmap bitmap, float ratio) {
            super(context);
            this.bitmap = bitmap;
            this.ratio = ratio;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
            image.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
            float fw = Math.min(iw, ih * ratio), fh = fw / ratio;
            frame.set(image.centerX() - fw / 2, image.centerY() - fh / 2, image.centerX() + fw / 2, image.centerY() + fh / 2);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_MOVE) {
                float dx = Math.max(image.left - frame.left, Math.min(image.right - frame.right, e.getX() - lastX));
                float dy = Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, e.getY() - lastY));
                frame.offset(dx, dy);
                invalidate();
            }
            lastX = e.getX();
            lastY = e.getY();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, image, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.courses_mask));
            canvas.drawRect(image.left, image.top, image.right, frame.top, paint);
            canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, paint);
            canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setColor(Color.WHITE);
            canvas.drawRect(frame, paint);
        }

        /** The part of the picture under the frame, at the picture's own resolution. */
        Bitmap crop() {
            if (image.width() <= 0) return bitmap;
            float s = bitmap.getWidth() / image.width();
            int x = Math.max(0, Math.round((frame.left - image.left) * s));
            int y = Math.max(0, Math.round((frame.top - image.top) * s));
            int w = Math.min(bitmap.getWidth() - x, Math.round(frame.width() * s));
            int h = Math.min(bitmap.getHeight() - y, Math.round(frame.height() * s));
            return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
        }
    }
}
