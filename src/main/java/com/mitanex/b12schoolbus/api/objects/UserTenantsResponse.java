package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper. The tenants come from the JSON key "result" as an array.
 */
public class UserTenantsResponse {

    @SerializedName("result")
    @Expose
    private TenantsResult[] result;

    public TenantsResult[] getResult() {
        return result;
    }
}
