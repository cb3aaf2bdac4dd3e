/*
 * Decides the ad-consent mode at startup and then opens MainActivity. onCreate only requests a
 * consent status update for the publisher id. A device outside the EEA goes straight to
 * personalized ads. Inside the EEA, or where the location is unknown, a stored PERSONALIZED or
 * NON_PERSONALIZED status is used directly, and UNKNOWN shows the consent form. Every success and
 * error path of the update and of the form ends in initAdsAndOpenMain, which records the choice as
 * a boolean in private preferences and replaces this screen with MainActivity.
 */
package com.weltalin.modern_house_mod;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentSplashActivity extends AppCompatActivity {

    /**
     * HouseRatingActivity and HouseViewActivity declare the same file name and consent key, so all
     * three read and write one stored flag.
     */
    public static final String PREFS_NAME = "Igsnjwlqbamchg4";
    private static final String CONSENT_KEY = "Q7wgent2c";

    /**
     * Kept in a field so the load callback can call show on the same instance that load was called
     * on.
     */
    private ConsentForm consentForm;

    private void showConsentForm() {
        // If the resource string is not a valid URL, privacyUrl stays null and is passed to the
        // builder as null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // show is called only here, after the asynchronous load started by
                        // consentForm.load() has finished.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED leads to non-personalized ads, and
                        // userPrefersAdFree is not used.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            initAdsAndOpenMain(true);
                        } else {
                            initAdsAndOpenMain(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form that fails to load still moves on, with non-personalized ads, so
                        // the splash does not wait forever.
                        initAdsAndOpenMain(false);
                    }
                })
                .build();
        consentForm.load();
    }


    private void requestConsentInfo() {
        String pubId = getString(R.string.publisher_id);
        // The consent API takes an array of publisher ids, and only the one from resources is
        // sent.
        String[] publisherIds = {pubId};
        ConsentInformation.getInstance(this)
                .requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
// User's consent status successfully updated.
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            // Only UNKNOWN defers the decision: the form is shown, and its close
                            // or error callback continues the flow.
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    initAdsAndOpenMain(true);
                                    break;
                                case NON_PERSONALIZED:
                                    initAdsAndOpenMain(false);
                                    break;
                                case UNKNOWN:
                                    showConsentForm();
                                    break;
                            }
                        } else {
                            // Outside the EEA the user is not asked, and personalized ads are
                            // chosen.
                            initAdsAndOpenMain(true);
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
// User's consent status failed to update.
                        initAdsAndOpenMain(false);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent_splash);
        // Nothing else leaves this screen; the splash layout stays up until a consent callback
        // reaches initAdsAndOpenMain.
        requestConsentInfo();
    }

    /**
     * The flag is saved inside the completion callback, after MobileAds has initialized. commit
     * writes synchronously, so the value is stored before MainActivity starts. finish removes the
     * splash from the back stack, so Back does not return to it.
     */
    private void initAdsAndOpenMain(boolean personalized) {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY,
                        personalized).commit();
                Intent intent = new Intent(ConsentSplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
