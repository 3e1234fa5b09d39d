package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper. The members sit under "result", then "items".
 */
public class TripMembersResponse {

    @SerializedName("result")
    @Expose
    private TripMembersResult result;

    public TripMembersResult getResult() {
        return result;
    }
}
