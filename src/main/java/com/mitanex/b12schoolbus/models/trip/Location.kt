/*
 * Gson coordinate with every field nullable, so a partial or missing reading can still be
 * represented.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class Location(
    @SerializedName("accuracy")
    val accuracy: Double?,

    @SerializedName("latitude")
    val latitude: Double?,

    @SerializedName("longitude")
    val longitude: Double?
)
