/*
 * Gson-mapped reply envelope whose result holds a list of TripMember values, next to the success
 * flag and error text.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class ActiveTripMembersResponse(
    @SerializedName("result") val result: List<TripMember>,
    @SerializedName("success") val success: Boolean,
    @SerializedName("error") val error: String
)
