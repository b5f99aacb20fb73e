/*
 * Serves as the hub screen: each of five buttons starts one other screen, and a spinner keeps its
 * chosen position in the private "login" preferences under "duration". The spinner is set from the
 * stored value before its listener is attached, and every later selection is written back, so the
 * screen reopens on the last choice.
 */
package com.calvenex.arunpasricha.safeme;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

/**
 * Opens the alert, contacts, recordings and update screens, and stores the recording duration.
 */
public class HomeActivity extends AppCompatActivity {
    private Button alert,contacts,recordings,update,photo;
    private Spinner duration;
    private SharedPreferences sharedpreferences;
    /**
     * Holds this activity so the anonymous listeners can build intents, since inside them "this"
     * is the listener, not the activity.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        context=this;
        sharedpreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        alert=(Button)findViewById(R.id.homealert);
        contacts=(Button)findViewById(R.id.homecontacts);
        recordings=(Button)findViewById(R.id.homerecordings);
        update=(Button)findViewById(R.id.homeupdate);
        photo=(Button)findViewById(R.id.homephoto);
        duration=(Spinner)findViewById(R.id.homeduration);
        // Falls back to position 0 when nothing was stored; by the note below, position 0 means a
        // one-minute recording and position 2 means three minutes.
        duration.setSelection(sharedpreferences.getInt("duration",0));
        alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,SecurityActions.class));
            }
        });
        contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,UpdateContacts.class));
            }
        });
        recordings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,Videoview.class));
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,UpdateActivity.class));
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,Addphoto.class);
                // The "activity" flag opens Addphoto for changing the photo of an existing
                // account, the path the update test in AddphotoTest drives, rather than for
                // finishing a registration.
                intent.putExtra("activity",true);
                startActivity(intent);
            }
        });
        /*the alert records the stored position + 1 minutes*/
        duration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position index, not the minute count; commit writes synchronously,
                // and the value is read back as the initial selection the next time this screen is
                // created.
                sharedpreferences.edit().putInt("duration",position).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
