/*
 * Robolectric test of the related-product list on the video and radio playback screens.
 * pushAndUnlink opens one screen for a fresh room and waits for the products to load. It then
 * pushes product 1 and unlinks product 2, confirming each action in its two-button dialog. After
 * each confirmation it waits for the expected toast and the list change. row() finds a product by
 * id and builds a fresh row view, so every check reads the list's current state.
 */
package com.star.livecloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.livecloud.R;
import com.star.livecloud.bean.ProductBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.star.livecloud.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProductAdaptersTest {

    /** The row of the product with this id: its bean (null when not listed) and its view. */
    static Object[] row(Activity a, long id) {
        // The list sits inside a pull-to-refresh wrapper, and its items are read through the inner
        // ListView.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.plv_relategoods_live_activity)).getRefreshableView();
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o instanceof ProductBean && ((ProductBean) o).getId() == id) {
                // getView is called with a null convertView, so each call inflates a new row bound
                // to the current bean instead of reusing a stale one.
                return new Object[]{o, list.getAdapter().getView(i, null, list)};
            }
        }
        // Returns two nulls rather than null, so callers can read [0] or [1] while the product is
        // still missing.
        return new Object[]{null, null};
    }

    static void pushAndUnlink(Class<? extends Activity> screen) throws Exception {
        // nanoTime gives each call its own room, so the second screen does not see what the first
        // one changed.
        String room = "goods" + System.nanoTime();
        Activity a = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("call_type", 17).putExtra("roomId", room).putExtra("videoURL", "")
                .putExtra("if_zhibo", true).putExtra("maibei_num", 30)).setup().get();
        // Polls until product 2 is listed, which also means the product list has loaded.
        Backend.await(() -> row(a, 2).length > 0 && row(a, 2)[0] != null);

        ((View) row(a, 1)[1]).findViewById(R.id.tv_push_push_relate_product_adapter).performClick();
        // The push only happens after the confirm button of the two-button dialog is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        Backend.await(() -> a.getString(R.string.activity_live_camera_push_relate_product).equals(ShadowToast.getTextOfLatestToast()));
        // The bean's ispush changes to "1" only after the server answers, so this is polled
        // instead of checked once.
        Backend.await(() -> "1".equals(((ProductBean) row(a, 1)[0]).getIspush()));
        // The row is rebuilt from the updated bean, so the pushing marker must now be visible.
        assertEquals(View.VISIBLE, ((View) row(a, 1)[1]).findViewById(R.id.iv_pushing_push_relate_product_adapter).getVisibility());

        TextView unlink = ((View) row(a, 2)[1]).findViewById(R.id.tv_relate_push_relate_product_adapter);
        // Product 2's relate button already reads as cancel, which shows it is linked to this
        // room.
        assertEquals(a.getString(R.string.activity_live_camera_cancle_relate), unlink.getText().toString());
        unlink.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        Backend.await(() -> a.getString(R.string.activity_live_camera_cancle_relate_product).equals(ShadowToast.getTextOfLatestToast()));
        // Once unlinked, product 2 leaves the list while product 3 stays, so only the chosen
        // product was removed.
        Backend.await(() -> row(a, 2)[0] == null);
        assertNotNull(row(a, 3)[0]);
    }

    @Test
    public void theProductRowsPushAndUnlinkThroughTheVideoAndRadioPlaybackScreens() throws Exception {
        // Both screens are driven as the signed-in anchor; the same helper runs once for each
        // screen.
        LiveCameraTest.signIn("anchor");
        pushAndUnlink(LiveVideoActivity.class);
        pushAndUnlink(RadioBackedActivity.class);
    }
}
