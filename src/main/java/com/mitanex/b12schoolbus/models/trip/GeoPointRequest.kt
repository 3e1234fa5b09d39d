/*
 * Gson body sending one coordinate together with its trip, instance and tenant ids.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class GeoPointRequest(
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double,
    @SerializedName("instanceId")
    val instanceId: String,
    @SerializedName("tripId")
    val tripId: String,
    @SerializedName("tenantId")
    val tenantId: String
)
