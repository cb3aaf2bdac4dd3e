/*
 * Opens the third page screen with the shared house intent and checks its colour, labels and page
 * 3 image through PageAsserts.
 */
package com.weltalin.modern_house_mod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImagePageActivityTest {

    @Test
    public void showsThirdPage() {
        ImagePageActivity activity = Robolectric.buildActivity(ImagePageActivity.class,
                PageAsserts.houseIntent(ImagePageActivity.class)).setup().get();
        PageAsserts.assertShowsPage(activity, R.id.image_page_layout, 3);
    }
}
