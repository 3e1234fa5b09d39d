package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals and hashCode include the mutable isSelected, so toggling selection
 * changes the trip's equality.
 */
data class Trip(
	// backend may send "id" or "tripId"
	@SerializedName(value = "id", alternate = ["tripId"])
	val id: Int,

	@SerializedName("amPm")
	val amPm: Int,

	@SerializedName("area")
	val area: String?,

	// backend may send "displayName" or "tripName"
	@SerializedName(value = "displayName", alternate = ["tripName"])
	val displayName: String,

	@SerializedName("numberOfMembers")
	val numberOfMembers: Int,

	@SerializedName("roundNumber")
	val roundNumber: Int,

	// UI selection state
	var isSelected: Boolean = false
)
