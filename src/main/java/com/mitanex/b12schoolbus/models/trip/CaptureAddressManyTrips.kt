/*
 * One entry tying a trip, a user and an address together by id; CaptureAddressManyTripsRequest
 * sends a list of these under tripUserAddressUpdates.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class CaptureAddressManyTrips(
    @SerializedName("tripId") val tripId: Int,
    @SerializedName("userId") val userId: Int,
    @SerializedName("addressId") val addressId: Int
)
