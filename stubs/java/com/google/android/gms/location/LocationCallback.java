// Stand-in for Play services location's com.google.android.gms.location.LocationCallback: what
// the FusedLocationProviderClient stand-in calls with each fix.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
