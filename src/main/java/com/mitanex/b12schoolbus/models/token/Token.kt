package com.mitanex.b12schoolbus.models.token

import com.google.gson.annotations.SerializedName

/**
 * Body of the /connect/token reply, with the OAuth snake_case keys.
 */
data class Token(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("expires_in") val expiresIn: Int
)
