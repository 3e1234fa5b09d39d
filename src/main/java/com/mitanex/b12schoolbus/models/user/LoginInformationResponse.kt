/*
 * Envelope that pairs LoginInformation under "result" with a success flag and error text.
 */
package com.mitanex.b12schoolbus.models.user

import com.google.gson.annotations.SerializedName

data class LoginInformationResponse(
    @SerializedName("result") val result: LoginInformation,
    @SerializedName("success") val success: Boolean,
    @SerializedName("error") val error: String
)
