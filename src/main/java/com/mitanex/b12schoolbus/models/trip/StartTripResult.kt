/*
 * Carries the trip instance id from a start-trip reply's result.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class StartTripResult(
        @SerializedName("tripInstanceId")
        val tripInstanceId: Int
)
