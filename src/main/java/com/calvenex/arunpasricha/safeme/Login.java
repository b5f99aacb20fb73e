/*
 * Signs a user in from an email and password typed on the screen. The login button runs
 * checklogin. That method either checks the local database through Mydatabase or, when the
 * activity was started with caller "login", sends both values to a server through the FetchAccount
 * background task. A local match marks the user as logged in in the "login" preferences and opens
 * HomeActivity. A server match builds a Registerationbean with up to three emergency contacts and
 * hands it to Addphoto. serverlogin is set once in onCreate and decides the path for every later
 * attempt.
 */
package com.calvenex.arunpasricha.safeme;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    EditText id,pass;
    private LinearLayout mainlogin;
    Button login;
    /**
     * Chosen once in onCreate from the caller extra; false means credentials are checked against
     * the local database.
     */
    private boolean serverlogin=false;
    /**
     * Holds only the typed email and password for the local check; the server path builds its own
     * bean in FetchAccount.
     */
    private Registerationbean account;
    private TextView send,alert;
    private Context context;
    private SharedPreferences sharedpreferences;
    private Mydatabase mydatabase;
    private int times =0;
    private ConnectivityReciver connectivityReciver;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Kept for the inner task and the listeners, which need an activity context to show the
        // progress dialog and the alert dialog.
        context=this;
        mydatabase=new Mydatabase(this);
        mainlogin=(LinearLayout)findViewById(R.id.mainalert);
        alert=(TextView)findViewById(R.id.createalert);
        id=(EditText)findViewById(R.id.logid);
        pass=(EditText)findViewById(R.id.password);
        login=(Button)findViewById(R.id.btnlogin);
        send=(TextView)findViewById(R.id.sendpass);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checklogin();
            }
        });
        /*
            when started with caller "login", the alert section is hidden and the account
            is fetched from the server instead of the local database
            */
        String caller=getIntent().getStringExtra("caller");
        if (caller!=null && caller.equals("login"))

        {
            mainlogin.setVisibility(View.GONE);
            serverlogin=true;
        }
        else
        {
            // Only the local path wires the alert link, since in server mode the section is hidden
            // and gets no listener. finish() after onalert removes this screen, so back does not
            // return to it.
            alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onalert();
                    finish();
                }
            });
        }
    }

        /*
            opens the security actions screen
            */
    private void onalert() {
        Intent intent=new Intent(context,SecurityActions.class);
        startActivity(intent);

    }
        /*
            checks the entered email and password, against the server when serverlogin is set,
            otherwise against the local database
            */
    private void checklogin()
    {

        // Both values are trimmed, so input made only of spaces counts as empty and reaches the
        // toast in the else branch.
        String email=id.getText().toString().trim();
        String password=pass.getText().toString().trim();
        if(!email.equals("")&&!password.equals(""))
        {
            if (serverlogin)
            {
                Log.e("push","gjhkl");
                // The email and password are percent-encoded so that characters such as & or
                // spaces cannot break the query string. The result arrives later in onPostExecute,
                // so nothing after this call waits for it.
                new FetchAccount().execute("https://safeme-server.example/policeapp/police_selectstar.php?email="+Uri.encode(email)+"&pass="+Uri.encode(password));
            }
            else
            {
                account=new Registerationbean();
                account.setEmail(email);
                account.setPassword(password);
                if(mydatabase.loginauthon(account))
                {
                    sharedpreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor =sharedpreferences.edit();
                    // The directory is created directly under external storage. The "video" key is
                    // written only when this call creates it, so an existing directory or a failed
                    // mkdir leaves any earlier value unchanged.
                    File f = new File(Environment.getExternalStorageDirectory() + "/safeme/");
                    if (!f.exists()) {
                        if (f.mkdir()) { //directory is created;
                            editor.putString("video",f.toString());
                        }
                    }
                    editor.putBoolean("logs",true);
                    // commit writes synchronously, so the logged-in flag is stored before
                    // HomeActivity starts.
                    editor.commit();
                    startActivity(new Intent(context,HomeActivity.class));
                    finish();
                }
                else
                {

                    Toast.makeText(getApplicationContext(),"username or password is wrong !!!",Toast.LENGTH_LONG).show();
                    // On a mismatch the email stays for correction, shown in red, while the
                    // password is cleared.
                    id.setTextColor(Color.RED);
                    pass.setText("");
                }
            }

        }
        else {
            Toast.makeText(getApplicationContext(),"Fill the empty fields!!!",Toast.LENGTH_LONG).show();
        }
    }
        /*
            fetches the account from the server in the background and opens Addphoto with it
            */

    class FetchAccount extends AsyncTask<String,Void,String>
{

