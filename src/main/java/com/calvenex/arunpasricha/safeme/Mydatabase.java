/*
 * Stores one user's profile and emergency contacts in a local SQLite file, through an
 * SQLiteOpenHelper whose onCreate and onUpgrade do nothing. The tables userinfo and contactinfo
 * are created by accessdb, so it has to run before any other method queries them. Each method
 * fetches a handle from the helper into the shared db field and works through it. Most edits to
 * the profile, photo, location or contacts set the needupdate column to 0, while addRecord stores
 * 1, and getupdatestatus reads it back.
 */
package com.calvenex.arunpasricha.safeme;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * handles all the database operations with SQLiteOpenHelper
 * using 2 tables, one for user info and one for emergency contacts
 */
public class Mydatabase extends SQLiteOpenHelper
{
    //name of database
    static String dbname="securedb";
    //name of userinfotable
    private final static String tablename="userinfo";
    //coloumn name of tables
    private final static String enname="enname";
    /**
     * Mobile number column, also the primary key of contactinfo, so two contacts with the same
     * number cannot both be stored.
     */
    private final static String enmob="enmob";
    private final static String enrel="enrel";
    private final static String enmessage="message";
    /**
     * Longitude and latitude are kept as TEXT, exactly as passed to updateloca and addRecord.
     */
    private final static String lg="longtitude";
    private final static String lt="latitude";
    /**
     * Integer column read by checkstatus and written by setstatus.
     */
    private final static String status="laststatus";
    private final static String name="name";
    private final static String gender="gender";
    private final static String address="address";
    private final static String dob="dob";
    private final static String email="email";
    private final static String aadhr="aadhr";
    private final static String mob="mob";
    private final static String pass="password";
    private final static String photo="photo";
    private final static String uniqueid="uniqueid";
    private final static String imeino="imeino";
    private final static String deviceno1="deviceno1";
    private final static String ectablename="contactinfo";
    /**
     * Column needupdate; addRecord writes 1, and addupdatestatus writes whatever value it is
     * given.
     */
    private final static String updatestatus="needupdate";

    /**
     * Handle from the most recent method call; each method reassigns it, so its value says nothing
     * about other calls.
     */
    SQLiteDatabase db;
    Context context;
    //constructor
    public Mydatabase(Context context)
    {
        // Version 1 with no cursor factory. Because onCreate creates no tables, a fresh database
        // opened through the helper stays empty until accessdb runs.
        super(context, dbname,null,1);
        this.context = context;
    }
    /**
     * this function is used to check whether data base exist or not
     */
    public boolean checkdb()
    {
        // Checks only that the file exists, not that the tables are in it.
        File dbFile = context.getDatabasePath(dbname);
        return dbFile.exists();
    }
    /**
     * this function is used to open and create data base if not exist
     */
    public boolean accessdb()
    {
        // Opens the same file by name that the helper uses, creates both tables if they are
        // missing, and closes it again. Repeat calls change nothing because of IF NOT EXISTS.
        db=context.openOrCreateDatabase(dbname, SQLiteDatabase.CREATE_IF_NECESSARY,null);
        // The photo column has NONE affinity, so the PNG bytes are kept as a blob. Email is the
        // primary key of userinfo.
        String qry="CREATE TABLE IF NOT EXISTS "+tablename+"(" +
                name+" TEXT,"+
                photo+" NONE,"+
                gender+" TEXT,"+
                address+" TEXT,"+
                dob+" TEXT,"+
                email+" TEXT  PRIMARY KEY,"+
                aadhr+" TEXT,"+
                pass+" Text ,"+
                mob+" TEXT ,"+
                uniqueid+" TEXT,"+
                imeino+" TEXT,"+
                deviceno1+" TEXT,"+
                updatestatus+" INTEGER,"+
                lt+" TEXT,"+
                lg+" TEXT,"+
                status+" INTEGER)";
        String qry2="CREATE TABLE IF NOT EXISTS "+ectablename+"("+enname+" TEXT,"+
                enmob+" TEXT PRIMARY KEY,"+
                enrel+" TEXT,"+
                enmessage+" TEXT)";
        db.execSQL(qry);
        db.execSQL(qry2);
        db.close();
        return  (db!=null);
    }

