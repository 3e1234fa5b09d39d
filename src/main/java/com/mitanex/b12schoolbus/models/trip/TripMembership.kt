/*
 * Pairs one User with a list of Trip objects, read from the JSON keys "user" and "trips".
 */
package com.mitanex.b12schoolbus.models.trip

import com.mitanex.b12schoolbus.models.user.User
import com.google.gson.annotations.SerializedName

data class TripMembership (
    @SerializedName("user") val user: User,
    @SerializedName("trips") val trips: List<Trip>
)
