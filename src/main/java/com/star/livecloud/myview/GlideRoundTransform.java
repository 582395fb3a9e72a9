/*
 * Rounds picture corners with Glide's TransformationUtils. equals, hashCode and updateDiskCacheKey
 * all derive from one fixed ID, so Glide treats every instance as the same transformation when
 * keying its memory and disk caches.
 */
package com.star.livecloud.myview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of a picture (5dp), for the pictures in the chat.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.star.livecloud.myview.GlideRoundTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));
    /**
     * 5dp converted with the system density once per instance, e.g. a density of 3.0 gives 15
     * pixels; the radius is not part of the cache key.
     */
    private final int radius = (int) (5 * Resources.getSystem().getDisplayMetrics().density);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
