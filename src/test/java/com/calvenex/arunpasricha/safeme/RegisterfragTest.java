package com.calvenex.arunpasricha.safeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterfragTest {
    private Activity form;

    private EditText field(int id) {
        return (EditText) form.findViewById(id);
    }

    /** Types the value and moves focus away, as the person does. */
    private void leave(int id, String value) throws InterruptedException {
        final EditText f = field(id);
        final int before = f.getCurrentTextColor();
        f.setText(value);
        f.getOnFocusChangeListener().onFocusChange(f, false);
        Fixtures.await(() -> f.getCurrentTextColor() != before);
    }

    @Test
    public void serverChecksThenRegisterHandsTheBeanOn() throws Exception {
        Fixtures.onServer(Fixtures.user("taken@b.com", 1));
        form = Robolectric.buildActivity(NewRegisteration.class).setup().get();
        TextView register = (TextView) form.findViewById(R.id.btnregister);
        leave(R.id.useremail, "taken@b.com");
        assertEquals(Color.RED, field(R.id.useremail).getCurrentTextColor());
        assertFalse(register.isEnabled());
        leave(R.id.usermob, "9000000000");
        assertFalse(register.isEnabled());
        leave(R.id.usermob, "9555555555");
        assertEquals(Color.GREEN, field(R.id.usermob).getCurrentTextColor());
        assertFalse(register.isEnabled());
        leave(R.id.useremail, "new@b.com");
        assertTrue(register.isEnabled());

        form.findViewById(R.id.userdob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2000, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05-03-2000", ((TextView) form.findViewById(R.id.userdob)).getText().toString());
        form.findViewById(R.id.radiofemale).performClick();
        field(R.id.username).setText("Asha");
        field(R.id.useraddress).setText("1 Main St");
        field(R.id.userpassword).setText("pw");
        field(R.id.usercpassword).setText("px");
        register.performClick();
        assertEquals("Password not matching!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        field(R.id.usercpassword).setText("pw");
        register.performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(AddEmcContact.class.getName(), next.getComponent().getClassName());
        Registerationbean rb = (Registerationbean) next.getSerializableExtra("data");
        assertEquals("new@b.com", rb.getEmail());
        assertEquals("9555555555", rb.getMob());
        assertEquals("05-03-2000", rb.getDob());
        assertEquals("female", rb.getGender());
        assertEquals("pw", rb.getPassword());
    }

    @Test
    public void slipsGiveTheirToasts() throws Exception {
        form = Robolectric.buildActivity(NewRegisteration.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) form.findViewById(R.id.firstregcontaioner)).getChildCount());
        EditText mob = field(R.id.usermob);
        mob.setText("12345");
        mob.getOnFocusChangeListener().onFocusChange(mob, false);
        assertEquals("mob no is not valid", ShadowToast.getTextOfLatestToast());
        EditText email = field(R.id.useremail);
        email.setText("not-an-email");
        email.getOnFocusChangeListener().onFocusChange(email, false);
        assertEquals("enter valid email", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.btnregister).setEnabled(true);
        form.findViewById(R.id.btnregister).performClick();
        assertEquals("Fill the password!!!", ShadowToast.getTextOfLatestToast());
        field(R.id.userpassword).setText("pw");
        field(R.id.usercpassword).setText("pw");
        form.findViewById(R.id.btnregister).performClick();
        assertEquals("username can't be empty", ShadowToast.getTextOfLatestToast());
        field(R.id.username).setText("Asha");
        field(R.id.useraddress).setText("1 Main St");
        form.findViewById(R.id.btnregister).performClick();
        assertNull(shadowOf(form).getNextStartedActivity());
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        field(R.id.useraddress).setText("");
        form.findViewById(R.id.btnregister).performClick();
        assertEquals("Address can't be empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateModeFillsSavesSendsAndOpensHome() throws Exception {
        Fixtures.onServer(Fixtures.user("upd@b.com", 1));
        final Mydatabase db = Fixtures.store(Fixtures.user("upd@b.com", 1));
        form = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        assertEquals("Asha", field(R.id.username).getText().toString());
        assertFalse(field(R.id.useremail).isFocusable());
        field(R.id.username).setText("Meera");
        form.findViewById(R.id.btnregister).performClick();
        assertEquals("Meera", db.fetchrecord().getName());
        assertEquals(HomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        Fixtures.await(() -> db.getupdatestatus() == 1);
        assertTrue(Fixtures.account("upd@b.com", "secret").contains("\"name\":\"Meera\""));
    }
}
