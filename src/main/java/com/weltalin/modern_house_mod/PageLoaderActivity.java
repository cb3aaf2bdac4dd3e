/*
 * Shows an asset image for the folder named in the launch intent, runs a simulated progress count,
 * then opens ImagePageActivity with the same folder and color, with ads shown along the way.
 * onCreate reads the saved ad-consent flag and the intent extras and sets up the views. The load
 * button starts a worker thread that counts progress and posts each update through the handler; at
 * 100 the continue button appears. Continue sets pendingNavigation and nextIntent, then shows an
 * interstitial if one is ready. The ad callbacks call proceedAfterAd, which either navigates or
 * finishes. Banner loading is chained after every interstitial load attempt.
 */
package com.weltalin.modern_house_mod;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class PageLoaderActivity extends AppCompatActivity {

    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity, the
     * main thread; posts from the worker thread therefore touch views on the UI thread.
     */
    private final Handler handler = new Handler();
    private ProgressBar progressBar;
    private TextView progressText;
    private Button continueButton;
    private Button loadButton;
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    private Intent nextIntent;
    /**
     * Set to true by the continue click and to false by finish(); proceedAfterAd reads it to
     * decide between opening nextIntent and closing this screen.
     */
    private boolean pendingNavigation;
    /**
     * Shared by the worker thread, which increments it, and by UI-thread code, which resets it to
     * 0 after a run and on continue.
     */
    private int progress = 0;
    private boolean personalizedAds;
    /**
     * Read in onCreate and updated by a choice made in the consent form, so that choice affects the
     * next requests on this screen.
     */
    private static final String PERSONALIZED_ADS_KEY = "Q7wgent2c";
    public static final String PREFS_NAME = "Igsnjwlqbamchg4";
    private ConsentForm consentForm;
    /**
     * Part of the asset file name: with folderPath "a" the image path becomes "a/zeyhel5iy2.jpg".
     */
    String imageIndex = "2";
    String folderPath;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vxfzna27bpo5, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Two items open a URL from string resources with ACTION_VIEW, and the third opens the
        // consent form. Any exception, such as having no app to handle the URL, is swallowed, and
        // the method returns true in every case.
        int id = item.getItemId();
        try {
            if (id == R.id.Dethkvlu) {
                String url = getString(R.string.f6nx8qyxvc);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else if (id == R.id.Zr1odwt3pwoyhzq) {
                String url = getString(R.string.yj0ykaup);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else if (id == R.id.uv8rdzzmene7cgufe) {
                showConsentForm();
            }
        } catch (Exception ignored) {}
        return true;
    }

    /**
     * Runs after an interstitial is dismissed or fails to show, or when none is loaded. When not
     * navigating it calls finish(); interstitialAd is null by then, so that call reaches
     * super.finish().
     */
    private void proceedAfterAd() {
        if (pendingNavigation)
            startActivity(nextIntent);
        else
            finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reference is null after an ad was shown or failed to show or load, so each resume after
        // that fetches a fresh interstitial.
        if (interstitialAd == null)
            loadInterstitialAd();
    }

    /**
     * When personalizedAds is false, the extras pass "npa" = "1" to the AdMob adapter, which
     * requests non-personalized ads. Visibility changes only on a successful load; a failure
     * leaves it unchanged.
     */
    private void loadBannerAd() {
        AdRequest request;
        if (personalizedAds) {
            request = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAdView.loadAd(request);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError error) {}
        });
    }

    /**
     * Builds its request the same way as loadBannerAd. Both load outcomes then call loadBannerAd,
     * so a new banner request follows every interstitial attempt, including each one made from
     * onResume.
     */
    private void loadInterstitialAd() {
        AdRequest interstitialRequest;
        if (personalizedAds) {
            interstitialRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            interstitialRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        InterstitialAd.load(
                this,
                getString(R.string.Wtsm9n0nr6bhnegw),
                interstitialRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Clearing the reference as soon as the ad shows makes the
                                        // finish() triggered by dismissal close the screen instead
                                        // of showing the same ad again.
                                        interstitialAd = null;
                                    }
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError ae) {
                                        interstitialAd = null;
                                        // A failure to show is treated like a dismissal, so the
                                        // user still moves on or the screen still closes.
                                        proceedAfterAd();
                                    }
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        proceedAfterAd();
                                    }
                                }
                        );
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                }
        );
    }

    private void showConsentForm() {
        // Uses the same string resource as the second menu item. If it is not a valid URL, null is
        // passed to the builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.yj0ykaup));
        } catch (MalformedURLException ignored) {}
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown only once its content has loaded, which is started by
                        // consentForm.load() below.
                        consentForm.show();
                    }
                    @Override
                    public void onConsentFormOpened() {}
                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus,
                            Boolean userPrefersAdFree
                    ) {
                        // Any status other than PERSONALIZED, such as NON_PERSONALIZED or UNKNOWN,
                        // stores false. commit() writes synchronously before returning.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                                    .putBoolean(PERSONALIZED_ADS_KEY, true)
                                    .commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                                    .putBoolean(PERSONALIZED_ADS_KEY, false)
                                    .commit();
                        }
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {}
                })
                .build();
        consentForm.load();
    }

    private void showInterstitialThenNext() {
        // The banner is hidden before either showing the ad or leaving the screen.
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null)
            interstitialAd.show(this);
        else
            proceedAfterAd();
    }

    /**
     * The first call only shows a ready interstitial and returns without finishing. Clearing
     * pendingNavigation makes the dismiss callback call finish() again, which then finds
     * interstitialAd null and really finishes.
     */
    @Override
    public void finish() {
        bannerAdView.setVisibility(View.GONE);
        pendingNavigation = false;
        if (interstitialAd != null)
            interstitialAd.show(this);
        else
            super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frx0spj);

        bannerAdView = findViewById(R.id.bannerAdView);
        // When no choice has been saved yet, personalized requests are the default.
        personalizedAds =
                getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(PERSONALIZED_ADS_KEY, true);

        // If the extra is missing, folderPath is null and string concatenation turns it into
        // "null". The label then reads "... null", the asset open fails, and the image is set to
        // null.
        folderPath = getIntent().getStringExtra("c8esjhtanx");
        // Defaults to 0, which as an ARGB color is fully transparent.
        int backgroundColor =
                getIntent().getIntExtra("Jwg0xou2aic90e", 0);
        LinearLayout container =
                findViewById(R.id.jaruyhjglym);
        container.setBackgroundColor(backgroundColor);
        TextView locationText =
                findViewById(R.id.Ufamuiz6bkhci);
        locationText.setText(getString(R.string.dc4imuzq) + " " + folderPath);

        ImageView imageView =
                findViewById(R.id.Mkaatqt);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(loadBitmapFromAssets(this, folderPath + "/zeyhel5iy" + imageIndex + ".jpg"));

        progressBar =
                findViewById(R.id.Ladzkxoft3ng);
        // The progress widgets stay hidden until the load button starts a run.
        progressBar.setVisibility(View.INVISIBLE);
        progressText =
                findViewById(R.id.Ilid94zpus8sf);
        progressText.setVisibility(View.INVISIBLE);
        continueButton =
                findViewById(R.id.Nyryqac);
        continueButton.setVisibility(View.INVISIBLE);
        loadButton =
                findViewById(R.id.Fwn2os8qxi);
        loadButton.setVisibility(View.VISIBLE);

        // Counts progress up to 100 with random delays, then reveals the continue button
        Runnable loadTask = new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, so these sleeps do not block the UI. There is a fixed
                // 1479 ms pause before the first step.
                SystemClock.sleep(1479);
                while (progress < 100) {
                    progress++;
                    // nextInt(603) gives 0 to 602, so each step waits 11 to 613 ms. The 100 steps
                    // take between 1.1 s and 61.3 s after the initial pause.
                    SystemClock.sleep(
                            new Random().nextInt(603) + 10 + 1
                    );
                    // The posted code reads progress when it runs, not when it is posted, so the
                    // displayed number can be ahead of the step that posted it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText(
                                    String.valueOf(progress)
                                            + getString(R.string.palyi6us)
                            );
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        continueButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        // Reset here so the next press of the load button counts again from 0.
                        progress = 0;
                        progressText.setText(
                                "100% " + getString(R.string.z9lwlrm6ufs2rcfsd)
                        );
                    }
                });
            }
        };

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the load button, so coming back to this screen allows another run.
                loadButton.setVisibility(View.VISIBLE);
                loadButton.setEnabled(true);
                progressText.setText("");
                progressText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progress = 0;
                pendingNavigation = true;
                // Forwards the folder and color under the same keys this screen read in onCreate.
                nextIntent = new Intent(
                        PageLoaderActivity.this,
                        ImagePageActivity.class
                );
                nextIntent.putExtra("c8esjhtanx", folderPath);
                nextIntent.putExtra("Jwg0xou2aic90e", backgroundColor);
                // pendingNavigation is true here, so the ad callbacks open nextIntent instead of
                // closing the screen.
                showInterstitialThenNext();
            }
        });

        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                // Disabling and removing the button prevents a second worker thread from starting
                // until continue restores it.
                loadButton.setEnabled(false);
                loadButton.setVisibility(View.GONE);
                // Each press starts a new Thread running the same Runnable.
                new Thread(loadTask).start();
            }
        });
    }

    /**
     * Opens filePath relative to the assets root and decodes it. Returns null when the file cannot
     * be opened, since the IOException is only printed, or when BitmapFactory cannot decode the
     * data.
     */
    public static Bitmap loadBitmapFromAssets(
            Context context,
            String filePath
    ) {
        AssetManager assetManager =
                context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream stream = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
