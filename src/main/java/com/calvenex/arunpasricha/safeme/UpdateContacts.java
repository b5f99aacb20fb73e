/*
 * Shows the stored emergency contacts as a tappable list and offers a button that opens a screen
 * for adding another. The list is rebuilt from Mydatabase in onResume, not onCreate, so rows added
 * or edited on the screens this one opens are shown on return. Tapping a row opens AddEmcContact
 * with that row's list position.
 */
package com.calvenex.arunpasricha.safeme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class UpdateContacts extends AppCompatActivity {


    private Mydatabase mydatabase;
    private Button addmore;
    /**
     * Kept so the anonymous listeners can start activities with this activity as their context.
     */
    Context context;
    private ArrayList<Emgcontactbean> arrayList;
    private ListView conts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_emc);
        context=this;
        addmore=(Button)findViewById(R.id.addmore);
        mydatabase=new Mydatabase(this);
        conts=(ListView)findViewById(R.id.myeclistview);



        addmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,Addnewcontact.class));
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();



        arrayList = mydatabase.fetchec();
        // With exactly three stored contacts the add button is turned off, so the list cannot grow
        // past three from here.
        if (arrayList.size()==3)
        {
            addmore.setEnabled(false);

        }



        String[] rows = new String[arrayList.size()];

        for(int i=0;i<arrayList.size();i++){
            // Each row reads as "name ( mobile ) relation", for example "Ravi ( 98765 ) Brother";
            // rows[i] lines up with arrayList.get(i).
            rows[i]=arrayList.get(i).getPname()+" ( "+ arrayList.get(i).getPmob()+" ) "+arrayList.get(i).getRel();
        }



        ArrayAdapter arrayAdapter= new ArrayAdapter( context, android.R.layout.simple_list_item_1, rows );
        conts.setAdapter(arrayAdapter);

        conts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i=new Intent(context,AddEmcContact.class);

                // The position matches the index in arrayList as it was fetched on the last
                // resume.
                i.putExtra("position",position);
                startActivity(i);

            }
        });


    }


}
