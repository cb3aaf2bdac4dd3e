/*
 * Shared helpers for the screen tests. houseIntent builds the intent every page screen gets, with
 * folder house1 and COLOR under the extra keys MainActivity uses. assertShowsPage and
 * assertStarted then check that a screen shows those extras and passes them on. Images are checked
 * by sampling one pixel instead of comparing files.
 */
package com.weltalin.modern_house_mod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

/** The intent the screens pass along, and what a page screen shows of it. */
final class PageAsserts {

    static final int COLOR = 0xFFFFF3E0;
    /** The colour of the shape in house1's pages 1, 2 and 3. */
    private static final int[] PAGE_COLORS = {0xC62828, 0xEF6C00, 0xF9A825};

    static Intent houseIntent(Class<? extends Activity> to) {
        return new Intent(RuntimeEnvironment.getApplication(), to)
                .putExtra("c8esjhtanx", "house1").putExtra("Jwg0xou2aic90e", COLOR);
    }

    static void assertShowsPage(Activity activity, int layoutId, int page) {
        assertEquals(COLOR, ((ColorDrawable) activity.findViewById(layoutId).getBackground()).getColor());
        assertEquals("House house1", ((TextView) activity.findViewById(R.id.folder_text)).getText().toString());
        assertEquals("Page " + page, ((TextView) activity.findViewById(R.id.page_text)).getText().toString());
        assertImageOfPage((ImageView) activity.findViewById(R.id.house_image), page);
    }

    static Bitmap bitmapOf(ImageView view) {
        // Expects a BitmapDrawable; the no-folder test relies on one being set even when its
        // bitmap is null.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The image's centre has the page's colour, give or take the JPEG's loss. */
    static void assertImageOfPage(ImageView view, int page) {
        // The same point is sampled for every page, so every page image is expected at the same
        // size.
        int pixel = bitmapOf(view).getPixel(32, 24);
        for (int shift = 0; shift < 24; shift += 8)
            assertEquals(Integer.toHexString(pixel), PAGE_COLORS[page - 1] >> shift & 0xFF, pixel >> shift & 0xFF, 8);
    }

    static void assertStarted(Activity activity, Class<? extends Activity> next) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        assertEquals("house1", intent.getStringExtra("c8esjhtanx"));
        assertEquals(COLOR, intent.getIntExtra("Jwg0xou2aic90e", 0));
    }
}