    /**
     * tables are created in accessdb, so nothing is done here
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {

    }

    /**
     * returns the stored last status, 1 when there is no user row
     */
    public int checkstatus()
    {
        // Reads the status of the first row returned; with no user row, r stays 1, so a fresh
        // install reports 1.
        db=this.getReadableDatabase();
        int r=1;
        String qry = "SELECT "+status+" FROM " + tablename;
        Cursor cursor = db.rawQuery(qry, null);
        if (cursor.moveToFirst()) {
            r= cursor.getInt(cursor.getColumnIndex(status));

        }
        cursor.close();
        db.close();
        return r;
    }

    /**
     * checks whether the given email and password match the stored user
     */
    public boolean loginauthon(Registerationbean regist)
    {
        db=this.getReadableDatabase();
        boolean res=false;
        // Both values are bound as arguments, so quotes in them are matched literally. A match
        // needs exact, case-sensitive equality on both email and password.
        String qry="SELECT " +name+" FROM "+tablename+" WHERE "+email+"=? and "+pass+"=?";
        Cursor cursor=this.db.rawQuery(qry,new String[]{regist.getEmail(),regist.getPassword()});
        if (cursor.moveToFirst())
        {
            res=true;
        }
        cursor.close();
        db.close();
        return res;

    }

    /**
     * stores the last status of the user
     */
    public void setstatus(int u)
    {
        // The update has no where clause, so every userinfo row gets the new status.
        db=this.getReadableDatabase();
        ContentValues c=new ContentValues();
        c.put(status,u);
        db.update(tablename,c,null,null);
        db.close();

    }

    /**
     * updates the stored latitude and longtitude and clears the needupdate flag
     */
    public void updateloca(String lat,String lng)
    {

        // Again no where clause, so every row gets the location; addupdatestatus then runs after
        // close and opens its own handle.
        db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(lt,lat);
        contentValues.put(lg,lng);
        db.update(tablename,contentValues,null,null);
        db.close();
        addupdatestatus(0);
    }

    /**
     * fetches all emergency contacts
     */

    public ArrayList<Emgcontactbean> fetchec()
    {
        ArrayList<Emgcontactbean> emc=new ArrayList<>();
        db=this.getReadableDatabase();
        String qry="SELECT * FROM "+ectablename;
        Cursor cursor=db.rawQuery(qry,null);
        // moveToNext starts before the first row and visits each contact; an empty table gives an
        // empty list, never null.
        while (cursor.moveToNext())
        {
            emc.add(new Emgcontactbean(cursor.getString(cursor.getColumnIndex(enname)),cursor.getString(cursor.getColumnIndex(enmob)),cursor.getString(cursor.getColumnIndex(enrel)),cursor.getString(cursor.getColumnIndex(enmessage))));

        }
        cursor.close();
        db.close();
        return emc;
    }

    /**
     * sets the needupdate flag of the user row
     */

    public void addupdatestatus(int g)
    {
        db=this.getWritableDatabase();
        ContentValues c=new ContentValues();
        c.put(updatestatus,g);
        db.update(tablename,c,null,null);
        db.close();
    }

    /**
     * inserts the given emergency contacts and returns the row id of the last insert
     */

    public long inseten(ArrayList<Emgcontactbean> emc)
    {
        // Returns the row id of the last insert, or 0 for an empty list. It returns -1 if that
        // last insert failed, for example on a mobile number already stored, and failures before
        // the last are not reported. Three contacts whose third duplicates the first return -1.
        long u=0;
        db=this.getWritableDatabase();
        for (int i=0;i<emc.size();i++)
        {
            ContentValues c=new ContentValues();
            c.put(enname,emc.get(i).getPname());
            c.put(enmob,emc.get(i).getPmob());
            c.put(enrel,emc.get(i).getRel());
            c.put(enmessage,emc.get(i).getMessage());
            u=db.insert(ectablename,null,c);
        }
        db.close();
        return u;
    }

