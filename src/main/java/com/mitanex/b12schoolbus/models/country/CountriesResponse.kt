/*
 * Holds a parsed JSON envelope: the country list under result, a success flag and error text.
 */
package com.mitanex.b12schoolbus.models.country

import com.google.gson.annotations.SerializedName

data class CountriesResponse(
    @SerializedName("result") val result: List<Country>,
    @SerializedName("success") val success: Boolean,
    @SerializedName("error") val error: String
)
