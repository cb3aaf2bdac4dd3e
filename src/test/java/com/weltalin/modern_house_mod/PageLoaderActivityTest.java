/*
 * Tests the loader screen that sits between page 2 and page 3. start() builds it with the shared
 * house intent and idles the main looper so the ads' posted load callbacks have run. The tests
 * walk its views from the first tap to the continue view. They read the AdRequest kept by the
 * banner to see whether personalized ads were turned off. They reach into the private
 * interstitialAd field to follow the interstitial through showing, leaving and failing.
 */
package com.weltalin.modern_house_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageLoaderActivityTest {

    private static ActivityController<PageLoaderActivity> start() {
        ActivityController<PageLoaderActivity> screen = Robolectric.buildActivity(PageLoaderActivity.class,
                PageAsserts.houseIntent(PageLoaderActivity.class)).setup();
        // The AdView stub reports a load through a posted runnable, so without this idle its
        // listener would not have run yet.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static PageLoaderActivity open() {
        return start().get();
    }

    private static int visibility(PageLoaderActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void loadsCountsAndContinuesThroughTheAdToPageThree() throws InterruptedException {
        PageLoaderActivity activity = open();
        assertEquals(PageAsserts.COLOR, ((ColorDrawable) activity.findViewById(R.id.jaruyhjglym).getBackground()).getColor());
        assertEquals("House house1", ((TextView) activity.findViewById(R.id.Ufamuiz6bkhci)).getText().toString());
        // The loader shows the page 2 image, not page 3.
        PageAsserts.assertImageOfPage((ImageView) activity.findViewById(R.id.Mkaatqt), 2);
        assertEquals(View.VISIBLE, visibility(activity, R.id.bannerAdView));
        assertEquals(View.VISIBLE, visibility(activity, R.id.Fwn2os8qxi));
        // These three views start invisible rather than gone, so they already hold their space in
        // the layout.
        for (int id : new int[] {R.id.Ladzkxoft3ng, R.id.Ilid94zpus8sf, R.id.Nyryqac})
            assertEquals(View.INVISIBLE, visibility(activity, id));

        TextView counter = activity.findViewById(R.id.Ilid94zpus8sf);
        List<String> shown = new ArrayList<>();
        // Records every text the counter takes, because the loop below sees only the last one. The
        // bare 100% step must appear even though the final text adds a word.
        counter.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        // The tap hides its own view and reveals the Ladzkxoft3ng and Ilid94zpus8sf views, as
        // checked below.
        activity.findViewById(R.id.Fwn2os8qxi).performClick();
        assertEquals(View.GONE, visibility(activity, R.id.Fwn2os8qxi));
        assertEquals(View.VISIBLE, visibility(activity, R.id.Ladzkxoft3ng));
        assertEquals(View.VISIBLE, visibility(activity, R.id.Ilid94zpus8sf));

        // Loading runs in real time, so the test sleeps and idles in turn until the Nyryqac view
        // shows. It gives up after a minute, and the assertions below then fail.
        long deadline = System.currentTimeMillis() + 60_000;
        while (visibility(activity, R.id.Nyryqac) != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("100% loaded", counter.getText().toString());
        assertTrue(shown.contains("100%"));
        assertEquals(View.GONE, visibility(activity, R.id.Ladzkxoft3ng));

        // After Continue the interstitial field must be cleared and ImagePageActivity started with
        // the same extras.
        activity.findViewById(R.id.Nyryqac).performClick();
        assertNull(ReflectionHelpers.getField(activity, "interstitialAd"));
        PageAsserts.assertStarted(activity, ImagePageActivity.class);
    }

    /**
     * Stores the consent under the key the screen reads, or leaves it unset for null. It then
     * opens a fresh screen and returns the AdMob extras of the banner's request, which is null
     * when none were added.
     */
    private static Bundle npaExtras(Boolean personalized) {
        if (personalized != null)
            RuntimeEnvironment.getApplication().getSharedPreferences(PageLoaderActivity.PREFS_NAME, 0)
                    .edit().putBoolean("Q7wgent2c", personalized).commit();
        AdRequest request = ReflectionHelpers.getField(open().findViewById(R.id.bannerAdView), "request");
        return request.getNetworkExtrasBundle(AdMobAdapter.class);
    }

    @Test
    public void adRequestsAreNonPersonalizedOnlyWhenConsentIsFalse() {
        // Order matters: stored values persist within a test and this helper cannot remove one, so
        // the unset case must come first.
        assertNull(npaExtras(null));
        assertNull(npaExtras(true));
        // Only an explicit false adds npa with the string value 1.
        assertEquals("1", npaExtras(false).getString("npa"));
    }

    @Test
    public void aConsentChoiceHereAppliesToTheNextAdLoads() {
        ActivityController<PageLoaderActivity> screen = start();
        PageLoaderActivity activity = screen.get();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The screen is already running with its ads requested when non-personalized is chosen
        // from the menu.
        activity.onOptionsItemSelected(menu.findItem(R.id.uv8rdzzmene7cgufe));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Continue shows the interstitial; coming back to this screen loads the ads again.
        activity.findViewById(R.id.Nyryqac).performClick();
        screen.pause().resume();
        // Runs the posted reload callbacks, so the banner's kept request is the one built after
        // the choice.
        ShadowLooper.idleMainLooper();
        AdRequest request = ReflectionHelpers.getField(activity.findViewById(R.id.bannerAdView), "request");
        // The new request carries npa 1, so the menu choice took effect without restarting the
        // activity.
        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void leavingShowsTheInterstitialThenCloses() {
        PageLoaderActivity activity = open();
        // The interstitial is ready because start() already idled the looper.
        assertNotNull(ReflectionHelpers.getField(activity, "interstitialAd"));
        // By the time finish returns, the interstitial field is cleared and the activity is
        // finishing.
        activity.finish();
        assertNull(ReflectionHelpers.getField(activity, "interstitialAd"));
        assertTrue(activity.isFinishing());
        assertFalse(activity.findViewById(R.id.bannerAdView).isShown());
    }

    @Test
    public void anInterstitialThatFailsToShowLetsTheUserContinueAndLeave() {
        PageLoaderActivity activity = open();
        InterstitialAd ad = ReflectionHelpers.getField(activity, "interstitialAd");
        // The screen's own callback is read from the ad so that a failure can be reported to it
        // directly.
        FullScreenContentCallback screenCallback = ReflectionHelpers.getField(ad, "callback");
        // Every show of this ad fails, as when the ad network cannot display it.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                screenCallback.onAdFailedToShowFullScreenContent(new AdError());
            }
        });
        activity.findViewById(R.id.Nyryqac).performClick();
        // Even after the failed show, Continue still starts page 3 with the same extras, and
        // finish still completes.
        PageAsserts.assertStarted(activity, ImagePageActivity.class);
        activity.finish();
        assertTrue(activity.isFinishing());
    }
}
