package org.selrivo.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.star.livecloud.R;

import java.io.FileOutputStream;

import org.selrivo.base.MyBaseActivity;

/**
 * Crops a picture to the caller's aspect ratio. In: "image-path" (source), "dest-path", "aspectX",
 * "aspectY" (no ratio = whole picture). The user drags the frame over the picture; Save writes the
 * framed part as JPEG to dest-path and returns RESULT_OK with "image-path" = dest-path.
 */
public class CropImage extends MyBaseActivity implements View.OnClickListener {
    private static final int MAX_SIDE = 2048;
    private Bitmap bitmap;
    private CropView cropView;
    private String destPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        destPath = getIntent().getStringExtra("dest-path");
        bitmap = decode(getIntent().getStringExtra("image-path"));
        if (bitmap == null || destPath == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView = new CropView(this, getIntent().getIntExtra("aspectX", 0), getIntent().getIntExtra("aspectY", 0));
        ((FrameLayout) findViewById(R.id.flCropArea)).addView(cropView);
        findViewById(R.id.btnCropCancel).setOnClickListener(this);
        findViewById(R.id.btnCropSave).setOnClickListener(this);
    }

    /** Reads the picture, halving it until no side is over MAX_SIDE. */
    private static Bitmap decode(String path) {
        if (path == null) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCropSave && save()) {
            Intent result = new Intent();
            result.putExtra("image-path", destPath);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private boolean save() {
        Rect r = cropView.frameInBitmap();
        if (r.width() <= 0 || r.height() <= 0) return false;
        Bitmap out = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        try (FileOutputStream fos = new FileOutputStream(destPath)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Shows the picture fitted to the view, dims it outside the frame, and moves the frame by drag. */
    private class CropView extends View {
        private final int aspectX, aspectY;
        private final Paint dim = new Paint(), border = new Paint();
        private final RectF shown = new RectF(), frame = new RectF();
        private float lastX, lastY;

        CropView(Context context, int aspectX, int aspectY) {
            super(context);
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            dim.setColor(0x99000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(3);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float bw = bitmap.getWidth() * scale, bh = bitmap.getHeight() * scale;
            shown.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
            float fw = bw, fh = bh;
            if (aspectX > 0 && aspectY > 0) {
                fh = bw * aspectY / aspectX;
                if (fh > bh) {
                    fh = bh;
                    fw = bh * aspectX / aspectY;
                }
            }
            frame.set(shown.centerX() - fw / 2, shown.centerY() - fh / 2, shown.centerX() + fw / 2, shown.centerY() + fh / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, shown, null);
            canvas.drawRect(shown.left, shown.top, shown.right, frame.top, dim);
            canvas.drawRect(shown.left, frame.bottom, shown.right, shown.bottom, dim);
            canvas.drawRect(shown.left, frame.top, frame.left, frame.bottom, dim);
            canvas.drawRect(frame.right, frame.top, shown.right, frame.bottom, dim);
            canvas.drawRect(frame, border);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_MOVE) {
                float dx = Math.max(shown.left - frame.left, Math.min(shown.right - frame.right, e.getX() - lastX));
                float dy = Math.max(shown.top - frame.top, Math.min(shown.bottom - frame.bottom, e.getY() - lastY));
                frame.offset(dx, dy);
                invalidate();
            }
            lastX = e.getX();
            lastY = e.getY();
            return true;
        }

        /** The frame in the picture's own pixels. */
        Rect frameInBitmap() {
            float scale = bitmap.getWidth() / Math.max(1f, shown.width());
            Rect r = new Rect(Math.round((frame.left - shown.left) * scale), Math.round((frame.top - shown.top) * scale),
                    Math.round((frame.right - shown.left) * scale), Math.round((frame.bottom - shown.top) * scale));
            r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return r;
        }
    }
}
