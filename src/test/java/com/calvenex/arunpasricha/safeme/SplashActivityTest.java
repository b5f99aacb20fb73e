package com.calvenex.arunpasricha.safeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        policeapp.PoliceServer.start();
    }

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

    @Test
    public void insertsThenUpdatesOnTheServerAndForwardsByLogs() throws Exception {
        final Mydatabase db = Fixtures.store(Fixtures.user("splash@b.com", 2));
        Robolectric.buildActivity(SplashActivity.class).setup();
        Fixtures.await(() -> db.checkstatus() == 1 && shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(1, db.checkstatus());
        assertTrue(Fixtures.account("splash@b.com", "secret").contains("\"emergencyc2\":\"9000000002\""));
        assertEquals(Mylocationservice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        db.updateloca("12.5", "77.25");
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("logs", true).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Fixtures.await(() -> db.getupdatestatus() == 1 && shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(1, db.getupdatestatus());
        assertTrue(Fixtures.account("splash@b.com", "secret").contains("\"latitude\":\"12.5\""));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedUpdateLeavesTheRecordMarked() throws Exception {
        Mydatabase db = Fixtures.store(Fixtures.user("nobody@b.com", 1));
        db.addupdatestatus(0);
        assertEquals(1, (int) new RegorUpdate(app).execute("https://safeme.example/policeapp/police_update.php").get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, db.getupdatestatus());
    }

    @Test
    public void offlineFirstLaunchAsksForInternet() {
        Fixtures.store(Fixtures.user("off@b.com", 1));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("No internet!!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