    /**
     * updates the emergency contact with mobile number pk
     */
    public long  updateoneen(Emgcontactbean emc,String pk)
    {
        db=this.getWritableDatabase();
        ContentValues c=new ContentValues();
        c.put(enname,emc.getPname());
        c.put(enmob,emc.getPmob());
        c.put(enrel,emc.getRel());
        c.put(enmessage,emc.getMessage());
        // Matches on the old mobile number pk, so the number itself can be changed. It returns the
        // count of rows changed, 0 when pk is not stored.
        long u=db.update(ectablename,c,enmob+"=?",new String[]{pk});
        addupdatestatus(0);
        db.close();
        return u;
    }

    /**
     * deletes the emergency contact with mobile number pk
     */
    public long deleteoneen(String pk)
    {
        db=this.getWritableDatabase();
        // Returns the number of rows deleted, 0 or 1, since enmob is the primary key.
        long u=db.delete(ectablename, enmob+"=?", new String[]{pk});
        db.close();
        addupdatestatus(0);
        return u;
    }

    /**
     * adds one emergency contact
     */
    public long addoneen(Emgcontactbean emc)
    {
        db=this.getWritableDatabase();
        ContentValues c=new ContentValues();
        c.put(enname,emc.getPname());
        c.put(enmob,emc.getPmob());
        c.put(enrel,emc.getRel());
        c.put(enmessage,emc.getMessage());
        // Returns -1 when the insert fails, such as for a mobile number already stored; the
        // needupdate flag is set to 0 either way.
        long u=db.insert(ectablename,null,c);
        addupdatestatus(0);
        db.close();
        return u;
    }

    /**
     * checks whether the number is already stored as an emergency contact
     */
    public boolean checkmobno(String mobno)
    {
        db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery("SELECT "+enname+" FROM "+ectablename+" WHERE "+enmob+"= ?",new String[]{mobno});
        // getCount runs the query, and any matching row makes the number count as taken. Callers
        // can use this to avoid the primary key failure in addoneen.
        boolean found=cursor.getCount()>0;
        cursor.close();
        return found;
    }

    /**
     * fetches all stored user details together with the emergency contacts
     */
    public Registerationbean fetchrecord()
    {
        db=this.getReadableDatabase();
        String qry="select * from "+tablename;
        Cursor cr = db.rawQuery(qry, null);
        // With no user row, an empty bean is returned rather than null.
        Registerationbean rb=new Registerationbean();
        if (cr.moveToFirst())
        {
            rb.setName(cr.getString(cr.getColumnIndex(name)));

            rb.setEmail(cr.getString(cr.getColumnIndex(email)));

            rb.setMob(cr.getString(cr.getColumnIndex(mob)));


            rb.setPhoto(getImage(cr.getBlob(cr.getColumnIndex(photo))));
            rb.setGender(cr.getString(cr.getColumnIndex(gender)));
            rb.setDob(cr.getString(cr.getColumnIndex(dob)));
            rb.setUniqueid(cr.getString(cr.getColumnIndex(uniqueid)));
            rb.setPassword(cr.getString(cr.getColumnIndex(pass)));
            rb.setAddress(cr.getString(cr.getColumnIndex(address)));
            rb.setAadhr(cr.getString(cr.getColumnIndex(aadhr)));
            rb.setName(cr.getString(cr.getColumnIndex(name)));
            rb.setLatt(cr.getString(cr.getColumnIndex(lt)));
            rb.setLongt(cr.getString(cr.getColumnIndex(lg)));
            rb.setImeino(cr.getString(cr.getColumnIndex(imeino)));
            // Contacts come from fetchec, which opens and closes its own handle.
            rb.setEmgcontactbean(fetchec());


        }
        cr.close();
        return rb;
    }

    /**
     * returns the stored profile photo
     */
    public Bitmap myphoto()
    {
        Bitmap pho=null;
        db=this.getReadableDatabase();
        Cursor csr=this.db.rawQuery("SELECT "+photo+" FROM "+tablename,null);
        if(csr.moveToFirst())
        {
            pho=getImage(csr.getBlob(csr.getColumnIndex(photo)));
        }
        csr.close();
        db.close();
        return pho;
    }

