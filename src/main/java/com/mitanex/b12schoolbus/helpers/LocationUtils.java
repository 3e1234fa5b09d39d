/*
 * Wraps the fused location provider for one-shot and continuous location fixes, both gated on the
 * fine-location permission and delivered through the OnLocationReceived callback.
 * getLocationUpdates builds its request through getLocationRequest, which reads a JSON tracking
 * configuration from default shared preferences or falls back to fixed values. The static
 * locationCallback holds the listener of the running update request, and UnregisterLocationUpdates
 * uses it to stop updates. Calling getLocationUpdates again replaces the stored callback, so only
 * the latest one can be removed. isGpsEnabled checks the GPS provider separately.
 */
package com.mitanex.b12schoolbus.helpers;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;

import com.mitanex.b12schoolbus.R;
import com.mitanex.b12schoolbus.api.objects.DEConfiguration;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

public class LocationUtils {

    // Callback of the running update request, kept so it can be removed later
    private static LocationCallback locationCallback;

    /**
     * getCurrentLocation passes a fix here, or null when no last known location exists or the
     * lookup fails.
     */
    public interface OnLocationReceived{
        public void OnLocationReceived(Location location);
    }

    /**
     * Asks for the last cached fix rather than a new one. Without fine-location permission nothing
     * is requested and the callback is never invoked, so callers must not wait on it.
     */
    public static void  getCurrentLocation(Context context, OnLocationReceived onLocationReceived){
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            getFusedLocationProviderClient(context).getLastLocation()
                    .addOnSuccessListener(location -> {
                        // GPS location successfully received
                        if (location != null){
                            if (onLocationReceived != null)
                                onLocationReceived.OnLocationReceived(location);
                        } else {
                            if (onLocationReceived != null)
                                onLocationReceived.OnLocationReceived(null);
                        }
                    })
                    .addOnFailureListener(e -> {
                        // Location services not available
                        if (onLocationReceived != null)
                            onLocationReceived.OnLocationReceived(null);
                    });
        }
    }

    /**
     * Results reach the listener only while the stored callback stays registered. Null results and
     * batches without a last location are dropped rather than passed on as null.
     */
    public static void getLocationUpdates(Context context, OnLocationReceived onLocationReceived) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);

                    if (locationResult != null){
                        // getLastLocation is the newest fix in a batch, so earlier fixes delivered
                        // together are not forwarded.
                        Location location = locationResult.getLastLocation();
                        if (location != null){
                            if (onLocationReceived != null){
                                onLocationReceived.OnLocationReceived(location);
                            } else {
                                if (onLocationReceived != null)
                                    onLocationReceived.OnLocationReceived(null);
                            }
                        }
                    }
                }
            };
            // A null Looper makes the client deliver on the calling thread's looper, so this must
            // be called from a thread that has one, such as the main thread.
            getFusedLocationProviderClient(context).requestLocationUpdates(getLocationRequest(context), locationCallback, null);
        }
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context){
        return LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * Each call builds a fresh request. When the stored configuration JSON exists, its interval,
     * fastest interval and distance are converted with intValue and used as milliseconds,
     * milliseconds and meters.
     */
    public static LocationRequest getLocationRequest(Context context) {
        LocationRequest locationRequest = new LocationRequest();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = sharedPref.getString(context.getString(R.string.tracking_configuration), null);
        if (json != null){
            DEConfiguration configuration = gson.fromJson(json, DEConfiguration.class);
            locationRequest.setInterval(configuration.getTripUpdateInterval().intValue());
            locationRequest.setFastestInterval(configuration.getTripFastestInterval().intValue());
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setSmallestDisplacement(configuration.getTripLocationDistance().intValue());
        } else {
            // Fallback: an update every 5 s, never faster than every 1 s, and only after moving at
            // least 10 m.
            locationRequest.setInterval(5000);
            locationRequest.setFastestInterval(1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setSmallestDisplacement(10); // 10 meters
        }

        return locationRequest;
    }

    /**
     * Checks only the GPS provider, so a device locating by network alone still returns false.
     */
    public static boolean isGpsEnabled(Context context){
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Does nothing when no update request is active. Clearing the field afterwards turns a second
     * call into a no-op.
     */
    public static void UnregisterLocationUpdates(Context context){
        if (locationCallback != null) {
            getFusedLocationProviderClient(context).removeLocationUpdates(locationCallback);
            locationCallback = null;
        }
    }
}
