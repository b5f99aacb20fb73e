/*
 * Checks Login against the local database and against the server. Each case builds the screen,
 * types an email and password and taps login; the local case stores the user first, while the
 * server case puts the user only on the server, passes caller "login" and then waits for the
 * dialogs or started activities that background work produces.
 */
package com.calvenex.arunpasricha.safeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Login login(Intent intent, String email, String pass) {
        Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.logid)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(pass);
        login.findViewById(R.id.btnlogin).performClick();
        return login;
    }

    @Test
    public void localLoginRightWrongAndEmpty() {
        Fixtures.store(Fixtures.user("a@b.com", 1));
        // An empty email is rejected with a toast before any account is checked.
        login(new Intent(app, Login.class), "", "secret");
        assertEquals("Fill the empty fields!!!", ShadowToast.getTextOfLatestToast());

        Login wrong = login(new Intent(app, Login.class), "a@b.com", "nope");
        assertEquals("username or password is wrong !!!", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, ((EditText) wrong.findViewById(R.id.logid)).getCurrentTextColor());
        assertEquals("", ((EditText) wrong.findViewById(R.id.password)).getText().toString());
        assertEquals(false, app.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("logs", false));

        Login right = login(new Intent(app, Login.class), "a@b.com", "secret");
        assertEquals(HomeActivity.class.getName(), shadowOf(right).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("logs", false));
        // A successful local login also creates the safeme folder on external storage, the folder
        // RecorderService writes into.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "safeme").isDirectory());
        assertTrue(right.isFinishing());
    }

    @Test
    public void createAlertOpensTheAlertScreen() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.createalert).performClick();
        assertEquals(SecurityActions.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverLoginOpensAddphotoWithTheAccount() throws Exception {
        Fixtures.onServer(Fixtures.user("server@b.com", 2));
        // The local copy was already deleted by onServer, so the account exists only on the server
        // here.
        Intent intent = new Intent(app, Login.class).putExtra("caller", "login");

        final Login unknown = login(intent, "server@b.com", "wrong");
        // Waits past the progress dialog shown during the request until a different dialog
        // appears, then reads its message.
        Fixtures.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("ProgressDialog"));
        assertEquals("No such account found!!", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        final Login known = login(intent, "server@b.com", "secret");
        // A matching password starts Addphoto, not home, carrying the server's account as "datass"
        // with both of its contacts.
        Fixtures.await(() -> shadowOf(known).peekNextStartedActivity() != null);
        Intent next = shadowOf(known).getNextStartedActivity();
        assertEquals(Addphoto.class.getName(), next.getComponent().getClassName());
        Registerationbean rb = (Registerationbean) next.getSerializableExtra("datass");
        assertEquals("Asha", rb.getName());
        assertEquals(2, rb.getEmgcontactbean().size());
        assertEquals("9000000002", rb.getEmgcontactbean().get(1).getPmob());
    }
}
