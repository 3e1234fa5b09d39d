/*
 * Gson-parsed temporary-move reply: success flag, error text, and a list of user-name results.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class TemporarilyMoveResponse(
    @SerializedName("result")
    val result: List<TemporarilyMoveResult>,
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("error")
    val error: String
)
