/*
 * Builds the home list from two resource arrays read in parallel, so the colour at index i belongs
 * to the folder at index i. A tap sends that pair to HouseViewActivity under the extra keys that
 * the page screens read back, and each screen passes them on to the next one.
 */
package com.weltalin.modern_house_mod;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main screen. Lists the house folders; a tap opens HouseViewActivity with the folder and the
 * house's background color (house_colors, in the same order as house_folders).
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final String[] folders = getResources().getStringArray(R.array.house_folders);
        TypedArray colorArray = getResources().obtainTypedArray(R.array.house_colors);
        // Sized by the folder count, so every list position has a colour and colours past the
        // folder count are never read.
        final int[] colors = new int[folders.length];
        for (int i = 0; i < folders.length; i++)
            colors[i] = colorArray.getColor(i, 0);
        // A recycled TypedArray must not be read again, so the colours are copied into a plain
        // array first for the click listener to use later.
        colorArray.recycle();

        ListView listView = findViewById(R.id.house_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, folders));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, HouseViewActivity.class);
                // The position indexes the same array the adapter shows, so the extras match the
                // tapped row.
                intent.putExtra("c8esjhtanx", folders[position]);
                intent.putExtra("Jwg0xou2aic90e", colors[position]);
                startActivity(intent);
            }
        });
    }
}
