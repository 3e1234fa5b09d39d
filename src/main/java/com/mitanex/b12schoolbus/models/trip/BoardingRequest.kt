/*
 * JSON body written through Gson that carries a checked flag, a GeoPoint and the ids of the trip
 * instance and user, each under a key equal to its property name.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class BoardingRequest(
    @SerializedName("checked") val checked: Boolean,
    @SerializedName("geoPoint") val geoPoint: GeoPoint,
    @SerializedName("tripInstanceId") val tripInstanceId: Int,
    @SerializedName("userId") val userId: Int
)
