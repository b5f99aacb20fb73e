/*
 * Drives the Addphoto screen under Robolectric through its three entry paths: a new registration
 * passed as "datas", a server account passed as "datass", and a photo change flagged by
 * "activity". Each test picks an image through the gallery intent, answers the crop intent that
 * follows with a bitmap, taps register and then checks the database, the login preferences and the
 * next started component.
 */
package com.calvenex.arunpasricha.safeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddphotoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        // Runs before every test, so each screen is built with phone-state permission granted and
        // the GPS provider enabled.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Taps the preview, picks from the gallery and answers the crop with the given image. */
    private static void pickAndCrop(Activity photo, Bitmap cropped) {
        ContentValues inGallery = new ContentValues();
        inGallery.put(MediaStore.Images.Media.DISPLAY_NAME, "me.png");
        inGallery.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting a row into the shadow media store yields a real content Uri for the picked
        // image, which the crop request is then expected to carry as its data.
        Uri picked = photo.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inGallery);
        photo.findViewById(R.id.imgPreview).performClick();
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Each result is delivered against the intent that was started; answering the pick is what
        // makes the screen start the crop request read next.
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        // The cropped bitmap travels in the "data" extra, and its width is what the tests later
        // read back from the stored photo.
        shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    @Test
    public void registrationStoresUserContactsAndStartsLocation() {
        // The fixture has two contacts, so a stored list of size 2 shows the contacts were written
        // along with the user.
        Intent intent = new Intent(app, Addphoto.class).putExtra("datas", Fixtures.user("new@b.com", 2));
        Addphoto photo = Robolectric.buildActivity(Addphoto.class, intent).setup().get();
        pickAndCrop(photo, Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888));
        assertEquals(View.VISIBLE, photo.findViewById(R.id.recrop).getVisibility());
        photo.findViewById(R.id.register).performClick();
        assertEquals("Record inserted", ShadowToast.getTextOfLatestToast());
        Mydatabase db = new Mydatabase(app);
        assertEquals("new@b.com", db.fetchrecord().getEmail());
        assertEquals(2, db.fetchec().size());
        // Width 256 matches the crop result, not the 4x4 photo the fixture sets, so the stored
        // photo comes from the crop.
        assertEquals(256, db.myphoto().getWidth());
        assertEquals(Mylocationservice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A new registration leaves "logs" false; the server-account path is the one that sets it,
        // as the next test checks.
        assertFalse(app.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("logs", false));
        assertTrue(photo.isFinishing());
    }

    @Test
    public void serverLoginFinishSetsLogsAndOpensHome() {
        Intent intent = new Intent(app, Addphoto.class).putExtra("datass", Fixtures.user("old@b.com", 1));
        Addphoto photo = Robolectric.buildActivity(Addphoto.class, intent).setup().get();
        pickAndCrop(photo, Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888));
        photo.findViewById(R.id.register).performClick();
        // On this path register sets "logs" to true and starts HomeActivity directly.
        assertTrue(app.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("logs", false));
        assertEquals(HomeActivity.class.getName(), shadowOf(photo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updatePhotoReplacesTheStoredOne() {
        Mydatabase db = Fixtures.store(Fixtures.user("a@b.com", 1));
        Intent intent = new Intent(app, Addphoto.class).putExtra("activity", true);
        Addphoto photo = Robolectric.buildActivity(Addphoto.class, intent).setup().get();
        photo.findViewById(R.id.imgPreview).performClick();
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        // A Uri with no file behind it must still be passed unchanged to the crop request, which
        // the next assert checks before the regular pick and crop run.
        Uri noPath = Uri.parse("content://gallery.example/1");
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(noPath));
        assertEquals(noPath, shadowOf(photo).getNextStartedActivityForResult().intent.getData());
        pickAndCrop(photo, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        photo.findViewById(R.id.register).performClick();
        assertEquals("Profile Updated", ShadowToast.getTextOfLatestToast());
        assertEquals(64, db.myphoto().getWidth());
        // The stored update status reads 0 after the photo change.
        assertEquals(0, db.getupdatestatus());
    }
}
