/*
 * Turns a finished Retrofit response for active trip members into exactly one callback call, with
 * the result list on success and a backend error type otherwise.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.helpers.Api.Companion.ErrorType
import com.mitanex.b12schoolbus.models.trip.ActiveTripMembersResponse
import com.mitanex.b12schoolbus.models.trip.TripMember
import retrofit2.Response

class ActiveTripMembersResultHandler(
    private val response: Response<ActiveTripMembersResponse>,
    private val callback: (Boolean, List<TripMember>?, ErrorType?) -> Unit
) {
    fun handle() {
        if (response.isSuccessful) {
            // The list can still be null here, for example when a successful response has no body.
            callback(true, response.body()?.result, null)
        } else {
            callback(false, null, ErrorType.BACKEND_FAILURE)
        }
    }
}
