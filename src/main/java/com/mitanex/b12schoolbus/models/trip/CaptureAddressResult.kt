/*
 * Gson model of a response holding updated trip memberships and the id of a newly captured
 * address.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class CaptureAddressResult (
    @SerializedName("tripMemberships")
    val tripMemberships: List<TripMembership>,

    @SerializedName("newAddressId")
    val newAddressId: Int
)
