/*
 * Gson position with accuracy; its JSON keys are capitalized, unlike the lowercase keys used by
 * Location.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class GeoPoint(

    @SerializedName("Accuracy")
    val accuracy: Double,

    @SerializedName("Latitude")
    val latitude: Double,

    @SerializedName("Longitude")
    val longitude: Double
)
