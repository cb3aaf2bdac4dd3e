/*
 * Shows page 2 of the asset folder named by the launching intent, on the background color it also
 * passes. Next forwards both values to PageLoaderActivity. The options menu opens the link URL or
 * the privacy policy, or re-shows the consent form, whose result overwrites the shared consent
 * flag. Once the launch time passes a configured epoch second, a rating dialog is offered a single
 * time. A rating of 4 or more opens the store listing, and a lower rating shows a toast.
 */
package com.weltalin.modern_house_mod;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class HouseRatingActivity extends AppCompatActivity {

    public static final String PREFS_NAME = "Igsnjwlqbamchg4";
    private static final String CONSENT_KEY = "Q7wgent2c";

    /**
     * Separate preference file that holds only the flag recording that the rating dialog was
     * offered.
     */
    public static final String RATING_PREFS_NAME = "Yqn4tagfg";
    private static final String RATED_KEY = "ybdap5fjgkqqcpys";

    String folderPath;
    /**
     * A fixed page number, used both in the page label and in the asset file name.
     */
    String imageIndex="2";

    private ConsentForm consentForm;

    /**
     * Launch time in whole seconds since the epoch, because the millisecond division truncates;
     * onCreate compares it with rating_start_time.
     */
    long startTimeSeconds;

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
            // Each link case swallows any exception from startActivity, such as when no app can
            // handle the VIEW intent, so the item then does nothing.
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

            // Lets the user change an earlier consent choice from the menu.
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
     * Builds the form the same way as the splash screen, but closing it only rewrites the stored
     * flag. It does not re-initialize ads or navigate, and a load error is ignored.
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
                        // Any status other than PERSONALIZED is stored as false.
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


    /**
     * Reads the rated flag first, so once it has been written the dialog is never shown again.
     */
    private void showRatingDialogIfNeeded(){
        boolean rated = getSharedPreferences(RATING_PREFS_NAME, MODE_PRIVATE).getBoolean(RATED_KEY,false);
        if (!rated){
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Inflated with no parent, because the builder attaches the view through setView.
                final View customLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.dialog_rating, null);
                RatingBar ratingBar = customLayout.findViewById(R.id.rating_bar);
                builder.setMessage(getString(R.string.rating_dialog_message));
                // The dialog cannot be cancelled, so the OK button is the only way to close it.
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.rating_dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The threshold is inclusive: 3.5 stars shows the toast, and 4.0 opens the
                        // store.
                        if (ratingBar.getRating()<4) {
                            Toast.makeText(HouseRatingActivity.this, getString(R.string.low_rating_message), Toast.LENGTH_LONG).show();
                        }
                        else {
                            try {
                                // The market: scheme needs a store app. If none is installed,
                                // ActivityNotFoundException falls back to the web listing for the
                                // same package name.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                            }
                        }
                    }
                });
                builder.setTitle(getString(R.string.rating_dialog_title));
                builder.setView(customLayout);
                builder.show();
            }catch(Exception ex){
                ex.printStackTrace();
            }
            // The flag is written right after show returns, whether or not the user pressed OK and
            // even if building the dialog threw, so the dialog is offered only one time.
            getSharedPreferences(RATING_PREFS_NAME, MODE_PRIVATE).edit().putBoolean(RATED_KEY,
                    true).commit();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_rating);

        // Both extras come from the caller under fixed keys. A missing color defaults to 0, a
        // fully transparent background. A missing folder is null, which string concatenation turns
        // into "null" in the label and the asset path.
        folderPath = getIntent().getStringExtra("c8esjhtanx");
        final int backgroundColor = getIntent().getIntExtra("Jwg0xou2aic90e",0);

        ConstraintLayout layout = findViewById(R.id.house_rating_layout);
        layout.setBackgroundColor(backgroundColor);

        startTimeSeconds = System.currentTimeMillis()/1000;

        Button buttonNext = findViewById(R.id.button_next);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so Back from PageLoaderActivity returns here.
                Intent intent = new Intent(HouseRatingActivity.this, PageLoaderActivity.class);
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
        // The asset path joins the folder, a fixed file prefix, the page index and ".jpg". If
        // loading fails, the bitmap is null and the image view shows nothing.
        imageView.setImageBitmap(loadBitmapFromAssets(this, folderPath + "/zeyhel5iy" + imageIndex + ".jpg"));

        // The rating dialog is only offered after the configured time (seconds since epoch)
        if (startTimeSeconds > Long.parseLong(getString(R.string.rating_start_time)))
            showRatingDialogIfNeeded();
    }

    /**
     * Returns null when the asset cannot be opened, logging the IOException, and also when
     * BitmapFactory cannot decode the stream.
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
