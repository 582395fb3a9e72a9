/*
 * Checks that pictures shown by PicturePreviewActivity are fetched with a Referer once the stored
 * base info turns the safety chain on. The backend refuses the file without one, and the centre
 * pixel of the shown picture tells whether the red test image or an error icon arrived. Native
 * graphics mode makes decoded bitmaps hold real pixels, which the pixel check needs.
 */
package org.selrivo.imageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.star.livecloud.Backend;
import com.star.livecloud.R;
import com.star.livecloud.activity.PicturePreviewActivity;
import com.star.livecloud.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyGlideUtilTest {

    /** The centre pixel of the picture the preview screen shows for url. */
    private static int shownPixel(String url) throws Exception {
        // Builds the preview with the url in the image extra and waits for any drawable; a
        // drawable that is not a bitmap counts as pixel 0, which can never equal opaque red.
        Activity preview = Robolectric.buildActivity(PicturePreviewActivity.class,
                new Intent().putExtra("image", url)).setup().get();
        ImageView iv = preview.findViewById(R.id.iv_picture_preview);
        Backend.await(() -> iv.getDrawable() != null);
        Drawable d = iv.getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void picturesCarryTheRefererOnceTheSafetyChainIsOn() throws Exception {
        BackendServer server = Backend.start();
        Backend.signIn(); // stored base info: safety chain off
        // A solid red 30 by 20 PNG stored on the backend gives a picture whose centre pixel is
        // known in advance.
        Bitmap red = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = server.storeFile("chain-" + UUID.randomUUID() + ".png", png.toByteArray());
        JsonObject base = server.store.baseInfo();
        // Base info is changed under the store's lock, as the other store helpers do.
        synchronized (server.store) {
            base.addProperty("is_safetychain", "1");
            base.addProperty("safetychain_url", "http://shop.test/");
        }
        try {
            assertNotEquals(Color.RED, shownPixel(url)); // no Referer: refused, the error icon
            // The test expects that running the splash screen until it starts its next screen lets
            // the app pick up the changed base info, after which the same url shows red.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Backend.await(() -> shadowOf(splash).getNextStartedActivity() != null);
            assertEquals(Color.RED, shownPixel(url));
        } finally {
            // Turns the safety chain off again and clears its url, so later tests that use the
            // same store see it off.
            synchronized (server.store) {
                base.addProperty("is_safetychain", "0");
                base.addProperty("safetychain_url", "");
            }
        }
    }
}
