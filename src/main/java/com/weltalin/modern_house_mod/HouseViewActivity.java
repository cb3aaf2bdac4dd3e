/*
 * Holds the same options menu and consent-form handling as HouseRatingActivity and writes the same
 * preference file and key. Unlike that screen, it offers no rating dialog. The folder path and
 * background color from the launch intent are shown here and passed unchanged to the next screen.
 */
package com.weltalin.modern_house_mod;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shows the first page image of the asset folder named in the launch intent. Next passes the same
 * folder and color on to HouseRatingActivity.
 */
public class HouseViewActivity extends AppCompatActivity {

    /**
     * The same file name and key as ConsentSplashActivity, so the consent form here overwrites the
     * choice made at startup.
     */
    public static final String PREFS_NAME = "Igsnjwlqbamchg4";
    private static final String CONSENT_KEY = "Q7wgent2c";

    String folderPath;
    /**
     * Page 1; it appears in the page label and in the asset file name.
     */
    String imageIndex="1";

    private ConsentForm consentForm;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // A failing startActivity is caught and ignored in both link cases, and the menu item
            // still reports it was handled.
            case R.id.action_open_link:

                String url2 = getString(R.string.link_url);
                Uri webpage2 = Uri.parse(url2);

                Intent myIntent2 = new Intent(Intent.ACTION_VIEW, webpage2);

                try {
                    startActivity(myIntent2);
                }catch(Exception e){
                }
                return true;
            case R.id.action_privacy_policy:

                String url = getString(R.string.privacy_policy_url);
                Uri webpage = Uri.parse(url);

                Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);

                try {
                    startActivity(myIntent);
                }catch(Exception e){
                }
                return true;

            // Re-shows the consent form so the stored choice can be changed later.
            case R.id.action_consent:

                try {
                    showConsentForm();
                } catch (Exception ex) {
                }
                return true;
        }
        return true;
    }




    /**
     * Closing the form only updates the stored flag; ads are not re-initialized and nothing is
     * opened. A load error leaves the flag as it was.
     */
    private void showConsentForm() {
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
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Anything other than PERSONALIZED is saved as false.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY,
                                    true).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY,
                                    false).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }
                })
                .build();
        consentForm.load();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_view);

        // A missing color extra gives 0, which is transparent, and a missing folder gives null,
        // which shows as "null" in the label and the path.
        folderPath = getIntent().getStringExtra("c8esjhtanx");
        final int backgroundColor = getIntent().getIntExtra("Jwg0xou2aic90e",0);

        ConstraintLayout layout = findViewById(R.id.house_view_layout);
        layout.setBackgroundColor(backgroundColor);

        Button buttonNext = findViewById(R.id.button_next);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished, so it stays on the back stack beneath
                // HouseRatingActivity.
                Intent intent = new Intent(HouseViewActivity.this, HouseRatingActivity.class);
                intent.putExtra("c8esjhtanx", folderPath);
                intent.putExtra("Jwg0xou2aic90e", backgroundColor);
                startActivity(intent);
            }
        });

        TextView textView = findViewById(R.id.folder_text);
        String bottomTitle=getString(R.string.folder_label);
        textView.setText(  bottomTitle + " " + folderPath);

        textView = findViewById(R.id.page_text);
        bottomTitle=getString(R.string.page_label);
        textView.setText(bottomTitle + " " + imageIndex);

        ImageView imageView = findViewById(R.id.house_image);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        // The file is looked up under the folder with a fixed prefix, the page index and ".jpg". A
        // failed load leaves the image view empty.
        imageView.setImageBitmap(loadBitmapFromAssets(this, folderPath + "/zeyhel5iy" + imageIndex + ".jpg"));
    }

    /**
     * Same loader as in HouseRatingActivity: it returns null when the asset cannot be opened, with
     * the exception logged, or when the data cannot be decoded.
     */
    public static Bitmap loadBitmapFromAssets(Context context, String assetFilename) {
        AssetManager manager = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream stream = manager.open(assetFilename);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
