/*
 * JSON body pairing a user id and trip id with a GeoPoint, each under a Gson key equal to its
 * property name.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class CaptureAddressRequest(
    @SerializedName("userId") val userId: Int,
    @SerializedName("tripId") val tripId: Int,
    @SerializedName("geoPoint") val geoPoint: GeoPoint
)
