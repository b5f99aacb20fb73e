/*
 * Collects, adds, edits or deletes emergency contacts on one screen that runs in three modes,
 * chosen in onCreate from the starting intent. When a Registerationbean arrives under "data", it
 * gathers up to three contacts in a list held in memory, then hands the bean on to Addphoto under
 * "datas". When "newentry" is true, it stores a single contact through Mydatabase. Otherwise it
 * loads the stored contacts and fills the form from the one at "position", and the two buttons
 * update or delete that contact. The fields bean, newentry and pk decide at click time which path
 * each button takes.
 */
package com.calvenex.arunpasricha.safeme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class AddEmcContact extends AppCompatActivity {
    EditText name,mob;
    Spinner rel;
    Button addbtn,next;
    /**
     * Non-null only in registration mode; both click handlers test it first to choose that path.
     */
    private Registerationbean bean;
    private ArrayList<Emgcontactbean>emgcontactbeen;

    TextView total,label;
    private Mydatabase mydatabase;
    /**
     * Mobile number of the contact being edited, as read from the database; the update is also
     * keyed on it, even if the user changes the mobile field.
     */
    private String pk;
    private int position;
    /**
     * True only when the "newentry" extra was set; it makes the add button insert instead of
     * update.
     */
    boolean newentry=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_insert);
        regviews();
        // getSerializableExtra gives null when there is no "data" extra, which sends control to
        // the two database modes below.
        bean= (Registerationbean) getIntent().getSerializableExtra("data");
        if(bean !=null)
        {
            emgcontactbeen=new ArrayList<>();
        }
       else if(getIntent().getBooleanExtra("newentry",false)){
            newentry=true;
            mydatabase=new Mydatabase(this);
            addnewentry();
        }

        else {
            mydatabase=new Mydatabase(this);
            emgcontactbeen=mydatabase.fetchec();
            // -1 is the default when no position was passed; the index refers to the order of the
            // list fetchec returns.
            position=getIntent().getIntExtra("position",-1);
            pk=emgcontactbeen.get(position).getPmob();

            setdata();
        }
        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nam = name.getText().toString().trim();
                String mobs = mob.getText().toString().trim();
                String rels = rel.getSelectedItem().toString();
                // The values are trimmed first, so input made only of spaces counts as empty.
                if (!nam.equals("") && !mobs.equals(""))
                {
                    // Only the length is tested: a 9- or 11-character entry is rejected and any
                    // 10-character value passes.
                    if (mobs.length() != 10)
                    {
                        Toast.makeText(getApplicationContext(), "Enter valid mob no", Toast.LENGTH_LONG).show();
                    }

                    else {
                        if(bean != null) {
                            // The message is left null, and contacts stay in memory until next is
                            // pressed.
                            emgcontactbeen.add(new Emgcontactbean(nam, mobs, rels, null));

                            name.setText("");
                            name.setFocusableInTouchMode(true);
                            mob.setText("");
                            total.setText("Total : "+emgcontactbeen.size());
                            // Next becomes visible after the first contact, so at least one
                            // contact is needed to go on.
                            next.setVisibility(View.VISIBLE);
                            // Example: the third add makes the size 3, so the add button is hidden
                            // and the list can't grow past three entries.
                            if(emgcontactbeen.size()==3)
                            {
                                Toast.makeText(getApplicationContext(), "No more contacts", Toast.LENGTH_LONG).show();
                                addbtn.setVisibility(View.GONE);
                            }
                        }
                        else {


                            if(newentry) {
                                // A positive result from addoneen counts as success; on zero or
                                // less the screen stays open with no message.
                                if (mydatabase.addoneen(new Emgcontactbean(nam, mobs, rels, null)) > 0) {
                                    startActivity(new Intent(getApplicationContext(), UpdateContacts.class));
                                    finish();
                                }
                            }
                            else{
                                if(mydatabase.updateoneen(new Emgcontactbean(nam, mobs, rels, null),pk) > 0)
                                {
                                    startActivity(new Intent(getApplicationContext(), UpdateContacts.class));
                                    finish();
                                }
                            }



                        }
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(),"field can't be empty",Toast.LENGTH_LONG).show();
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(bean!=null)
                {
                    // The collected list travels inside the bean to Addphoto, which finishes the
                    // registration.
                    bean.setEmgcontactbean(emgcontactbeen);
                    Intent i=new Intent(getApplicationContext(),Addphoto.class);
                    i.putExtra("datas",bean);
                    startActivity(i);
                    finish();
                }
                else {
                    // The delete is keyed on pk, the stored number, not on the edited field.
                    if(mydatabase.deleteoneen(pk) > 0)
                    {
                        Toast.makeText(getApplicationContext(),"contact deleted",Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"deletion unsuccessful",Toast.LENGTH_LONG).show();
                    }
                   // UpdateContacts is reopened whether or not the delete succeeded.
                   startActivity(new Intent(getApplicationContext(),UpdateContacts.class));
                    finish();
                }
            }
        });

    }

    /**
     * Binds the views; it must run before the mode logic in onCreate, which writes to label, total
     * and the buttons.
     */
    private void regviews() {
        name=(EditText)findViewById(R.id.epname);
        next=(Button)findViewById(R.id.btnaddphoto);
        total=(TextView)findViewById(R.id.totalcontacts);
        total.setText("Total : "+0);
        label=(TextView)findViewById(R.id.addconlabel);
        mob=(EditText)findViewById(R.id.epmob);
        rel=(Spinner)findViewById(R.id.eprelation);

        addbtn=(Button)findViewById(R.id.btnaddemc);


    }
    /**
     * Fills the form for editing and relabels the add button as Update and the next button as
     * Delete.
     */
    private void setdata(){
        name.setText(emgcontactbeen.get(position).getPname());
        mob.setText(emgcontactbeen.get(position).getPmob());
        String relations[]=getResources().getStringArray(R.array.relations);
        String relation=emgcontactbeen.get(position).getRel();
        label.setText("Updated or delete ");
        total.setText("");
        // The spinner position is found by matching the stored relation text against
        // R.array.relations; if nothing matches, the spinner keeps its default item.
        for(int i=0;i<relations.length;i++)
        {
            if(relations[i].equals(relation)) {

                rel.setSelection(i);
                break;
            }
        }

        addbtn.setText("Update");
        next.setText("Delete");
        // Delete is made visible only when more than one contact is stored.
        if(emgcontactbeen.size()>1)
        next.setVisibility(View.VISIBLE);


    }
    /**
     * In new-entry mode only the heading changes; the form starts empty.
     */
    private void addnewentry(){
        label.setText("Add a Vald contact");
    }

}
