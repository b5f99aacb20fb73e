/*
 * Covers the three contact screens under Robolectric: AddEmcContact gathering contacts during
 * registration and editing or deleting one stored contact, UpdateContacts listing what is stored,
 * and Addnewcontact adding one more. The type helper fills the name and number and taps the add
 * button, so validation and saving run through the screens' own click handling.
 */
package com.calvenex.arunpasricha.safeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private static void type(Activity a, String name, String mob) {
        ((EditText) a.findViewById(R.id.epname)).setText(name);
        ((EditText) a.findViewById(R.id.epmob)).setText(mob);
        a.findViewById(R.id.btnaddemc).performClick();
    }

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void registrationTakesUpToThreeContactsThenGoesToPhoto() {
        Registerationbean rb = Fixtures.user("a@b.com", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddEmcContact.class).putExtra("data", rb);
        AddEmcContact add = Robolectric.buildActivity(AddEmcContact.class, intent).setup().get();
        // An empty name is rejected first; a short number such as the five-digit 12345 is rejected
        // next, and the photo button stays hidden while no contact has been accepted.
        type(add, "", "9000000001");
        assertEquals("field can't be empty", ShadowToast.getTextOfLatestToast());
        type(add, "Ravi", "12345");
        assertEquals("Enter valid mob no", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, add.findViewById(R.id.btnaddphoto).getVisibility());
        for (int i = 1; i <= 3; i++) {
            // Numbers 9000000001 to 9000000003 have ten digits each; after the third the total
            // reads 3 and the add button is hidden, so three is the limit.
            type(add, "Ravi" + i, "900000000" + i);
        }
        assertEquals("Total : 3", ((TextView) add.findViewById(R.id.totalcontacts)).getText().toString());
        assertEquals(View.GONE, add.findViewById(R.id.btnaddemc).getVisibility());
        add.findViewById(R.id.btnaddphoto).performClick();
        Intent photo = shadowOf(add).getNextStartedActivity();
        assertEquals(Addphoto.class.getName(), photo.getComponent().getClassName());
        // The contacts travel inside the serialized bean under "datas", the key Addphoto reads for
        // a new registration.
        Registerationbean sent = (Registerationbean) photo.getSerializableExtra("datas");
        assertEquals(3, sent.getEmgcontactbean().size());
        assertEquals("9000000003", sent.getEmgcontactbean().get(2).getPmob());
    }

    @Test
    public void listEditsAndDeletesStoredContacts() {
        Mydatabase db = Fixtures.store(Fixtures.user("a@b.com", 2));
        UpdateContacts list = Robolectric.buildActivity(UpdateContacts.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.myeclistview);
        // Each row shows the name, the number in parentheses and the relation, here from the
        // fixture's first contact.
        assertEquals("Contact1 ( 9000000001 ) Friend", rows.getAdapter().getItem(0));
        assertTrue(list.findViewById(R.id.addmore).isEnabled());
        // Tapping the second row opens an edit screen with that index, 1, in the "position" extra.
        rows.performItemClick(null, 1, 1);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(1, edit.getIntExtra("position", -1));

        AddEmcContact one = Robolectric.buildActivity(AddEmcContact.class, edit).setup().get();
        assertEquals("Contact2", ((EditText) one.findViewById(R.id.epname)).getText().toString());
        // Saving the edit writes the changed contact back at index 1 and returns to the list.
        type(one, "Renamed", "9000000009");
        assertEquals(UpdateContacts.class.getName(), next(one));
        assertEquals("Renamed", db.fetchec().get(1).getPname());

        // The same intent builds a fresh edit screen, where the photo button serves as delete and
        // is shown for index 1.
        one = Robolectric.buildActivity(AddEmcContact.class, edit).setup().get();
        assertEquals(View.VISIBLE, one.findViewById(R.id.btnaddphoto).getVisibility());
        one.findViewById(R.id.btnaddphoto).performClick();
        assertEquals("contact deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.fetchec().size());
        // With one contact left, index 0 hides the delete button, so the last contact cannot be
        // removed here.
        one = Robolectric.buildActivity(AddEmcContact.class, edit.putExtra("position", 0)).setup().get();
        assertEquals(View.GONE, one.findViewById(R.id.btnaddphoto).getVisibility());
    }

    @Test
    public void addOneContactOnlyWhenNewAndTenLong() {
        Mydatabase db = Fixtures.store(Fixtures.user("a@b.com", 2));
        Addnewcontact add = Robolectric.buildActivity(Addnewcontact.class).setup().get();
        View button = add.findViewById(R.id.btnaddemc);
        ((EditText) add.findViewById(R.id.epname)).setText("Gita");
        ((EditText) add.findViewById(R.id.epmob)).setText("9000000001");
        // The duplicate check runs as the number is typed, with no tap: an already stored number
        // gives a toast and disables the button.
        assertEquals("Mobile no already present !!", ShadowToast.getTextOfLatestToast());
        assertFalse(button.isEnabled());
        ((EditText) add.findViewById(R.id.epmob)).setText("900000000");
        // Nine digits also leave the button disabled; only a new ten-digit number enables it.
        assertFalse(button.isEnabled());
        ((EditText) add.findViewById(R.id.epmob)).setText("9000000003");
        assertTrue(button.isEnabled());
        button.performClick();
        assertEquals(UpdateContacts.class.getName(), next(add));
        assertEquals(3, db.fetchec().size());
        UpdateContacts list = Robolectric.buildActivity(UpdateContacts.class).setup().get();
        // With three contacts stored, the list screen disables adding more.
        assertFalse(list.findViewById(R.id.addmore).isEnabled());
    }
}
