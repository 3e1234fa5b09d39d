package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper for the "result" object of a location update.
 */
public class LocationUpdatesResponse {

    @SerializedName("result")
    @Expose
    private LocationUpdateResult result;

    public LocationUpdateResult getResult() {
        return result;
    }

    public void setResult(LocationUpdateResult result) {
        this.result = result;
    }
}
