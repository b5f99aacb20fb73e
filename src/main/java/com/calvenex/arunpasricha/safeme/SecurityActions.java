/*
 * Runs the emergency alert screen. The alert button must be pressed four times, and the fourth
 * press starts a recording service for a user-set number of minutes and, when contacts were
 * loaded, texts each stored emergency contact the user's name and stored coordinates. The user
 * record and its contacts come from Mydatabase in onCreate. alertfired links the click to onPause,
 * which then calls the first contact if call permission is granted and closes the screen.
 */
package com.calvenex.arunpasricha.safeme;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.gsm.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class SecurityActions extends AppCompatActivity {
    private Button alert;
    private TextView status;
    private Vibrator vibrator;
    private int times = 0;
    private int dur;
    ArrayList<Emgcontactbean> arrayList;
    Registerationbean registerationbean;
    Mydatabase mydatabase;
    private SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerting);
        sharedpreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        // The stored duration is offset by one, so a saved 0 or a missing value records for one
        // minute and a saved 4 records for five.
        dur = sharedpreferences.getInt("duration", 0) + 1;
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);/*creating instances*/
        alert = (Button) findViewById(R.id.btnalert);
        status = (TextView) findViewById(R.id.status);
        mydatabase = new Mydatabase(this);
        if (mydatabase.checkdb()) {
            registerationbean = mydatabase.fetchrecord();
            if (registerationbean != null) {
                arrayList = registerationbean.getEmgcontactbean();
            }
        }
        alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // times counts earlier presses. Presses one to three raise it to 1, 2 and 3, and
                // the fourth press finds it above 2 and fires the alert.
                if (times > 2) {
                    vibrator.vibrate(300);
                    alert.setText("alerting....");
                    alert.setTextColor(Color.RED);
                    alert.setEnabled(false);
                    alertfired = true;
                    startrecording();
                    if (arrayList != null) {
                        new SmsClass().execute();
                    }
                } else {
                    vibrator.vibrate(100);
                    times++;
                    // Shows the presses left. After the first press times is 1, so the text reads
                    // "click 3more times".
                    alert.setText("click " + (4 - times) + "more times");

                }
            }
        });
    }

    void startrecording() {
        final Intent intent = new Intent(getApplicationContext(), RecorderService.class);
        startService(intent);
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Counts dur*60 one-second sleeps on a background thread and then stops the
                // service. An interrupted sleep only cuts that second short, and the count goes
                // on.
                for (int i = 0; i < dur * 60; i++) {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                stopService(intent);
            }
        };
        thread.start();
        status.append("Recording started at...\n");

    }

    /**
     * Set only once the alert has fired, and read in onPause.
     */
    private boolean alertfired = false;

    @Override
    protected void onPause() {
        super.onPause();
        // After the alert, leaving the screen, for example when the display turns off, places a
        // call to the first contact and finishes the activity. This happens only when call
        // permission is granted.
        if (alertfired) {
            if (arrayList != null) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + arrayList.get(0).getPmob()));
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                    finish();
                }
            }
        }


    }


    class SmsClass extends AsyncTask<Void, Void, String> {
        /**
         * Sized from arrayList when the task is constructed, so the contacts must already be
         * loaded before execute.
         */
        String[] numbers = new String[arrayList.size()];
        String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            for (int i = 0; i < arrayList.size(); i++) {
                Emgcontactbean emgcontactbean = arrayList.get(i);
                // The same message is rebuilt for every contact. It carries the user's name and
                // the coordinates stored in the user record.
                message = " I am " + registerationbean.getName() + "  ,i want your help and my location is http://maps.google.com/maps?q=" + registerationbean.getLatt() + "," + registerationbean.getLongt();
                numbers[i] = emgcontactbean.getPmob();

            }

        }

        @Override
        protected String doInBackground(Void... params) {
            // Sends one text per number off the UI thread, with no sent or delivery callbacks.
            for (String number : numbers) {
                SmsManager sms = SmsManager.getDefault();
                sms.sendTextMessage(number, null, message, null, null);
            }
            return "Message sent....\nCalling a number started after display off... ";
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            status.append(res);
        }
    }
}
