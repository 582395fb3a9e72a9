/*
 * Decodes the source picture at a reduced size, shows it in a CropView placed in the layout's crop
 * area, and on Save asks the view for the framed pixels and writes them out. A missing source, a
 * picture that cannot be decoded or a missing dest-path ends the screen at once with
 * RESULT_CANCELED. The frame's size is fixed when the view is laid out; the user can move it but
 * cannot resize it.
 */
package org.selrivo.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
    private CropView cropView;
    private String destPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        destPath = getIntent().getStringExtra("dest-path");
        Bitmap bitmap = decode(getIntent().getStringExtra("image-path"));
        if (bitmap == null || destPath == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int aspectX = getIntent().getIntExtra("aspectX", 0), aspectY = getIntent().getIntExtra("aspectY", 0);
        // A ratio needs both extras to be positive: aspectX 16 and aspectY 9 give 1.78, while a
        // missing or zero value gives 0, which CropView reads as the picture's own shape.
        cropView = new CropView(this, bitmap, aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 0);
        ((FrameLayout) findViewById(R.id.flCropArea)).addView(cropView);
        findViewById(R.id.btnCropCancel).setOnClickListener(this);
        findViewById(R.id.btnCropSave).setOnClickListener(this);
    }

    /** Reads the picture, halving it until no side is over MAX_SIDE; null when it is no picture. */
    public static Bitmap decode(String path) {
        if (path == null) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This first pass only reads the size into outWidth and outHeight, without allocating
        // pixels; a file that is no picture leaves them at zero or below.
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return null;
        int sample = 1;
        while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    @Override
    public void onClick(View v) {
        // Cancel, any other view and a failed save all return RESULT_CANCELED; the screen closes
        // in every case.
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
        Bitmap out = cropView.crop();
        try (FileOutputStream fos = new FileOutputStream(destPath)) {
            // Writes JPEG at quality 90 over any file already at destPath; a path that cannot be
            // opened or written gives false.
            out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows the picture fitted in the view, dims it outside a frame of a fixed width:height ratio
     * (0: the picture's own) and moves the frame by drag.
     */
    public static class CropView extends View {
        private final Bitmap bitmap;
        private final float ratio;
        private final RectF image = new RectF(), frame = new RectF();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private float lastX, lastY;

        public CropView(Context context, Bitmap bitmap, float ratio) {
            super(context);
            this.bitmap = bitmap;
            this.ratio = ratio;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Fit-inside scale: in a 1080x1920 view, a 2000x1000 picture gets min(0.54, 1.92) =
            // 0.54 and is shown at 1080x540, centered with its top at 690.
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
            image.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
            // The frame is the largest rectangle of the ratio that fits in the shown picture,
            // centered; with ratio 1 in the example it is 540x540. Every size change recomputes
            // and recenters it.
            float fw = ratio > 0 ? Math.min(iw, ih * ratio) : iw, fh = ratio > 0 ? fw / ratio : ih;
            frame.set(image.centerX() - fw / 2, image.centerY() - fh / 2, image.centerX() + fw / 2, image.centerY() + fh / 2);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_MOVE) {
                // The move is clamped so the frame never leaves the picture: dx lies between the
                // gap on the left, which is zero or negative, and the gap on the right.
                float dx = Math.max(image.left - frame.left, Math.min(image.right - frame.right, e.getX() - lastX));
                float dy = Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, e.getY() - lastY));
                frame.offset(dx, dy);
                invalidate();
            }
            // These update on every event, ACTION_DOWN included, so the first move is measured
            // from the touch point; returning true keeps the rest of the gesture coming here.
            lastX = e.getX();
            lastY = e.getY();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, image, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.courses_mask));
            // The four bands cover the picture outside the frame without overlapping: full-width
            // strips above and below the frame, then side strips between its top and bottom.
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
        public Bitmap crop() {
            if (image.width() <= 0) return bitmap;
            // s maps view pixels back to bitmap pixels; in the example s = 2000 / 1080 ≈ 1.85, so
            // a 540-pixel frame covers about 1000 bitmap pixels.
            float s = bitmap.getWidth() / image.width();
            int x = Math.max(0, Math.round((frame.left - image.left) * s));
            int y = Math.max(0, Math.round((frame.top - image.top) * s));
            // Rounding can push the region one pixel past the bitmap, so width and height are cut
            // to what remains and kept at least 1 for createBitmap.
            int w = Math.min(bitmap.getWidth() - x, Math.round(frame.width() * s));
            int h = Math.min(bitmap.getHeight() - y, Math.round(frame.height() * s));
            return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
        }
    }
}
