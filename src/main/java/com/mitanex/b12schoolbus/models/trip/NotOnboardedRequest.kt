/*
 * Gson body reporting that a user was not onboarded on a trip instance, with a reason id and
 * optional free text.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class NotOnboardedRequest(

    @SerializedName("userId")
    val userId: Int,

    @SerializedName("tripInstanceId")
    val tripInstanceId: Int,

    @SerializedName("reasonId")
    val reasonId: Int,

    @SerializedName("reasonFreeText")
    val reasonFreeText: String?
)
