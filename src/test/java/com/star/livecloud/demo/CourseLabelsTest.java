/*
 * Checks how the room category screen lays out the backend's two levels of labels for a signed-in
 * anchor. The first test reads the single adapter row and checks both label names on each level.
 * The second test adds main labels by hand and renders row 1 into row 0's view. A label or click
 * listener left over from the reused row must then be gone.
 */
package com.star.livecloud.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.star.livecloud.Backend;
import com.star.livecloud.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.selrivo.items.LabelMainItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** get_label's two levels as the Retrofit caller (request type 12) shows them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseLabelsTest {

    @Before
    public void setUp() {
        // The label request needs a running backend and a signed-in anchor, so both are set up
        // before the screen is built.
        Backend.start();
        Backend.signIn();
    }

    @Test
    public void theRoomCategoryScreenListsBothLevelsOfLabels() throws Exception {
        RoomSetFenleiActivity a = Robolectric.buildActivity(RoomSetFenleiActivity.class,
                new Intent().putExtra("mainIdx", "1").putExtra("subIdx", "12")).setup().get();
        ListView list = a.findViewById(R.id.lvCommon);
        // The labels arrive asynchronously, so the test waits until the adapter holds its one row.
        Backend.await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // In each array, the first index is the level and the second is the column. For example, i
        // = 3 gives level 3/2 = 1 and column 3%2 = 1, so tvSubCont1 is checked against the second
        // sub label.
        String[][] shown = {{"语言", "职业技能"}, {"英语", "日语"}};
        int[][] ids = {{R.id.tvCont0, R.id.tvCont1}, {R.id.tvSubCont0, R.id.tvSubCont1}};
        for (int i = 0; i < 4; i++) {
            assertEquals(shown[i / 2][i % 2], ((TextView) row.findViewById(ids[i / 2][i % 2])).getText().toString());
        }
    }

    @Test
    public void aShorterLastRowDropsTheLabelsOfTheRowItReuses() throws Exception {
        RoomSetFenleiActivity a = Robolectric.buildActivity(RoomSetFenleiActivity.class,
                new Intent().putExtra("mainIdx", "").putExtra("subIdx", "")).setup().get();
        ListView list = a.findViewById(R.id.lvCommon);
        Backend.await(() -> list.getAdapter().getCount() == 1);
        // The labels are appended straight to arrMainItem, leaving a last row with a single label.
        // That row shows the final label in its first slot.
        for (String name : new String[]{"音乐", "体育", "美术"}) {
            LabelMainItem m = new LabelMainItem();
            m.idx = m.name = name;
            a.arrMainItem.add(m);
        }
        // Passing row 0's view as convertView makes the adapter refill it. The assertions then
        // check that the second slot's text and click listener from row 0 were cleared.
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        TextView second = row.findViewById(R.id.tvCont1);
        assertEquals("美术", ((TextView) row.findViewById(R.id.tvCont0)).getText().toString());
        assertEquals("", second.getText().toString());
        assertFalse(second.hasOnClickListeners());
    }
}
