/*
 * Wraps the list of trips found under the JSON key "items".
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class TripResult(

    @SerializedName("items")
    val items: List<Trip>
)
