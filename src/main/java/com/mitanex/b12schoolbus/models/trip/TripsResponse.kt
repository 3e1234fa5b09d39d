/*
 * Envelope for a trips reply that carries the TripResult wrapper, a success flag and error text.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class TripsResponse(
    @SerializedName("result") val result: TripResult,
    @SerializedName("success") val success: Boolean,
    @SerializedName("error") val error: String
)
