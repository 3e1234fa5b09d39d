package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

// Encloser class with same root name in json
data class CaptureAddressManyTripsRequest(
    @SerializedName("tripUserAddressUpdates") val tripUserAddressUpdates: List<CaptureAddressManyTrips>
)
