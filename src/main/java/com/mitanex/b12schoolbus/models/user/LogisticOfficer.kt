/*
 * Holds an officer's name and phone; the phone's JSON key is lowercase "phonenumber", unlike
 * Guardian's.
 */
package com.mitanex.b12schoolbus.models.user

import com.google.gson.annotations.SerializedName

data class LogisticOfficer (
    @SerializedName("name") val name: String,
    @SerializedName("phonenumber") val phonenumber: String
)
