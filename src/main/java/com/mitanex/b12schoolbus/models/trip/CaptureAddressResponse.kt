/*
 * Gson-mapped reply envelope whose result is a CaptureAddressResult, next to the success flag and
 * error text.
 */
package com.mitanex.b12schoolbus.models.trip

import com.google.gson.annotations.SerializedName

data class CaptureAddressResponse(
    @SerializedName("result") val result: CaptureAddressResult,
    @SerializedName("success") val success: Boolean,
    @SerializedName("error") val error: String
)
