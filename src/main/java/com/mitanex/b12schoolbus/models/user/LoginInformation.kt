/*
 * Login settings: a temporary-trip flag, the LeftWithoutStudentReason options, the LogisticOfficer
 * entries and the trip assistant's full name.
 */
package com.mitanex.b12schoolbus.models.user

import com.google.gson.annotations.SerializedName

data class LoginInformation
(
    @SerializedName("isTemporaryTripEnabled") val isTemporaryTripEnabled: Boolean,
    @SerializedName("leftWithoutStudentReasons") val leftWithoutStudentReasons: List<LeftWithoutStudentReason>,
    @SerializedName("logisticOfficers") val logisticOfficers: List<LogisticOfficer>,
    @SerializedName("tripAssistantFullName") val tripAssistantFullName: String
)
