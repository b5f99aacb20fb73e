/*
 * Uploads the locally stored user to a server in the background and records success in the
 * database. doInBackground reads the record, builds a URL-encoded form with ten user fields and
 * three slots of contact name, number and relation, posts it to the URL given as the first
 * parameter and returns the "code" from the JSON reply. onPostExecute then changes local state
 * only when that code is 0.
 */
package com.calvenex.arunpasricha.safeme;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Posts the stored record and its contacts to the police server's insert or update page. On code
 * 0 an insert sets laststatus to 1 and an update sets needupdate to 1.
 */
public class RegorUpdate extends AsyncTask<String, Void, Integer> {
    private Context context;
    private boolean insert;

    public RegorUpdate(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The mode comes from the URL text: any address containing "insert" is treated as an
        // insert, anything else as an update; the flag is read later in onPostExecute, which
        // AsyncTask runs after this method returns.
        insert = params[0].contains("insert");
        Registerationbean rb = new Mydatabase(context).fetchrecord();
        Uri.Builder form = new Uri.Builder()
                .appendQueryParameter("name", rb.getName())
                .appendQueryParameter("gender", rb.getGender())
                .appendQueryParameter("address", rb.getAddress())
                .appendQueryParameter("dob", rb.getDob())
                .appendQueryParameter("password", rb.getPassword())
                .appendQueryParameter("email", rb.getEmail())
                .appendQueryParameter("aadharno", rb.getAadhr())
                .appendQueryParameter("mobile", rb.getMob())
                .appendQueryParameter("latitude", rb.getLatt())
                .appendQueryParameter("longitude", rb.getLongt());
        ArrayList<Emgcontactbean> ec = rb.getEmgcontactbean();
        // Always sends exactly three slots: with two contacts the third name, number and relation
        // go as empty strings, and with a null list all three are empty; contacts past the third
        // are not sent.
        for (int i = 0; i < 3; i++) {
            boolean has = ec != null && i < ec.size();
            form.appendQueryParameter("emergencyn" + (i + 1), has ? ec.get(i).getPname() : "")
                    .appendQueryParameter("emergencyc" + (i + 1), has ? ec.get(i).getPmob() : "")
                    .appendQueryParameter("relation" + (i + 1), has ? ec.get(i).getRel() : "");
        }
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(params[0]).openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = urlConnection.getOutputStream();
            // getEncodedQuery yields the pairs already percent-encoded and joined by &, which is
            // the body format the form content type above declares.
            out.write(form.build().getEncodedQuery().getBytes("UTF-8"));
            out.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            reader.close();
            // The reply must be one JSON object with an integer "code"; any other body throws and
            // lands in the catch below.
            return new JSONObject(result.toString()).getInt("code");
        } catch (Exception e) {
            Log.e("RegorUpdate", "Error ", e);
            // Every failure, whether network, an HTTP error status (getInputStream throws on
            // those) or bad JSON, returns 1, like a non-zero server code, so nothing is marked
            // locally.
            return 1;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        super.onPostExecute(code);
        if (code == 0) {
            Mydatabase mydatabase = new Mydatabase(context);
            if (insert) {
                mydatabase.setstatus(1);
            } else {
                mydatabase.addupdatestatus(1);
            }
        }
    }
}
