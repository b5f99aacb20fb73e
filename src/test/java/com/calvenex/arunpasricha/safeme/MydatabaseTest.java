package com.calvenex.arunpasricha.safeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MydatabaseTest {
    @Test
    public void statusFlagsDefaultAndChange() {
        Mydatabase db = Fixtures.store(Fixtures.user("a@b.com", 1));
        assertTrue(db.checkdb());
        assertEquals(0, db.checkstatus());
        assertEquals(1, db.getupdatestatus());
        db.setstatus(1);
        assertEquals(1, db.checkstatus());
        db.updateloca("12.5", "77.25");
        assertEquals(0, db.getupdatestatus());
        assertEquals("12.5", db.fetchrecord().getLatt());
        assertEquals("77.25", db.fetchrecord().getLongt());
    }

    @Test
    public void loginChecksEmailAndPassword() {
        Mydatabase db = Fixtures.store(Fixtures.user("a@b.com", 1));
        Registerationbean nm = new Registerationbean();
        nm.setEmail("a@b.com");
        nm.setPassword("secret");
        assertTrue(db.loginauthon(nm));
        nm.setPassword("wrong");
        assertFalse(db.loginauthon(nm));
        db.updatepass("wrong");
        assertTrue(db.loginauthon(nm));
    }

    @Test
    public void contactsAddUpdateDeleteAndReplace() {
        Mydatabase db = Fixtures.store(Fixtures.user("a@b.com", 2));
        db.addupdatestatus(1);
        assertTrue(db.addoneen(new Emgcontactbean("New", "9111111111", "Sister", null)) > 0);
        assertTrue(db.checkmobno("9111111111"));
        assertEquals(0, db.getupdatestatus());
        assertEquals(1, db.updateoneen(new Emgcontactbean("Newer", "9222222222", "Wife", null), "9111111111"));
        assertFalse(db.checkmobno("9111111111"));
        assertEquals(1, db.deleteoneen("9222222222"));
        assertEquals(2, db.fetchec().size());

        ArrayList<Emgcontactbean> only = new ArrayList<>();
        only.add(new Emgcontactbean("Solo", "9333333333", "Mother", null));
        assertTrue(db.updateec(only) > 0);
        assertEquals(1, db.fetchec().size());
        assertEquals("Solo", db.fetchec().get(0).getPname());
    }

    @Test
    public void updateRecordTouchesOnlyItsEmail() {
        Mydatabase db = Fixtures.store(Fixtures.user("a@b.com", 1));
        db.addupdatestatus(1);
        assertEquals(0, db.updateRecord(Fixtures.user("other@b.com", 1)));
        assertEquals(1, db.getupdatestatus());
        Registerationbean rb = Fixtures.user("a@b.com", 1);
        rb.setName("Meera");
        assertEquals(1, db.updateRecord(rb));
        assertEquals("Meera", db.fetchrecord().getName());
        assertEquals(0, db.getupdatestatus());
    }
}