    /**
     * replaces the stored profile photo
     */
    public int photoupdate(Bitmap pho)
    {
        db=this.getWritableDatabase();
        ContentValues cv=new ContentValues();
        // The photo is stored as PNG bytes from getBytes, the same form that fetchrecord and
        // myphoto decode.
        cv.put(photo,getBytes(pho));
        int res= db.update(tablename,cv,null,null);
        addupdatestatus(0);
        db.close();
        return res;
    }

    /**
     * replaces all emergency contacts with the given ones
     */
    public long updateec(ArrayList<Emgcontactbean> emc)
    {
        db=this.getWritableDatabase();
        // All contacts are deleted first, then inseten writes the new list. An empty list leaves
        // contactinfo empty and returns 0.
        db.delete(ectablename,null,null);
        db.close();
        return inseten(emc);
    }

    /**
     * inserts a new user into userinfo table together with the emergency contacts
     */
    public long addRecord(Registerationbean rb)
    {
        db=this.getWritableDatabase();
        long res=0;
        ContentValues cv=new ContentValues();
        cv.put(name,rb.getName());
        cv.put(photo,getBytes(rb.getPhoto()));
        cv.put(gender,rb.getGender());
        cv.put(address,rb.getAddress());
        cv.put(dob,rb.getDob());
        cv.put(pass,rb.getPassword());
        cv.put(email,rb.getEmail());
        cv.put(aadhr,rb.getAadhr());
        cv.put(mob,rb.getMob());
        cv.put(uniqueid,rb.getUniqueid());
        cv.put(deviceno1,rb.getDeviceno1());
        cv.put(imeino,rb.getImeino());
        cv.put(lt,rb.getLatt());
        cv.put(lg,rb.getLongt());
        // A new user starts with needupdate 1.
        cv.put(updatestatus,1);
        // insert returns -1 on failure, such as for an email already stored; then no contacts are
        // written and 0 is returned. Otherwise the result is inseten's.
        if (db.insert(tablename,null,cv)>0)
        {
            res=inseten(rb.getEmgcontactbean());

        }

        return res;
    }

    /**
     * updates the user info of the user with the given email
     */
    public int updateRecord(Registerationbean rb)
    {
        db=this.getWritableDatabase();
        int res;
        ContentValues cv=new ContentValues();
        cv.put(name,rb.getName());
        cv.put(gender,rb.getGender());
        cv.put(address,rb.getAddress());
        cv.put(dob,rb.getDob());
        cv.put(aadhr,rb.getAadhr());
        cv.put(mob,rb.getMob());
        cv.put(pass,rb.getPassword());
        // Email is both the match and a stored value, so it cannot be changed here; photo and
        // location are left as they are.
        String where="email=?";
        String[] whereArgs= {rb.getEmail()};
        res=db.update(tablename,cv,where,whereArgs);
        // needupdate is reset only when a row with that email was actually changed.
        if (res>0)
        {
            addupdatestatus(0);
        }
        db.close();
        return res;

    }

    /**
     * used to convert a bitmap into array
     */
    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }

    /**
     * used to convert array into bitmap
     */
    public static Bitmap getImage(byte[] image) {
        // decodeByteArray returns null for bytes that are not an image.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * changes the stored password
     */
    public long updatepass(String p)
    {
        db=this.getWritableDatabase();
        ContentValues c=new ContentValues();
        c.put(pass,p);
        // Changes the password of every userinfo row and returns the number of rows changed;
        // needupdate is not touched.
        return db.update(tablename,c,null,null);
    }

    /**
     * returns the needupdate flag, 1 when there is no user row
     */
    public int getupdatestatus()
    {
        // Defaults to 1 when there is no user row, like checkstatus.
        int g=1;
        db=this.getReadableDatabase();
        String qry = "SELECT "+updatestatus+" FROM " + tablename;
        Cursor cursor = db.rawQuery(qry, null);
        if (cursor.moveToFirst()) {
            g= cursor.getInt(cursor.getColumnIndex(updatestatus));

        }
        cursor.close();
        db.close();
        return g;
    }

    /**
     * nothing is done on upgrade
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1)
    {


    }






}
