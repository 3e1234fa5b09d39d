/*
 * Maps a start-trip HTTP response onto the callback's success flag, trip instance id and error
 * type.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.helpers.Api.Companion.ErrorType
import com.mitanex.b12schoolbus.models.trip.StartTripResponse
import retrofit2.Response

internal fun handleStartTripResponse(
    res: Response<StartTripResponse>, callback: (Boolean, Int?, ErrorType?) -> Unit
) {

    if (res.isSuccessful) {
        // The id is null when the body or its result is absent.
        callback(true, res.body()?.result?.tripInstanceId, null)
    } else callback(false, null, ErrorType.BACKEND_FAILURE)
}
