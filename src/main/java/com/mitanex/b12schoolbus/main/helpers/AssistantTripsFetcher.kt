/*
 * Fetches the assistant's trips for a token on an IO coroutine and delivers the outcome to the
 * callback on the main thread. A response that arrives is handed to AssistantTripsResponseHandler,
 * while any thrown error is reported as a connection failure.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.RetrofitBuilder
import com.mitanex.b12schoolbus.models.trip.Trip
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements (String) -> Unit, so an instance can be passed around and called directly with a
 * token, like a plain function.
 */
class AssistantTripsFetcher(private val callback: (Boolean, List<Trip>?, Api.Companion.ErrorType?) -> Unit): (String) -> Unit {

    override fun invoke(token: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = RetrofitBuilder.apiService.getAssistantTrips(token)

                // Switch back to the main thread after the API call completes:
                withContext(Dispatchers.Main) {
                    AssistantTripsResponseHandler(response, callback).handle()
                }
            }
            catch (t: Throwable) {
                withContext(Dispatchers.Main) {
                    callback(false, null, Api.Companion.ErrorType.CONNECTION_FAILURE)
                }
            }
        }
    }

}
