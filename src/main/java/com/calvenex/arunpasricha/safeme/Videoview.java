/*
 * Lists the files in the "safeme" folder on external storage and lets the user play, share or
 * delete them. getList scans the folder into two lists that share one order: File objects in files
 * and names in arrayList. It then calls setupListView, which builds a fresh LazyAdapter over files
 * and attaches the click handlers. Tapping a row plays the file in another app, and a long press
 * opens a popup to share or delete it. A delete removes the file and runs getList again, so the
 * list is rebuilt from the folder.
 */
package com.calvenex.arunpasricha.safeme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class Videoview extends AppCompatActivity {


    private LazyAdapter arrayAdapter;
    private ListView listView;
    /**
     * Replaced with a new list on every scan; the click handlers and the adapter read it by row
     * position.
     */
    ArrayList<File> files;
    /**
     * Holds the file names in the same order as files; only its size is read, to decide whether
     * the empty message shows.
     */
    ArrayList<String> arrayList;
    private Vibrator vibrator;
    Context context;
    TextView novideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);

        vibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);


        listView =(ListView)findViewById(R.id.listViewvideo);

        novideo=(TextView)findViewById(R.id.novideo);
        context=this;
        // The first scan runs once the list view, the empty message and the context are set, since
        // getList uses all three.
        getList();
    }
    /**
     * A new adapter is needed after each scan because the old one is bound to the files list that
     * getList has just replaced.
     */
    private void setupListView() {


        arrayAdapter = new LazyAdapter( context );
        listView.setAdapter( arrayAdapter );
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Intent intent=new Intent(Intent.ACTION_VIEW);
                // The position indexes files, which is also the adapter's data, so the tapped row
                // and the opened file agree.
                intent.setDataAndType( Uri.fromFile(files.get(position)),"video/*");
                startActivity(intent);
            }
        } );

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // A short 70 ms buzz confirms the long press before the popup appears.
                vibrator.vibrate(70);

                PopupMenu popup = new PopupMenu(context, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu_video, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.share:
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("video/*");
                                // The file is passed as a file Uri in EXTRA_STREAM, and the
                                // chooser lets the user pick the app that receives it.
                                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files.get(position)));
                                startActivity(Intent.createChooser(sharingIntent, "Share Video using"));
                                break;

                            case R.id.delete:
                                files.get(position).delete();
                                // Rescanning picks up the removal and rebinds the list, so row
                                // positions match the new files list.
                                getList();
                                break;




                        }

                        return true;
                    }
                });

                popup.show();

                return true;
            }
        });

    }

    /**
     * When listFiles returns null, the empty array below makes the loop add nothing, and the empty
     * message is shown.
     */
    public void getList()
    {

        File f = new File(Environment.getExternalStorageDirectory() + "/safeme/");
        File[] file = f.listFiles();
        // listFiles() returns null when the folder does not exist yet
        if (file == null) {
            file = new File[0];
        }

        files=new ArrayList<>();
        arrayList = new ArrayList<>();
        for (int i = 0; i < file.length; i++) {

            files.add(file[i]);

            arrayList.add(file[i].getName());

        }
        if (arrayList.size()==0){

            novideo.setVisibility(View.VISIBLE);
        }

        // Runs after files is filled, because the new adapter takes that list as its data.
        setupListView();

    }


    /**
     * An inner class, so it reads the activity's current files list for each row's name and size.
     */
    class LazyAdapter extends ArrayAdapter<File>{


        private TextView title;
        private ImageView share;
        private Context ctx;
        private TextView size;
        public LazyAdapter(Context context) {
            super( context, R.layout.list_view_video,files );
            ctx=context;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            // A new row view is inflated on each call, and the recycled convertView is not used.
            View convertview = inflater.inflate( R.layout.list_view_video,null,false );
            title = (TextView) convertview.findViewById( R.id.titlename );
            size = (TextView) convertview.findViewById( R.id.duration );

            share=(ImageView)convertview.findViewById( R.id.share );


            title.setText(files.get(position).getName());
            // Integer division drops the remainder: a 5000-byte file shows as "4kb", and anything
            // under 1024 bytes shows as "0kb".
            size.setText(files.get( position ).length()/1024+"kb");





            return convertview;
        }
    }
}
