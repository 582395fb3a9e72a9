/*
 * Checks two conversions in Base64BitmapUtil with real native graphics, so JPEG encoding and
 * decoding produce actual pixels. bitmapToBase64 must give a JPEG data URI that keeps the 30x20
 * size. saveBitmap must return a file path whose image is 900x400, with the solid red colour
 * preserved.
 */
package com.star.livecloud.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Base64BitmapUtilTest {

    @Test
    public void coversGoOutAsDataUrisAndWatermarksAreSavedAsFiles() {
        Bitmap red = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        String uri = Base64BitmapUtil.bitmapToBase64(red); // the cover field of the create screens
        // The data URI prefix is cut off by its exact length, so any other prefix would break the
        // Base64 decode.
        byte[] jpeg = Base64.decode(uri.substring("data:image/jpeg;base64,".length()), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(30, sent.getWidth());
        assertEquals(20, sent.getHeight());

        Bitmap saved = BitmapFactory.decodeFile(Base64BitmapUtil.saveBitmap(red)); // a watermark
        // The 30x20 input comes back as 900x400, a different aspect ratio, and its centre pixel at
        // (450, 200) is still red.
        assertEquals(900, saved.getWidth());
        assertEquals(400, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(450, 200));
    }
}
