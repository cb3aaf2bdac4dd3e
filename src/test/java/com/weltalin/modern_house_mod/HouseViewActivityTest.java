/*
 * Checks the first page screen. With the shared house intent it shows page 1, and Next passes the
 * same extras on to HouseRatingActivity. With no extras it still opens, labels the folder as null
 * and holds no bitmap.
 */
package com.weltalin.modern_house_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HouseViewActivityTest {

    @Test
    public void showsFirstPageAndNextOpensSecondPage() {
        HouseViewActivity activity = Robolectric.buildActivity(HouseViewActivity.class,
                PageAsserts.houseIntent(HouseViewActivity.class)).setup().get();
        PageAsserts.assertShowsPage(activity, R.id.house_view_layout, 1);

        activity.findViewById(R.id.button_next).performClick();
        PageAsserts.assertStarted(activity, HouseRatingActivity.class);
    }

    @Test
    public void opensWithoutFolder() {
        // Built without an intent, so the folder extra reads as null and is joined into the label
        // as text.
        HouseViewActivity activity = Robolectric.buildActivity(HouseViewActivity.class).setup().get();
        assertEquals("House null", ((TextView) activity.findViewById(R.id.folder_text)).getText().toString());
        assertNull(PageAsserts.bitmapOf((ImageView) activity.findViewById(R.id.house_image)));
    }
}
