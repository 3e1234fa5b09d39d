/*
 * Gson body starting a trip by trip id, unlike EndTripRequest's instance id, with battery level,
 * position and onboarded student ids.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class StartTripRequest (

    @SerializedName("batteryLevel")
    val batteryLevel : Int,

    @SerializedName("geoPoint")
    val geoPoint : GeoPoint,

    @SerializedName("onboardedStudentsIds")
    val onboardedStudentsIds : List<Int>,

    @SerializedName("tripId")
    val tripId : Int
)
