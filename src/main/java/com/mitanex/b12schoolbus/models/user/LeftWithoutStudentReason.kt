/*
 * Describes one reason option parsed from JSON, with its text held in two language fields.
 */
package com.mitanex.b12schoolbus.models.user

import com.google.gson.annotations.SerializedName

/**
 * isSelected is the only mutable field and has no SerializedName, so Gson uses the field name; it
 * defaults to false.
 */
data class LeftWithoutStudentReason(
    @SerializedName("id") val id: Int,
    @SerializedName("textAr") val textAr: String,
    @SerializedName("text") val text: String,
    @SerializedName("isDefault") val isDefault: Boolean,
    @SerializedName("hasFreeText") val hasFreeText: Boolean,
    var isSelected: Boolean = false
)