    /**
     * Shown from onPreExecute and dismissed in onPostExecute before any result is examined.
     */
    private ProgressDialog progressDialog;
    private Registerationbean registerationbean;


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog=new ProgressDialog(context);
        progressDialog.setTitle("please wait");
        progressDialog.show();

    }

    @Override
    protected String doInBackground(String... params) {
        // Runs off the main thread and returns the whole body as one string. It returns null when
        // there is no stream, the body is empty or any IOException occurs, and onPostExecute
        // reports all of these as the server being unreachable.
        HttpURLConnection urlConnection=null;
        BufferedReader reader=null;

        try {
            URL url=new URL(params[0]);
            urlConnection=(HttpURLConnection)url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            InputStream inputStream=urlConnection.getInputStream();
            StringBuffer buffer=new StringBuffer();
            if (inputStream==null)
            {
                return  null;
            }
            reader=new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while((line=reader.readLine())!=null)
            {
                // readLine strips line breaks, so a body sent as the two lines "[" and "]" becomes
                // "[]".
                buffer.append(line);


            }
            if(buffer.length()==0)
            {
                return null;
            }
            return buffer.toString();


        }catch (IOException e)
        {
            // HttpURLConnection throws from getInputStream on an error status such as 404, so
            // those responses also end here as null.
            Log.e("PlaceholderFragment","Error ",e);
            return  null;
        }
        finally {
            // The connection is released and the reader closed on every path, including the early
            // returns above.
            if (urlConnection!=null)
            {
                urlConnection.disconnect();
            }
            if (reader!=null)
            {
                try {
                    reader.close();

                }catch (IOException e)
                {
                    Log.e("PlaceholderFragment","Error closing stream",e);

                }
            }

        }





    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.e("data","account response received");
        progressDialog.dismiss();
        if (s==null)
        {
            Toast.makeText(getApplicationContext(),"Server not reachable!!",Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // The body must be a JSON array; an object or other text throws JSONException and
            // falls to the invalid answer toast. Only the first element is used.
            JSONArray jsonArray=new JSONArray(s);
            if (jsonArray.length()==0)
            {
                AlertDialog.Builder dialog=new AlertDialog.Builder(context);
                dialog.setTitle("Error!");
                dialog.setMessage("No such account found!!");
                dialog.show();
                return;
            }

            JSONObject jsonObject=jsonArray.getJSONObject(0);
            // An empty name leaves the screen as it is with no message. A missing key here or
            // below throws JSONException, which the catch turns into a toast.
            if (!jsonObject.getString("name").equals(""))
            {
                registerationbean=new Registerationbean();
                registerationbean.setName(jsonObject.getString("name"));
                registerationbean.setGender(jsonObject.getString("gender"));
                registerationbean.setAddress(jsonObject.getString("address"));
                registerationbean.setDob(jsonObject.getString("dob"));
                registerationbean.setPassword(jsonObject.getString("password"));
                registerationbean.setEmail(jsonObject.getString("email"));
                registerationbean.setAadhr(jsonObject.getString("aadharno"));
                registerationbean.setMob(jsonObject.getString("mobile"));

                ArrayList<Emgcontactbean> contacts=new ArrayList<>();
                // Each of the three slots becomes a contact only when its name is non-empty, so
                // names "", "A", "" give a one-element list. The message field of each contact is
                // left null.
                if (!jsonObject.getString("emergencyn1").equals(""))
                {
                    contacts.add(new Emgcontactbean(jsonObject.getString("emergencyn1"),jsonObject.getString("emergencyc1"),jsonObject.getString("relation1"),null));

                }
                if (!jsonObject.getString("emergencyn2").equals(""))
                {
                    contacts.add(new Emgcontactbean(jsonObject.getString("emergencyn2"),jsonObject.getString("emergencyc2"),jsonObject.getString("relation2"),null));
                }
                if (!jsonObject.getString("emergencyn3").equals(""))
                {
                    contacts.add(new Emgcontactbean(jsonObject.getString("emergencyn3"),jsonObject.getString("emergencyc3"),jsonObject.getString("relation3"),null));
                }
                registerationbean.setEmgcontactbean(contacts);
                Intent intent=new Intent(context,Addphoto.class);
                // The bean travels as an intent extra, so its type is Serializable or Parcelable.
                // finish() keeps this login screen out of the back stack.
                intent.putExtra("datass",registerationbean);
                startActivity(intent);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"Invalid answer from server!!",Toast.LENGTH_LONG).show();

        }
    }

}

}
