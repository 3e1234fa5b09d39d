/*
 * Holds one rider of a trip as read from JSON by Gson: address id and geo point, guardians, trip
 * and user ids and the rider's full name. The temp-move, boarding and absence flags are var so
 * they can change after parsing.
 */
package com.mitanex.b12schoolbus.models.trip

import com.mitanex.b12schoolbus.models.user.Guardian
import com.google.gson.annotations.SerializedName

/**
 * A plain class, not a data class, so two members compare by identity rather than by field values.
 */
class TripMember(
    @SerializedName("addressId")
    val addressId: Int,

    @SerializedName("geoPoint")
    val geoPoint: GeoPoint,

    @SerializedName("guardians")
    val guardians: List<Guardian>,

    @SerializedName("hasAddress")
    val hasAddress: Boolean,

    @SerializedName("isTempMovedFromAnotherTrip")
    var isTempMovedFromAnotherTrip: Boolean,

    @SerializedName("isTempMovedToAnotherTrip")
    var isTempMovedToAnotherTrip: Boolean,

    @SerializedName("onBoardedAm")
    var onBoardedAm: Boolean,

    @SerializedName("offBoardedPm")
    var offBoardedPm: Boolean,

    @SerializedName("isAbsent")
    var isAbsent: Boolean,

    @SerializedName("tripId")
    val tripId: Int,

    @SerializedName("userFullName")
    val userFullName: String,

    @SerializedName("userId")
    val userId: Int,

    // UI selection state
    var isSelected: Boolean = false
)
