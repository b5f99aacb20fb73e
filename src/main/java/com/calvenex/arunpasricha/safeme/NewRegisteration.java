/*
 * Hosts the registration form, placing a Registerfrag into the firstregcontaioner container when
 * the screen is first created.
 */
package com.calvenex.arunpasricha.safeme;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class NewRegisteration extends AppCompatActivity {
    FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_registeration);
        // This is the platform fragment manager, not the support one, so Registerfrag is an
        // android.app.Fragment.
        fm=getFragmentManager();
        // a re-created screen gets its form back from the saved state
        if (savedInstanceState==null) {
            FragmentTransaction fragmentTransaction=fm.beginTransaction();
            fragmentTransaction.add(R.id.firstregcontaioner, new Registerfrag());
            fragmentTransaction.commit();
        }
    }
}
