/*
 * Gson-mapped reply envelope whose result holds a list of Trip values, next to the success flag
 * and error text.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class AllTripsResponse(
    @SerializedName("result") val result: List<Trip>,
    @SerializedName("success") val success: Boolean,
    @SerializedName("error") val error: String
)
