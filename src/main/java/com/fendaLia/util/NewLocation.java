/*
 * Obtains the device location through the fused location provider. The constructor builds and
 * connects a GoogleApiClient; onConnected then asks for high-accuracy updates each second, and
 * onLocationChanged records every fix but passes only the first to the caller's LocationResult.
 * Updates keep arriving until disconnect is called. The newest instance is kept in a static field,
 * and getLastKnownLocation reads cached fixes from the platform LocationManager without using the
 * client.
 */
package com.fendaLia.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.fendaLia.GetLocalApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

public class NewLocation implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,  LocationListener{

    private static final String TAG = "NewLocation";
    public static LatLng lastSearchPostion = null;
    private GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    Context ctx;
    LocationResult locationResult;
    Location lastLocation = null;
    /**
     * Set after the first fix, so gotLocation fires once per instance.
     */
    boolean done = false;
    /**
     * Overwritten by each constructor call, so it points to the most recently created instance.
     */
    static NewLocation lastInstance = null;

    public NewLocation(Context ctx, LocationResult locationResult) {
        this.ctx = ctx;
        this.locationResult = locationResult;

        mGoogleApiClient = new GoogleApiClient.Builder(ctx, this, this).addApi(LocationServices.API).build();

        // Connecting is asynchronous; the location request waits for onConnected.
        connect();

        lastInstance = this;
    }

    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        MelonLog.d(TAG, "Connection failed");

    }

    @Override
    public void onConnected(Bundle connectionHint) {

        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Asks for a new fix every 1000 ms.
        mLocationRequest.setInterval(1000);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        MelonLog.d(TAG, "Connection ok");

    }

    public void connect() {
        mGoogleApiClient.connect();
    }

    public void disconnect() {
        // Stops updates to this listener before closing the client.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
    }

    public Location getLastLocation() {
        return lastLocation;
    }


    @Override
    public void onLocationChanged(Location location) {

        // Every fix is kept for getLastLocation, even after the callback has fired.
        lastLocation = location;
        // Only the first fix is reported to the result callback
        if (!done) {
            locationResult.gotLocation(location);
            done = true;
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "Connection Suspended");
    }

    public static NewLocation getLastInstance() {
        return lastInstance;
    }

    public static Location getLastKnownLocation() {

        Location net_loc=null, gps_loc=null;
        boolean gps_enabled=false;
        boolean network_enabled=false;
        LocationManager lm = (LocationManager) GetLocalApplication.get().getSystemService(Context.LOCATION_SERVICE);
        // A provider whose check throws is treated as disabled.
        try{gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch(Exception ex){}
        try{network_enabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}catch(Exception ex){}

        if(gps_enabled){gps_loc=lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);}
        if(network_enabled){net_loc=lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);}

        //if there are both values use the latest one
        if(gps_loc!=null && net_loc!=null){
            // The newer fix wins; when the times are equal the network fix is returned.
            if(gps_loc.getTime()>net_loc.getTime())
                return gps_loc;
            else
                return net_loc;
        }

        if(gps_loc!=null){
            return gps_loc;
        }
        if(net_loc!=null){
            return net_loc;
        }
        // Null when no enabled provider has a cached fix.
        return null;
    }

}
