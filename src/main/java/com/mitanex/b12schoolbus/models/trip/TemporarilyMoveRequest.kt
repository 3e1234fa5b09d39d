/*
 * Gson-serialized body asking to move the listed userIds from originalTripId to temporaryTripId
 * between two date-time strings, whose format is not checked here.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class TemporarilyMoveRequest(
    @SerializedName("originalTripId")
    val originalTripId: Int,
    @SerializedName("temporaryTripId")
    val temporaryTripId: Int,
    @SerializedName("fromDateTime")
    val fromDateTime: String,
    @SerializedName("toDateTime")
    val toDateTime: String,
    @SerializedName("userIds")
    val userIds: List<Int>
)
