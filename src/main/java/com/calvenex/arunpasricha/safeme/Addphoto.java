/*
 * Lets the user choose and crop a square profile picture, then either saves it over the stored
 * photo or completes a registration with it. onCreate picks the mode: the boolean extra "activity"
 * loads the current photo for updating. Otherwise a Registerationbean arrives and is given the
 * Android ID, the line number and the device ID. Tapping the preview opens the gallery picker, and
 * onActivityResult keeps the chosen URI in fileUri and starts the crop, whose bitmap becomes
 * finalimg. The register button then calls photoupdate, or finalreg when online, which stores the
 * bean and may start Mylocationservice.
 */
package com.calvenex.arunpasricha.safeme;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

public class Addphoto extends AppCompatActivity {
    Context ctx;
    private ImageView imgPreview;
    private Button btnregister,btnrecrop;
    /**
     * The two request codes let onActivityResult tell a gallery result from a crop result.
     */
    private static final int PIC_CROP = 100;
    private static final int RESULT_LOAD_IMAGE = 200;
    /**
     * URI of the picked image. performCrop reads it, so recrop reuses the last pick, and it is
     * kept across recreation through the saved instance state.
     */
    private Uri fileUri;
    Registerationbean registerationbean;
    private Mydatabase mydatabase;

    private static final String IMAGE_DIRECTORY_NAME = "profile";
    /**
     * The bitmap to be saved. In registration mode it stays null until a crop returns, and both
     * register paths do nothing while it is null.
     */
    Bitmap finalimg;
    TelephonyManager telephonyManager;
    private LocationManager locationManager;
    /**
     * updating selects the photo-update path; fromlogin adds the preference and HomeActivity steps
     * to finalreg.
     */
    boolean updating=false,fromlogin=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addphoto);
        ctx=this;
        locationManager=(LocationManager)getSystemService(LOCATION_SERVICE);

        telephonyManager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);

        mydatabase=new Mydatabase(this);
        imgPreview = (ImageView) findViewById(R.id.imgPreview);
        btnregister = (Button) findViewById(R.id.register);
        btnrecrop=(Button)findViewById(R.id.recrop);
        Intent intent=getIntent();
        // The default false means registration mode when the extra is absent.
        if(intent.getBooleanExtra("activity",false))
        {
            updating=true;
            btnregister.setText("Update");
            // Recrop stays hidden until a crop returns, since in update mode nothing has been
            // picked yet.
            btnrecrop.setVisibility(View.GONE);
            setTitle("Update Profile");
            finalimg=mydatabase.myphoto();
            if(finalimg != null)
                imgPreview.setImageBitmap(finalimg);
        }
        else {
            // "datass" marks a server login (fromlogin). That path also saves the login flags
            // and opens HomeActivity; "datas" is the extra AddEmcContact sends.
            if(intent.getSerializableExtra("datass") != null)
            {
                registerationbean= (Registerationbean) intent.getSerializableExtra("datass");
                fromlogin=true;
            }
            else
            registerationbean= (Registerationbean) intent.getSerializableExtra("datas");
            // The device identifiers are attached to the bean before it is stored, so finalreg
            // saves them with the record.
            registerationbean.setUniqueid(Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            registerationbean.setDeviceno1(telephonyManager.getLine1Number());
         registerationbean.setImeino(getUniqueID());

        }
        btnregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a photo the click does nothing in either mode.
                if(updating)
                {
                    if(finalimg != null)
                    {
                        if(mydatabase.photoupdate(finalimg) >0)
                        {
                            Toast.makeText(getApplicationContext(),"Profile Updated",Toast.LENGTH_LONG).show();
                            finish();
                        }
                        else {
                            Toast.makeText(getApplicationContext(),"Profile Updated Fails",Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else{
                    if(finalimg != null) {
                        // Registration goes ahead only when online; update mode writes locally and
                        // does no connectivity check.
                        if(new ConnectivityReciver(getApplicationContext()).isConnectingToInternet())
                        {
                            finalreg();
                        }
                        else {
                            Toast.makeText(getApplicationContext(),"Connect to internet",Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }
        });
        imgPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickphoto();
            }
        });
        btnrecrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             performCrop();
            }
        });

    }

    /**
     * Attaches the photo and inserts the record only when checkdb returns false and accessdb
     * returns true; a positive addRecord result counts as success.
     */
    private void finalreg() {
        registerationbean.setPhoto(finalimg);

        if(mydatabase.checkdb())
        {

        }
        else if(mydatabase.accessdb() ){

            if(mydatabase.addRecord(registerationbean)>0)
            {
                Toast.makeText(getApplicationContext(),"Record inserted",Toast.LENGTH_LONG).show();
                // Mylocationservice is started only if the GPS provider is enabled at this moment.
                if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    startService(new Intent(getApplicationContext(),Mylocationservice.class));

                }
                if(fromlogin){
                    SharedPreferences sharedpreferences = getSharedPreferences("login", MODE_PRIVATE);
                    SharedPreferences.Editor editor=sharedpreferences.edit();
                    // The "video" path is saved only when this call creates the folder; if the
                    // folder already exists, the preference isn't written here.
                    File direct = new File(Environment.getExternalStorageDirectory() + "/safeme/");

                    if(!direct.exists()) {
                        if(direct.mkdir()){ //directory is created;
                            editor.putString("video",direct.toString());


                        }

                    }
                    // commit writes the "login" preferences synchronously, so logs=true is stored
                    // before HomeActivity starts.
                    editor.putBoolean("logs",true);
                    editor.commit();
                   startActivity(new Intent(ctx,HomeActivity.class));
                }
                // The activity closes after every successful insert; only the login path also
                // opens HomeActivity.
                finish();



            }
            else {
                Toast.makeText(getApplicationContext(),"error in inserting",Toast.LENGTH_LONG).show();

            }
        }


    }
    private void pickphoto() {

       // Opens a picker over external-storage images, and its result comes back under
       // RESULT_LOAD_IMAGE.
       Intent i=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i,RESULT_LOAD_IMAGE);

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save file url in bundle as it will be null on scren orientation
        // changes
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // get the file url
        fileUri = savedInstanceState.getParcelable("file_uri");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The null check on data skips a pick that returned no intent.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {

            fileUri = data.getData();

            // Looks up the file's path through the DATA column of the media provider.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(fileUri,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);

                BitmapFactory.decodeFile(picturePath);
            } catch (RuntimeException e) {
                // the crop needs only fileUri, so a provider without a file path is passed over
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The crop starts whenever a URI came back, even if the path lookup failed.
            performCrop();
        }
        // The crop app returns the bitmap in the extras under "data" because return-data was
        // requested.
        if (requestCode == PIC_CROP && resultCode == RESULT_OK) {

            Bundle extras = data.getExtras();

            // get the returned data
            Bitmap thePic = extras.getParcelable("data");

            imgPreview.setImageBitmap(thePic);
            // Recrop is shown so the same picked image can be cropped again.
            btnrecrop.setVisibility(View.VISIBLE);
            finalimg=thePic;


        }
    }

private void performCrop() {
        try {
            // Implicit intent: a device with no handler throws ActivityNotFoundException, which is
            // caught below.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");

            cropIntent.setDataAndType(fileUri, "image/*");

            // set crop properties
            cropIntent.putExtra("crop", "true");

            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);

            // output size, and retrieve data on return
            cropIntent.putExtra("outputX", 256);
            cropIntent.putExtra("outputY", 256);
            // return-data makes the crop app put the bitmap in the result intent, which is what
            // onActivityResult reads, and the 256x256 size keeps that bitmap small.
            cropIntent.putExtra("return-data", true);

            // start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, PIC_CROP);
        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            // display an error message
            Toast.makeText(this, "Whoops - your device doesn't support the crop action!",
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns TelephonyManager's device ID, which onCreate stores in the bean as the IMEI number.
     */
    public String getUniqueID() {
        return telephonyManager.getDeviceId();
    }


}
