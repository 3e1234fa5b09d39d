/*
 * Gson body for ending a trip instance, carrying battery level, current position and any buffered
 * offline locations, which may be null.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class EndTripRequest(

    @SerializedName("batteryLevel")
    val batteryLevel: Int,

    @SerializedName("geoPoint")
    val geoPoint: GeoPoint,

    @SerializedName("offlineLocations")
    val offlineLocations: List<OfflineLocation>?,

    @SerializedName("tripInstanceId")
    val tripInstanceId: Int

)
