/*
 * Request body that batches several TripUserAddressUpdate entries into one call under the JSON key
 * tripUserAddressUpdates.
 */
package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CaptureLocationManyTripsRequest {

    /**
     * Stored as passed, not copied, so any change the caller makes to the list afterwards is what
     * gets serialized.
     */
    @SerializedName("tripUserAddressUpdates")
    @Expose
    private List<TripUserAddressUpdate> tripUserAddressUpdates = null;

    public CaptureLocationManyTripsRequest(List<TripUserAddressUpdate> tripUserAddressUpdates){
        this.tripUserAddressUpdates = tripUserAddressUpdates;
    }

    public List<TripUserAddressUpdate> getTripUserAddressUpdates() {
        return tripUserAddressUpdates;
    }

    public void setTripUserAddressUpdates(List<TripUserAddressUpdate> tripUserAddressUpdates) {
        this.tripUserAddressUpdates = tripUserAddressUpdates;
    }
}
