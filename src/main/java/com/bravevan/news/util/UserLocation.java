package com.bravevan.news.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

/**
 *
 * Get the current location via GPS or Network Provider
 *
 * use getLocation(mContext, mLocationResult) to get location
 * override gotLocation(final Location location) to get location result.
 */
public class UserLocation {

    public static final String TAG = "UserLocation";

    /**
     * A search that has no fix after this time stops, so the GPS does not run on for ever.
     */
    private static final long SEARCH_TIMEOUT_MS = 60 * 1000;

    /**
     * Created from the first context passed to getLocation and reused afterwards.
     */
    private LocationManager locationManager;
    private LocationResult locationResult;

    /**
     * These fields keep their values between calls. If the provider check throws, they stay as
     * before, which is false on first use.
     */
    boolean gpsEnabled = false;
    boolean networkEnabled = false;

    /**
     * Returns false and never calls back when neither provider is enabled. Otherwise it listens on
     * each enabled provider with no minimum time or distance, for at most SEARCH_TIMEOUT_MS, and
     * updates arrive on the calling thread's Looper.
     */
    public boolean getLocation(Context context, LocationResult result) {
        //LocationResult callback class passes the location value from UserLocation to user code.
        locationResult = result;
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        // Exceptions will be thrown if provider is not permitted.
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            Log.e(TAG, "provider " + ex);
        }

        // Don't start listeners if no provider is enabled
        if (!gpsEnabled && !networkEnabled)
            return false;

        if (gpsEnabled) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
        }
        if (networkEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                locationManager.removeUpdates(locationListenerGps);
                locationManager.removeUpdates(locationListenerNetwork);
            }
        }, SEARCH_TIMEOUT_MS);

        return true;
    }

    /**
     * The first fix from either provider is delivered, then both listeners are removed so the
     * search stops.
     */
    LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {
            locationResult.gotLocation(location);
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(locationListenerNetwork);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    LocationListener locationListenerNetwork = new LocationListener() {
        public void onLocationChanged(Location location) {
            locationResult.gotLocation(location);
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(locationListenerGps);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }
}
