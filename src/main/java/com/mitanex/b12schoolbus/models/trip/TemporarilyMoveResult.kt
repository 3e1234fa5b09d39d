/*
 * One entry of a temporary-move reply, holding only a user name.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class TemporarilyMoveResult(
    @SerializedName("userName")
    val userName: String
)
