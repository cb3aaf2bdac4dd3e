/*
 * Checks the home list against the shipped resources and assets. It expects two folders that each
 * hold the first page image. A tap on the second row must open HouseViewActivity with that folder
 * and its colour.
 */
package com.weltalin.modern_house_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsShippedHousesAndTapOpensTheHouse() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.house_list);
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String folder = (String) list.getAdapter().getItem(i);
            // The folder name is the failure message, so a missing image names its folder.
            assertTrue(folder, Arrays.asList(activity.getAssets().list(folder)).contains("zeyhel5iy1.jpg"));
        }

        // Position 1 is the second row, so the folder and the colour come from index 1 of the
        // resource arrays.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("house2", next.getStringExtra("c8esjhtanx"));
        assertEquals(0xFFE3F2FD, next.getIntExtra("Jwg0xou2aic90e", 0));
    }
}
