/*
 * Gson model of a running trip, where the JSON key tripInstanceMembers fills the tripMembers list
 * alongside the trip and its instance id.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class ActiveTrip(
    @SerializedName("trip") val trip: Trip,
    @SerializedName("tripInstanceId") val tripInstanceId: Int,
    @SerializedName("tripInstanceMembers") val tripMembers: List<TripMember>
)
