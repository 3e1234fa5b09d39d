/*
 * Gson-parsed reply listing a trip's members, with a success flag and error text.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class TripMembersResponse(
        @SerializedName("result")
        val result: List<TripMember>,
        @SerializedName("success")
        val success: Boolean,
        @SerializedName("error")
        val error: String
)
