/*
 * Decides the first screen. With a local database it shows a progress bar and, when the stored
 * status flags require it, syncs the record with the server. After about two seconds it opens
 * HomeActivity or Login, depending on the saved login flag. Without a database it shows login and
 * register buttons instead. An unsynced first registration without internet stops at a dialog and
 * never leaves this screen.
 */
package com.calvenex.arunpasricha.safeme;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class SplashActivity extends AppCompatActivity {

    private SharedPreferences sharedpreferences;
    private LinearLayout buttons;
    private ProgressBar progressBar;
    private Button btnlogin, btnregister;
    private ConnectivityReciver reciver;

    @Override
    /*on create method*/
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);/*registering views*/
        buttons = (LinearLayout) findViewById(R.id.linearLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        sharedpreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        reciver = new ConnectivityReciver(this);
        final Mydatabase mydatabase = new Mydatabase(this);/*creating instance*/
        if (mydatabase.checkdb()) {/*if database exist*/
            /*settingPROGressbar visblie*/
            buttons.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            /*registering on server*/
            if (mydatabase.checkstatus() == 0) {
                if (!reciver.isConnectingToInternet()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle("No internet!!");
                    alertDialogBuilder.setMessage("please connect to internet.").setCancelable(true);
                    alertDialogBuilder.show();
                    return;
                }
                new RegorUpdate(this).execute("https://safeme.example/policeapp/police_insert.php");
                startService(new Intent(getApplicationContext(), Mylocationservice.class));

            } else if (mydatabase.getupdatestatus() == 0) {/*updating on server*/
                if (reciver.isConnectingToInternet()) {
                    new RegorUpdate(this).execute("https://safeme.example/policeapp/police_update.php");

                }
            }
            /*finishing the activity*/
            Thread thread = new Thread() {
                @Override
                public void run() {
                    int i = 0;
                    try {
                        // 200 steps of 10 ms give a delay of about two seconds before moving on.
                        while (i < 200) {/*setting progress bar and lopping on it*/
                            progressBar.setProgress(i);
                            sleep(10);
                            i++;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {/*intents*/
                        if (mydatabase.checkdb()) {/*if login is true goto homeactivity*/
                            Intent intent;
                            // The "logs" flag in the login preferences chooses HomeActivity or
                            // Login, and a missing key means Login.
                            if (sharedpreferences.getBoolean("logs", false)) {
                                intent = new Intent(getApplicationContext(), HomeActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(), Login.class);
                            }
                            startActivity(intent);
                            finish();
                        }
                    }
                }

            };
            thread.start();/*starting the thread*/
        }
        else {/*else goto registration activty*/
            btnlogin = (Button) findViewById(R.id.loginbtn);
            btnregister = (Button) findViewById(R.id.newregisterbtn);
            btnlogin.setOnClickListener(new View.OnClickListener() {/*login dtn click*/
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), Login.class);
                    // Passes "login" as the caller extra, which the timed path to Login does not
                    // set.
                    intent.putExtra("caller", "login");
                    startActivity(intent);/*start activity login*/
                    finish();

                }
            });
            btnregister.setOnClickListener(new View.OnClickListener() {/*register button*/
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApplicationContext(), NewRegisteration.class));/*start registeration activity*/
                    finish();

                }
            });
        }
    }
}
