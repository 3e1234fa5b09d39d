// Stand-in for Play services location's com.google.android.gms.location.LocationServices. The
// Play services app is not on this host; the client it gives answers from the platform
// android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
