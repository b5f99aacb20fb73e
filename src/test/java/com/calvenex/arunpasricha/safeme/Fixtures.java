/*
 * Builds a fixed test user with a chosen number of contacts and puts it either in the local
 * database or, by posting it through RegorUpdate and then deleting the local database, only on the
 * server side. Background work is awaited by polling a condition while idling the main looper,
 * where AsyncTask results are delivered.
 */
package com.calvenex.arunpasricha.safeme;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** A stored user as registration leaves it, and waiting for the app's background work. */
class Fixtures {
    static Registerationbean user(String email, int contacts) {
        Registerationbean rb = new Registerationbean();
        rb.setName("Asha");
        rb.setGender("female");
        rb.setAddress("1 Main St");
        rb.setDob("05-03-2000");
        rb.setPassword("secret");
        rb.setEmail(email);
        rb.setAadhr("1234");
        rb.setMob("9000000000");
        rb.setPhoto(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ArrayList<Emgcontactbean> ec = new ArrayList<>();
        for (int i = 1; i <= contacts; i++) {
            // Contact i is named "Contact" plus i and gets "900000000" plus i, so contact 2 has
            // 9000000002; from ten contacts on the numbers would pass ten digits.
            ec.add(new Emgcontactbean("Contact" + i, "900000000" + i, "Friend", null));
        }
        rb.setEmgcontactbean(ec);
        return rb;
    }

    static Mydatabase store(Registerationbean rb) {
        Mydatabase db = new Mydatabase(RuntimeEnvironment.getApplication());
        db.accessdb();
        db.addRecord(rb);
        return db;
    }

    /** What the police stand-in holds for this account, as police_selectstar.php answers. */
    static String account(String email, String pass) throws Exception {
        policeapp.PoliceServer.start();
        try (InputStream in = new URL("https://safeme-server.example/policeapp/police_selectstar.php?email="
                + email + "&pass=" + pass).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Sends the account to the police stand-in through the app's own RegorUpdate, then drops the local copy. */
    static void onServer(Registerationbean rb) throws Exception {
        policeapp.PoliceServer.start();
        final Mydatabase db = store(rb);
        new RegorUpdate(RuntimeEnvironment.getApplication()).execute("https://safeme.example/policeapp/police_insert.php");
        // Success shows as checkstatus 1, set by RegorUpdate's onPostExecute on the main thread,
        // so the wait has to idle the looper.
        await(() -> db.checkstatus() == 1);
        // With the local copy gone, a login must fetch the account from the server.
        RuntimeEnvironment.getApplication().deleteDatabase(Mydatabase.dbname);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Stops after 1000 rounds of 10 ms, about ten seconds, without failing; callers then fail
        // on their own asserts.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
