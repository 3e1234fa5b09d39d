/*
 * Turns a trips response into one callback call. Success passes the body's result items, which may
 * be null, and any unsuccessful status reports a backend failure.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.models.trip.Trip
import com.mitanex.b12schoolbus.models.trip.TripsResponse
import retrofit2.Response

internal class AssistantTripsResponseHandler(
    private val res: Response<TripsResponse>,
    private val callback: (succeed: Boolean, result: List<Trip>?, errorType: Api.Companion.ErrorType?) -> Unit
) {
    fun handle() = if (res.isSuccessful) callback(true, res.body()?.result?.items, null)
    else callback(false, null, Api.Companion.ErrorType.BACKEND_FAILURE)
}
