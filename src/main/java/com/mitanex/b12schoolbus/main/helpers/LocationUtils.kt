/*
 * Fetches the device's last known location from the fused location provider, but only when fine
 * location permission is already granted.
 */
package com.mitanex.b12schoolbus.main.helpers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.LocationServices

class LocationUtils {

    companion object {

        /**
         * Request code and permission array exposed for callers that ask for location permission.
         */
        const val LOCATION_REQUEST_CODE = 111
        val LOCATION_PERMISSION: Array<String> = arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION)

        fun getLocation(context: Context, callback: (location: Location?) -> Unit) {
            val client = LocationServices.getFusedLocationProviderClient(context)
            // Without permission the method returns and the callback is never invoked.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            // The last location can be null if no fix is cached. Only success is handled, so a
            // failed task also never invokes the callback.
            client.lastLocation.addOnSuccessListener {
                callback(it)
            }
        }
    }
}
