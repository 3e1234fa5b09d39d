/*
 * Gson-parsed start-trip reply: success flag, error text, and a result carrying the trip instance
 * id.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class StartTripResponse(
        @SerializedName("result")
        val result: StartTripResult,
        @SerializedName("success")
        val success: Boolean,
        @SerializedName("error")
        val error: String
)
