/*
 * Checks the consent flow at launch. Each test resolves the launcher intent, builds the splash
 * through setup, and then inspects the stored choice, the latest dialog and the next started
 * activity. The first test covers a first start, where the form appears and the positive button
 * stores true. The second test shows that a later start skips the form and still records the
 * earlier choice.
 */
package com.weltalin.modern_house_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as the launcher does: the manifest's launcher activity, then the consent form. */
@RunWith(RobolectricTestRunner.class)
public class ConsentSplashActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private ConsentSplashActivity launch() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails early if the manifest's launcher is not the splash, so the flow under test is the
        // one a real start takes.
        assertEquals(ConsentSplashActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(ConsentSplashActivity.class, launch).setup().get();
    }

    /**
     * Read through getAll so that a missing key gives null instead of a default, which separates
     * 'never chosen' from false.
     */
    private Boolean storedConsent() {
        return (Boolean) context.getSharedPreferences(ConsentSplashActivity.PREFS_NAME, 0)
                .getAll().get("Q7wgent2c");
    }

    private void chooseAndExpectMain(ConsentSplashActivity splash, int button, boolean stored) {
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        ((AlertDialog) form).getButton(button).performClick();
        // Runs the work the click posted to the main looper before its results are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(stored, storedConsent());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartShowsFormAndPersonalizedChoiceOpensMain() {
        ConsentSplashActivity splash = launch();
        assertNull(storedConsent());
        assertFalse(splash.isFinishing());
        chooseAndExpectMain(splash, DialogInterface.BUTTON_POSITIVE, true);
    }

    @Test
    public void laterStartUsesRememberedNonPersonalizedChoiceWithoutForm() {
        chooseAndExpectMain(launch(), DialogInterface.BUTTON_NEGATIVE, false);
        // Only the app's copy of the choice is wiped. The consent stub keeps its status in
        // separate preferences, so the relaunch must rebuild false from that status without a
        // form.
        context.getSharedPreferences(ConsentSplashActivity.PREFS_NAME, 0).edit().clear().commit();
        // Forgets the first launch's dialog so the null check below sees only dialogs from the
        // second launch.
        ShadowDialog.reset();

        ConsentSplashActivity again = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(false, storedConsent());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
