/*
 * Read-only holder for one tenant entry that Gson fills from JSON: an id, a name, two logo URLs
 * and a phone number, each with a getter. There is no constructor or setter, so values come only
 * from deserialisation. Any key absent from the JSON leaves its field null.
 */
package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One tenant a phone number belongs to. Serializable because the list is passed to the tenant
 * picker in an Intent.
 */
public class TenantsResult implements Serializable {

    /**
     * A String, unlike the Integer ids of trips and members.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("tenantName")
    @Expose
    private String tenantName;

    @SerializedName("tenantLogoUrl")
    @Expose
    private String tenantLogoUrl;

    @SerializedName("tenantLogoUrlThumbnail")
    @Expose
    private String tenantLogoUrlThumbnail;

    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;

    public String getId() {
        return id;
    }

    public String getTenantName() {
        return tenantName;
    }

    public String getTenantLogoUrl() {
        return tenantLogoUrl;
    }

    public String getTenantLogoUrlThumbnail() {
        return tenantLogoUrlThumbnail;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
