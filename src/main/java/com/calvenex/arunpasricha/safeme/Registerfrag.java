/*
 * Shows a registration form that also edits the stored details when its host activity is
 * UpdateActivity. onCreateView inflates the layout and binds the views through regviews, and in
 * update mode it loads the stored record from Mydatabase and fills the form with setdata. Leaving
 * the mobile or email field runs a local length or pattern check and then a Checkemailmob server
 * request, whose reply code sets validmob or validemail and decides whether register is enabled.
 * On click the shared Registerationbean is filled field by field. A new user's bean is passed on
 * to AddEmcContact, while an existing one is written to the local database and, when online, sent
 * to the server through RegorUpdate.
 */
package com.calvenex.arunpasricha.safeme;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Registerfrag extends Fragment {
    private EditText email, name, mobile, address, aadhrno, pass, cpass;
    private TextView birth;
    private RadioGroup radioGroup;
    private RadioButton mal, fem;
    private View view;
    /**
     * genders defaults to male, so a user who never touches the radio group is still saved with a
     * gender. dobs stays empty until a date is picked or setdata copies the stored one.
     */
    private String genders = "male", dobs = "";
    Button register;
    /**
     * Results of the last server check for each field. Checkemailmob sets them and combines them
     * to decide whether register is enabled.
     */
    private boolean validemail = false, validmob = false;
    Emgcontactbean result;
    Context ctx;
    Registerationbean registerationbean;
    /**
     * True when the host is UpdateActivity. It makes the register click update the stored record
     * instead of going on to AddEmcContact, and it drops the email requirement for enabling the
     * button.
     */
    boolean homeacts = false;
    private Mydatabase mydatabase;
    ConnectivityReciver connectivityReciver;
    private SimpleDateFormat dateFormatter;
    private Calendar newCalendar;
    TextView btn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*inflating layout and registering variable*/
        view = inflater.inflate(R.layout.fragmetreg, container, false);
        ctx = this.getActivity().getApplicationContext();
        regviews();
        // Dates are shown and stored as day-month-year, so 5 March 1990 becomes 05-03-1990.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // This is read once, so the picker always opens on the day the form was created, not on a
        // date picked earlier.
        newCalendar = Calendar.getInstance();

        registerationbean = new Registerationbean();
        connectivityReciver = new ConnectivityReciver(ctx);
        /*checking if update called*/
        if (getActivity().getClass().getSimpleName().equals("UpdateActivity")) {
            getActivity().setTitle("Update Details");
            homeacts = true;
            mydatabase = new Mydatabase(ctx);
            // Without a local database the form stays empty in update mode. Register then stays
            // disabled until a mobile check returns code 0.
            if (mydatabase.checkdb()) {
                registerationbean = mydatabase.fetchrecord();
                setdata();
            }
        } else {
            homeacts = false;
        }

        cpass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed texts are compared on each change of the confirm field only. Editing the
                // first password field does not recolour it.
                String p = pass.getText().toString().trim();
                String pa = cpass.getText().toString().trim();
                if (p.equals(pa)) {
                    cpass.setTextColor(Color.GREEN);
                } else {
                    cpass.setTextColor(Color.RED);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the gender string changes here. The radio buttons are not read again when
                // register is clicked.
                switch (checkedId) {
                    case R.id.radiomale:
                        genders = "male";
                        break;
                    case R.id.radiofemale:
                        genders = "female";
                        break;
                }
            }
        });
        /*validation check on focuscchanges*/
        mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The check runs when focus leaves the field, not on each keystroke.
                if (!hasFocus) {
                    if (connectivityReciver.isConnectingToInternet()) {
                        if (getvalidationofmob(mobile)) {
                            String mobno = mobile.getText().toString().trim();
                            // The number is URL-encoded into the query. The mobile field is passed
                            // along so that the reply, handled on the UI thread, updates validmob
                            // and colours this field.
                            new Checkemailmob("https://" + getResources().getString(R.string.domain) + "/policeapp/police_mobilecheck.php?mobile=" + Uri.encode(mobno), mobile).execute();

                        }

                    } else {
                        // Offline, the field keeps its colour, the flag keeps its last value and
                        // the button is left as it is.
                        Toast.makeText(ctx, "Connect to internet for continue !!!!!", Toast.LENGTH_LONG).show();

                    }
                }
            }
        });
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (connectivityReciver.isConnectingToInternet()) {
                        if (getvalidationofemail(email)) {
                            String emailid = email.getText().toString().trim();
                            // Not reached in update mode, because setdata makes the email field
                            // unfocusable.
                            new Checkemailmob("https://" + getResources().getString(R.string.domain) + "/policeapp/police_emailcheck.php?emailid=" + Uri.encode(emailid), email).execute();

                        }
                    } else {
                        Toast.makeText(ctx, "Connect to internet for continue !!!!!", Toast.LENGTH_LONG).show();

                    }
                }
            }
        });
        /*setting up the clendar for date selection*/
        birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickdob();
            }
        });
