/*
 * Gson parses one tenant record from JSON into this.
 */
package com.mitanex.b12schoolbus.models.tenant

import com.google.gson.annotations.SerializedName

data class Tenant(
    @SerializedName("id") val id: String,
    @SerializedName("tenantName") val tenantName: String,
    @SerializedName("tenantLogoUrl") val tenantLogoUrl: String,
    @SerializedName("tenantLogoUrlThumbnail") val tenantLogoUrlThumbnail: String,
    @SerializedName("phoneNumber") val phoneNumber: String,
    @SerializedName("preferredIdp") val preferredIdp: String
) {
    /**
     * Overrides the data-class default so that turning a Tenant into a string shows only
     * tenantName, not every field.
     */
    override fun toString(): String {
        return tenantName
    }
}
