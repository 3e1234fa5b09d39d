/*
 * Gson-mapped reply envelope wrapping a single ActiveTrip in result, next to the success flag and
 * error text.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class ActiveTripResponse(
    @SerializedName("result") val result: ActiveTrip,
    @SerializedName("success") val success: Boolean,
    @SerializedName("error") val error: String
)
