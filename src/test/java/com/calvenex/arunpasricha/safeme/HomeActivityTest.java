/*
 * Taps each of the five home buttons in turn and checks which screen each one starts, then changes
 * the duration spinner and checks that its position reached the login preferences.
 */
package com.calvenex.arunpasricha.safeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void opensEachScreenAndStoresTheDuration() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] buttons = {R.id.homealert, R.id.homecontacts, R.id.homerecordings, R.id.homeupdate, R.id.homephoto};
        Class<?>[] screens = {SecurityActions.class, UpdateContacts.class, Videoview.class, UpdateActivity.class, Addphoto.class};
        Intent opened = null;
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        // Only the last opened intent, the photo screen, is checked for the "activity" flag.
        assertTrue(opened.getBooleanExtra("activity", false));

        ((Spinner) home.findViewById(R.id.homeduration)).setSelection(2);
        // The selection callback is posted to the main looper, so it is idled before the stored
        // position 2 is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, home.getSharedPreferences("login", Context.MODE_PRIVATE).getInt("duration", 0));
    }
}
