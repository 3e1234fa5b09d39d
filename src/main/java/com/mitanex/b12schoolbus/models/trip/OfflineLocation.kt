/*
 * Gson record of a location tagged with a timestamp string and a trip instance id, every field
 * nullable.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class OfflineLocation(

    @SerializedName("location")
    val location: Location?,

    @SerializedName("timeStamp")
    val timeStamp: String?,

    @SerializedName("tripInstanceId")
    val tripInstanceId: Int?
)
