package com.mitanex.b12schoolbus.models.user

import com.google.gson.annotations.SerializedName

/**
 * The user of a TripMembership, read from the JSON keys "id" and "fullName".
 */
data class User(
    @SerializedName("id") val id: Int,
    @SerializedName("fullName") val fullName: String
)
