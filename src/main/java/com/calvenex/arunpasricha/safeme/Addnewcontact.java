/*
 * Adds one emergency contact to the local database, then returns to UpdateContacts. A TextWatcher
 * on the mobile field keeps the add button disabled until the number has exactly 10 characters and
 * checkmobno returns false for it. The click handler then checks again for empty fields and for
 * length before calling addoneen.
 */
package com.calvenex.arunpasricha.safeme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class Addnewcontact extends AppCompatActivity {
    private EditText name,mob;
    private Spinner rel;
    private Button addbtn;
    private Mydatabase mydatabase;
    private Emgcontactbean emgcontactbean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnewcontact);
        mydatabase=new Mydatabase(this);
       name=(EditText)findViewById(R.id.epname);
        mob=(EditText)findViewById(R.id.epmob);
        rel=(Spinner)findViewById(R.id.eprelation);
        addbtn=(Button)findViewById(R.id.btnaddemc);
        // The button starts disabled because the watcher only fires after an edit, so an untouched
        // form can't be submitted.
        addbtn.setEnabled(false);
        mob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. Any length other than 10, or a number already stored,
                // disables the button.
                if (mob.getText().length() == 10) {

                    // The database is queried only once the length reaches 10, not for shorter
                    // input.
                    if (mydatabase.checkmobno(mob.getText().toString())) {
                        addbtn.setEnabled(false);
                        Toast.makeText(getApplicationContext(), "Mobile no already present !!", Toast.LENGTH_LONG).show();
                    } else {

                        addbtn.setEnabled(true);
                    }
                }
                else {
                    addbtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are used as typed, without trimming.
                String nam=name.getText().toString();
                String mobs=mob.getText().toString();
                String rels=rel.getSelectedItem().toString();
                if(!nam.equals("") && !mobs.equals(""))
                {

                        // The watcher already enforced this length through the button state; this
                        // repeats the check at click time.
                        if(mobs.length() != 10)
                        {
                            Toast.makeText(getApplicationContext(),"Enter valid mob no",Toast.LENGTH_LONG).show();
                        }
                        else {
                            // UpdateContacts opens and this screen closes after the insert call,
                            // whatever addoneen returns.
                            mydatabase.addoneen(new Emgcontactbean(nam,mobs,rels,null));
                            startActivity(new Intent(getApplicationContext(),UpdateContacts.class));
                            finish();
                        }
                }
                else {
                    Toast.makeText(getApplicationContext(),"field can't be empty",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
