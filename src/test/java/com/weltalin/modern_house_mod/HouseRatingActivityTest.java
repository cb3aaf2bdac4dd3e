/*
 * Tests the second page screen and its rating prompt. open() builds the screen with the shared
 * house intent. rate() opens the screen, sets the stars in the prompt's RatingBar and presses OK.
 * The tests expect the prompt only while its preference is unset, a thank-you toast alone for 3.5
 * stars, and a store view for 4 and 5 stars. That view is the store app link by default and the
 * web page once only that page resolves.
 */
package com.weltalin.modern_house_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HouseRatingActivityTest {

    private HouseRatingActivity open() {
        return Robolectric.buildActivity(HouseRatingActivity.class,
                PageAsserts.houseIntent(HouseRatingActivity.class)).setup().get();
    }

    /** Opens the screen, rates in its prompt and presses OK. */
    private HouseRatingActivity rate(float stars) {
        HouseRatingActivity activity = open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the posted click work run so the toast or the started activity exists before the
        // caller checks it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void showsSecondPageOffersRatingOnceAndNextOpensLoader() {
        HouseRatingActivity activity = open();
        PageAsserts.assertShowsPage(activity, R.id.house_rating_layout, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.rating_bar) instanceof RatingBar);

        activity.findViewById(R.id.button_next).performClick();
        PageAsserts.assertStarted(activity, PageLoaderActivity.class);

        // The second open starts with no recorded dialogs, so finding none proves the first
        // showing was remembered.
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void lowRatingOnlyThanks() {
        HouseRatingActivity activity = rate(3.5f);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        // A rating below the threshold starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void highRatingOpensStoreAppElseStorePage() {
        String id = "id=com.weltalin.modern_house_mod";
        assertEquals(Uri.parse("market://details?" + id), shadowOf(rate(4)).getNextStartedActivity().getData());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?" + id));
        // With activity checking on, an intent that no activity resolves cannot be started. Only
        // the web intent gets a resolve entry below, so the screen is expected to fall back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        ShadowDialog.reset();
        // The prompt appears only while this preference is unset, so it is cleared to get a prompt
        // for the second rating.
        RuntimeEnvironment.getApplication().getSharedPreferences(HouseRatingActivity.RATING_PREFS_NAME, 0)
                .edit().clear().commit();
        assertEquals(web.getData(), shadowOf(rate(5)).getNextStartedActivity().getData());
    }
}
