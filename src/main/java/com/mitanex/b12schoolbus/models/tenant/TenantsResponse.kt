/*
 * Holds a parsed JSON envelope: the tenant list under result, a success flag and error text.
 */
package com.mitanex.b12schoolbus.models.tenant

import com.google.gson.annotations.SerializedName

data class TenantsResponse(
    @SerializedName("result") val result: List<Tenant>,
    @SerializedName("success") val success: Boolean,
    @SerializedName("error") val error: String
)
