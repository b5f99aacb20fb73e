package com.calvenex.arunpasricha.safeme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void withoutDatabaseLoginAndRegisterOpenTheirScreens() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.linearLayout).getVisibility());
        splash.findViewById(R.id.loginbtn).performClick();
        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("caller"));

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.newregisterbtn).performClick();
        assertEquals(NewRegisteration.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
