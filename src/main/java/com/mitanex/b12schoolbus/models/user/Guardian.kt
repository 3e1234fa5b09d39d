/*
 * Guardian record that maps same-named JSON keys to name, English name, numeric id and phone
 * number.
 */
package com.mitanex.b12schoolbus.models.user

import com.google.gson.annotations.SerializedName

data class Guardian(
    @SerializedName("fullName") val fullName: String,
    @SerializedName("fullNameEn") val fullNameEn: String,
    @SerializedName("id") val id: Int,
    @SerializedName("phoneNumber") val phoneNumber: String
)
