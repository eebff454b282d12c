/*
 * Connects a Google Play services client on construction. Once connected, it asks the fused
 * location provider for high-accuracy updates about every 10 seconds and no faster than every 5.
 * Fixes and errors go to the listener given to the constructor, and stopLocationUpdates removes
 * the updates and disconnects.
 */
package com.torrifen.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Starts location updates on construction and passes every fix to the listener until
 * stopLocationUpdates is called.
 */
public class LocationHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public interface OnLocationCompleteListener {
        void getLocationUpdate(Location location);

        void onError(ConnectionResult connectionResult, Status status, String error);
    }

    private final OnLocationCompleteListener mListener;
    private final GoogleApiClient mGoogleApiClient;
    private final LocationRequest mLocationRequest;

    public LocationHelper(Context context, OnLocationCompleteListener listener) {
        mListener = listener;
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
    }

    public void stopLocationUpdates() {
        // While the client is not connected, this call does nothing.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        try {
            // Updates are requested only here, after the client reports a connection. A missing
            // location permission surfaces as a SecurityException and reaches the listener as an
            // error with a null result and a null status.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } catch (SecurityException e) {
            // no location permission
            mListener.onError(null, null, e.getMessage());
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Connection failures reach the listener with the result and its error code in the
        // message; the status argument is null.
        mListener.onError(result, null, "connection failed: " + result.getErrorCode());
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are dropped, so the listener only sees non-null locations.
        if (location != null) {
            mListener.getLocationUpdate(location);
        }
    }
}
