/*
 * Describes one country as Gson parses it from JSON; each property reads the key named in its
 * SerializedName annotation, so renaming a Kotlin property leaves the JSON mapping unchanged.
 */
package com.mitanex.b12schoolbus.models.country

import com.google.gson.annotations.SerializedName

data class Country(
    @SerializedName("code") val code: String,
    @SerializedName("dial") val dial: String,
    @SerializedName("icon") val icon: String,
    @SerializedName("isDefault") val isDefault: Boolean,
    @SerializedName("isEmailAuthenticationEnabled") val isEmailAuthenticationEnabled: Boolean,
    @SerializedName("isSmsAuthenticationEnabled") val isSmsAuthenticationEnabled: Boolean,
    @SerializedName("name") val name: String,
    @SerializedName("nameAr") val nameAr: String,
    @SerializedName("shortName") val shortName: String,
    @SerializedName("shortNameAr") val shortNameAr: String
)
