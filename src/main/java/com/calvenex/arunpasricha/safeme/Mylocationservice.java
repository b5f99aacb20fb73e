/*
 * Writes GPS fixes into the app database while the service lives: onCreate registers this object
 * for updates, each fix stores latitude and longitude as text through Mydatabase.updateloca, and
 * onDestroy unregisters it.
 */
package com.calvenex.arunpasricha.safeme;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Keeps the stored location current from GPS updates while it runs.
 */
public class Mylocationservice extends Service implements LocationListener {
    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Updates arrive at most every 10000 ms (10 s) and only after a move of at least 10
        // metres; the call needs location permission granted before the service is created.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // String.valueOf gives the plain double text, so a latitude of 28.5 is stored as "28.5"; a
        // new Mydatabase is opened for each fix.
        new Mydatabase(this).updateloca(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
