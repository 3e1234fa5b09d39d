/*
 * Response holder that wraps a list of TripInfo under the JSON key result. It carries the same
 * element type that AssistantTripResult reads from items.
 */
package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetTripsResponse {

    @SerializedName("result")
    @Expose
    private List<TripInfo> result = null;

    public List<TripInfo> getResult() {
        return result;
    }

    public void setResult(List<TripInfo> result) {
        this.result = result;
    }
}
