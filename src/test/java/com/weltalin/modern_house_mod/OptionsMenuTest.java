/*
 * Drives each page screen's options menu directly. The screen fills a RoboMenu and items are
 * selected by id, and the loader screen passes its own ids. For each screen, the link and privacy
 * items must start a view of their URLs. The consent dialog must store true for positive and false
 * for negative. Once activity checking is on, a link no app can open must start nothing and must
 * not finish the screen.
 */
package com.weltalin.modern_house_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The options menu of each page screen, through the menu that the screen inflates. */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

    private static final String LINK = "https://example.com/";
    private static final String PRIVACY = "https://example.com/privacy";

    private void checkMenu(Class<? extends Activity> screen, int linkId, int privacyId, int consentId) {
        Activity activity = Robolectric.buildActivity(screen, PageAsserts.houseIntent(screen)).setup().get();
        Menu menu = new RoboMenu(activity);
        // The RoboMenu starts empty, and only this call puts the items in it for findItem to
        // return.
        activity.onCreateOptionsMenu(menu);

        activity.onOptionsItemSelected(menu.findItem(linkId));
        assertView(activity, LINK);
        activity.onOptionsItemSelected(menu.findItem(privacyId));
        assertView(activity, PRIVACY);

        // Positive runs first, so the negative pass proves that a stored true is overwritten with
        // false.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            activity.onOptionsItemSelected(menu.findItem(consentId));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            ShadowLooper.idleMainLooper();
            // Read with a default of false, so the positive case fails if nothing was stored at
            // all.
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, activity
                    .getSharedPreferences(ConsentSplashActivity.PREFS_NAME, 0).getBoolean("Q7wgent2c", false));
        }

        // From here a start that no activity resolves fails, so the link item can no longer open
        // anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.onOptionsItemSelected(menu.findItem(linkId));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    private static void assertView(Activity activity, String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }

    @Test
    public void firstPageMenu() {
        checkMenu(HouseViewActivity.class, R.id.action_open_link, R.id.action_privacy_policy, R.id.action_consent);
    }

    @Test
    public void secondPageMenu() {
        checkMenu(HouseRatingActivity.class, R.id.action_open_link, R.id.action_privacy_policy, R.id.action_consent);
    }

    @Test
    public void loaderMenu() {
        checkMenu(PageLoaderActivity.class, R.id.Dethkvlu, R.id.Zr1odwt3pwoyhzq, R.id.uv8rdzzmene7cgufe);
    }
}
