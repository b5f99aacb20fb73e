/*
 * Exercises the alert path under Robolectric: SecurityActions needs four taps on its button before
 * it vibrates, starts RecorderService and texts the contacts a maps link, and on pause it calls
 * the first contact. The other tests start RecorderService and Mylocationservice directly and
 * check the recorder state and the stored coordinates.
 */
package com.calvenex.arunpasricha.safeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.widget.Button;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fourthTapVibratesRecordsTextsAndCallsOnPause() throws Exception {
        Mydatabase db = Fixtures.store(Fixtures.user("a@b.com", 2));
        // Fixed coordinates, so the text can be checked to end with the maps query built from
        // them: q=12.5,77.25.
        db.updateloca("12.5", "77.25");
        ActivityController<SecurityActions> controller = Robolectric.buildActivity(SecurityActions.class).setup();
        Button alert = (Button) controller.get().findViewById(R.id.btnalert);
        // The label counts down from 3 to 1 over the first three taps, reading for example "click
        // 2more times" with no space before "more", and no service starts during those taps.
        for (int i = 3; i > 0; i--) {
            alert.performClick();
            assertEquals("click " + i + "more times", alert.getText().toString());
        }
        assertNull(shadowOf(app).getNextStartedService());
        alert.performClick();
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(RecorderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Texts are sent from background work, so the test idles the main looper until the last
        // sent message went to 9000000002, the second and last of the two contacts.
        Fixtures.await(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null
                && "9000000002".equals(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress()));
        String text = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        assertTrue(text, text.startsWith(" I am Asha") && text.endsWith("maps?q=12.5,77.25"));

        // The call made on pause needs CALL_PHONE granted first, and it goes to the first contact,
        // 9000000001.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        controller.pause();
        Intent call = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9000000001", call.getData().toString());
    }

    @Test
    public void recorderRecordsTheMicrophoneIntoSafemeUntilStopped() {
        ServiceController<RecorderService> service = Robolectric.buildService(RecorderService.class).create();
        // The recorder field is private, so reflection reads it to inspect its shadow state.
        MediaRecorder recorder = ReflectionHelpers.getField(service.get(), "recorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
        // Only the folder is compared, since the file name carries a timestamp.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "safeme").getPath(),
                new File(shadowOf(recorder).getOutputPath()).getParent());
        service.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void gpsFixIsStoredAndMarkedForUpdate() {
        Mydatabase db = Fixtures.store(Fixtures.user("a@b.com", 1));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildService(Mylocationservice.class).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.5);
        fix.setLongitude(77.125);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Location delivery runs through the main looper, so it is idled before the database is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("28.5", db.fetchrecord().getLatt());
        assertEquals("77.125", db.fetchrecord().getLongt());
        // The fix is stored while the update status stays 0.
        assertEquals(0, db.getupdatestatus());
    }
}
