/*
 * Builds a fixed page screen from the launch intent. It reads the folder and the colour extras
 * under the same keys MainActivity writes, paints the layout with that colour, sets the folder and
 * page labels, and loads the page's JPEG from the assets through HouseViewActivity's shared
 * loader.
 */
package com.weltalin.modern_house_mod;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Shows the third page image of the asset folder named in the launch intent, reached from
 * PageLoaderActivity after its ad.
 */
public class ImagePageActivity extends AppCompatActivity {

    String folderPath;
    /**
     * Kept as a string because it goes into both the page label and the asset name; with folder
     * house1 the path becomes house1/zeyhel5iy3.jpg.
     */
    String imageIndex="3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_page);

        folderPath = getIntent().getStringExtra("c8esjhtanx");
        // If the extra is missing the colour is 0, which is fully transparent ARGB, so the layout
        // gets no colour of its own.
        int backgroundColor = getIntent().getIntExtra("Jwg0xou2aic90e",0);

        ConstraintLayout layout = findViewById(R.id.image_page_layout);
        layout.setBackgroundColor(backgroundColor);

        TextView textView = findViewById(R.id.folder_text);
        textView.setText(getString(R.string.folder_label) + " " + folderPath);

        textView = findViewById(R.id.page_text);
        textView.setText(getString(R.string.page_label) + " " + imageIndex);

        ImageView imageView = findViewById(R.id.house_image);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(HouseViewActivity.loadBitmapFromAssets(this, folderPath + "/zeyhel5iy" + imageIndex + ".jpg"));
    }
}