/*on registration button clicked */
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Date, gender, mobile and email go into the bean before any check, so they are
                // set even when a later check stops the click.
                registerationbean.setDob(dobs);
                registerationbean.setGender(genders);
                registerationbean.setMob(mobile.getText().toString().trim());
                registerationbean.setEmail(email.getText().toString().trim());

                // The checks run in the order password, name, date of birth, address. The first
                // one that fails shows its own toast or picker and ends the click.
                if (passcheck()) {
                    registerationbean.setPassword(cpass.getText().toString().trim());
                    // The result is ignored because this field has no required content, and its
                    // text is stored as it is.
                    getcontentofEdittext(aadhrno);
                    if (getcontentofEdittext(name)) {
                        // When the field still shows this text the picker opens and the click
                        // stops there, so no bean leaves without a date of birth.
                        if (birth.getText().toString().equals("date of birth")) {
                            pickdob();
                            return;
                        }
                        if (getcontentofEdittext(address)) {
                            // A new user's bean travels to AddEmcContact as the data extra, and
                            // the host activity is finished so that back does not return to this
                            // form.
                            if (!homeacts) {
                                Intent intent = new Intent(getActivity().getApplicationContext(), AddEmcContact.class);
                                intent.putExtra("data", registerationbean);
                                startActivity(intent);
                                getActivity().finish();
                            } else {
                                // The server update is tried only after the local update reports
                                // at least one changed row. Offline, only the local copy changes
                                // and the confirmation toast still appears.
                                if (mydatabase.updateRecord(registerationbean) > 0) {
                                    if (connectivityReciver.isConnectingToInternet()) {
                                        new RegorUpdate(ctx).execute("https://safeme.example/policeapp/police_update.php");
                                    }
                                    Toast.makeText(ctx, "Record updated!", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(ctx, HomeActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();

                                }
                            }
                        }
                    }
                }
            }

        });

        return view;
    }

    /**
     * Opens a date picker at newCalendar's date. On confirmation the date is formatted, shown in
     * birth and kept in dobs for the next register click.
     */
    private void pickdob() {

        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar's month, so year 1990, month 2, day 5
                // formats as 05-03-1990.
                newDate.set(year, monthOfYear, dayOfMonth);
                String date = dateFormatter.format(newDate.getTime());
                birth.setText(date);
                dobs = date;
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Asks the server whether an email or mobile value is acceptable. Code 0 turns the field green
     * and enables register once both checks have passed. Any other code, or a failed request or
     * parse, turns it red.
     */
    class Checkemailmob extends AsyncTask<Void, Void, JSONObject> {
        private HttpURLConnection urlConnection;
        /**
         * code starts at 1, so a failed request, a null reply or a reply without a code field all
         * count as rejected.
         */
        private int code = 1;

        private String incomingurl;
        private EditText v;

        public Checkemailmob(String url, EditText v) {
            incomingurl = url;
            this.v = v;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject json = null;

            StringBuilder result = new StringBuilder();
            try {
                URL url = new URL(incomingurl);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                json = new JSONObject(result.toString());
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                urlConnection.disconnect();
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    code = s.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The field is compared by reference with email to choose which flag this reply
            // belongs to. Any other field is treated as the mobile field.
            if (v == email) {
                validemail = code == 0;
            } else {
                validmob = code == 0;
            }
            if (code == 0) {

                v.setTextColor(Color.GREEN);
                // The button is enabled only when the mobile and the email (locked in update
                // mode) were both accepted at their last check.
                register.setEnabled((validemail || homeacts) && validmob);
            } else {
                v.setTextColor(Color.RED);
                // In update mode a rejected value only turns the field red, and the button keeps
                // its state.
                if (!homeacts) {
                    register.setEnabled(false);

                }
            }
        }
    }

    /*validating the password and confirm password fields*/
    private boolean passcheck() {
        boolean res = false;
        String p = pass.getText().toString().trim();
        String cp = cpass.getText().toString().trim();
        // Both fields empty gives the fill message. One empty and one filled goes to the mismatch
        // branch. Values are trimmed, so " abc" and "abc" match.
        if (p.equals("") && cp.equals("")) {
            Toast.makeText(ctx, "Fill the password!!!", Toast.LENGTH_LONG).show();
        } else if (!p.equals(cp)) {
            Toast.makeText(ctx, "Password not matching!!!", Toast.LENGTH_LONG).show();
        } else {

            res = true;
        }
        return res;
    }

    /*setting values in pojo*/
    private boolean getcontentofEdittext(EditText editText) {
        boolean res = true;
        String value = editText.getText().toString();
        // Dispatches on the view id. Name and address must be non-empty and are stored only then,
        // aadhrno is stored even when empty, and any other id returns true and stores nothing.
        // Values are not trimmed, so a name of only spaces passes.
        switch (editText.getId()) {
            case R.id.username:
                if (value.equals("")) {
                    Toast.makeText(getActivity(), "username can't be empty", Toast.LENGTH_LONG).show();
                    res = false;
                } else {
                    registerationbean.setName(value);
                }
                break;

            case R.id.useraddress:
                if (value.equals("")) {
                    Toast.makeText(getActivity(), "Address can't be empty", Toast.LENGTH_LONG).show();
                    res = false;
                } else {
                    registerationbean.setAddress(value);

                }
                break;
            case R.id.useraadhr:
                registerationbean.setAadhr(value);
                break;


        }
        return res;
    }
/*validating the mobile number*/

    private boolean getvalidationofmob(EditText editText) {
        boolean res = true;
        String value = editText.getText().toString().trim();
        // Only the trimmed length is checked. Exactly 10 characters pass and 9 or 11 fail, and
        // this method does not test for digits.
        if (value.equals("")) {
            Toast.makeText(getActivity(), "field can't be empty", Toast.LENGTH_LONG).show();
            res = false;

        } else if (value.length() != 10) {
            Toast.makeText(getActivity(), "mob no is not valid", Toast.LENGTH_LONG).show();

            res = false;

        }
        return res;
    }

    /*validating email address*/
    private boolean getvalidationofemail(EditText editText) {
        boolean res = true;
        String value = editText.getText().toString().trim();
        if (value.equals("")) {
            Toast.makeText(getActivity(), "field can't be empty", Toast.LENGTH_LONG).show();
            res = false;
        } else {
            Pattern VALID_EMAIL_ADDRESS_REGEX =
                    Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

            Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(value);
            // Because the pattern is anchored with ^ and $, find here behaves like a whole-string
            // match.
            if (!matcher.find()) {
                Toast.makeText(getActivity(), "enter valid email", Toast.LENGTH_LONG).show();


                res = false;


            }
        }
        return res;
    }

    /*registering the xmls views*/
    private void regviews() {
        name = (EditText) getview(R.id.username);
        email = (EditText) getview(R.id.useremail);
        mobile = (EditText) getview(R.id.usermob);
        birth = (TextView) getview(R.id.userdob);
        address = (EditText) getview(R.id.useraddress);
        aadhrno = (EditText) getview(R.id.useraadhr);
        radioGroup = (RadioGroup) getview(R.id.textView2radio);
        register = (Button) getview(R.id.btnregister);
        mal = (RadioButton) getview(R.id.radiomale);
        fem = (RadioButton) getview(R.id.radiofemale);
        pass = (EditText) getview(R.id.userpassword);
        cpass = (EditText) getview(R.id.usercpassword);
        // Register starts disabled. Code 0 from both checks in Checkemailmob, or a call to
        // setdata, enables it.
        register.setEnabled(false);


    }

    /*setting values in editorviews*/
    private void setdata() {
        name.setText(registerationbean.getName());
        email.setText(registerationbean.getEmail());
        email.setFocusable(false);
        pass.setText(registerationbean.getPassword());
        cpass.setText(registerationbean.getPassword());
        mobile.setText(registerationbean.getMob());
        birth.setText(registerationbean.getDob());
        // dobs must mirror the stored date. Otherwise the register click would overwrite it with
        // the empty default.
        dobs = registerationbean.getDob();
        aadhrno.setText(registerationbean.getAadhr());
        address.setText(registerationbean.getAddress());
        // Any stored gender other than exactly "male" selects female.
        if (registerationbean.getGender().equals("male")) {
            mal.setChecked(true);
            genders = "male";
        } else {
            fem.setChecked(true);
            genders = "female";
        }
        register.setText("Update");
        // The button is enabled at once, so stored details can be saved without waiting for server
        // checks.
        register.setEnabled(true);

    }

    private View getview(int id) {
        // Searches inside the inflated fragment layout, so it works only after onCreateView has
        // assigned view.
        return view.findViewById(id);
    }
}
