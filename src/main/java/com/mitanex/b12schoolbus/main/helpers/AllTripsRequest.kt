/*
 * Fetches all trips for the given token on an IO coroutine and delivers the outcome to the
 * callback on the main thread.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.RetrofitBuilder
import com.mitanex.b12schoolbus.models.trip.Trip
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AllTripsRequest(
    private val callback: (
        succeed: Boolean,
        result: List<Trip>?,
        errorType: Api.Companion.ErrorType?
    ) -> Unit
) : (String) -> Unit {
    override fun invoke(token: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val res = RetrofitBuilder.apiService.getAllTrips(token)

                withContext(Dispatchers.Main) {
                    // A successful status passes the body's result list, which is null when the
                    // body or its result is missing. Any unsuccessful status becomes a backend
                    // failure with no result.
                    if (res.isSuccessful) callback(true, res.body()?.result, null)
                    else callback(false, null, Api.Companion.ErrorType.BACKEND_FAILURE)
                }
            } catch (e: Throwable) {
                withContext(Dispatchers.Main) { callback(false, null, Api.Companion.ErrorType.CONNECTION_FAILURE) }
            }
        }
    }
}
