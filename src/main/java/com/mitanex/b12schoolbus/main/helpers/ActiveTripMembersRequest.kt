/*
 * Loads the active members of one trip instance on an IO coroutine and reports the outcome through
 * the callback on the main thread. The object is itself a function of a token string, so callers
 * run it by invoking it with a token. ActiveTripMembersResultHandler interprets the response.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.RetrofitBuilder
import com.mitanex.b12schoolbus.models.trip.TripMember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ActiveTripMembersRequest(
    private val tripInstanceId: Int,
    private val tripId: Int,
    private val callback: (succeed: Boolean, result: List<TripMember>?, errorType: Api.Companion.ErrorType?) -> Unit
) : (String) -> Unit {
    override fun invoke(token: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val res = RetrofitBuilder.apiService.getActiveTripMembers(token, tripInstanceId, tripId)

                withContext(Dispatchers.Main) {
                    ActiveTripMembersResultHandler(res, callback).handle()
                }
            } catch (e: Throwable) {
                // Any throwable, including a failed network call, is reported as a connection
                // failure with a null result.
                withContext(Dispatchers.Main) { callback(false, null, Api.Companion.ErrorType.CONNECTION_FAILURE) }
            }
        }
    }
}
