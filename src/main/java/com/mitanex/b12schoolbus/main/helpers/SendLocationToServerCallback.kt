/*
 * Posts one location point to the tracking service and tells the callback, on the main dispatcher,
 * whether it succeeded.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.RetrofitBuilder
import com.mitanex.b12schoolbus.models.trip.GeoPointRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun sendLocationToServerBody(
    request: GeoPointRequest,
    callback: (Boolean) -> Unit
) {
    try {
        val res = RetrofitBuilder.trackingApiService.sendLocationToServer(request)

        withContext(Dispatchers.Main) {
            // A non-2xx response gives false, the same as a thrown error.
            if (res.isSuccessful) {
                callback(true)
            } else {
                callback(false)
            }
        }

    } catch (e: Throwable) {
        // Network or parsing errors also give false.
        withContext(Dispatchers.Main) { callback(false) }
    }
}
