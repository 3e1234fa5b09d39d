package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper of the start-trip reply. The result carries the trip instance ids and the tracking
 * configuration.
 */
public class StartTripResponse {

    @SerializedName("result")
    @Expose
    private GetActiveTripsResult result;

    public GetActiveTripsResult getResult() {
        return result;
    }
}
