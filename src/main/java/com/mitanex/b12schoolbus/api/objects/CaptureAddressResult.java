/*
 * Response to an address capture: the trip memberships returned by the server and the id of the
 * newly created address. Both fields are public as well as having accessors.
 */
package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CaptureAddressResult {

    /**
     * Null when the JSON has no tripMemberships key, so check it before iterating.
     */
    @SerializedName("tripMemberships")
    @Expose
    public List<TripMembership> tripMemberships = null;

    @SerializedName("newAddressId")
    @Expose
    public Integer newAddressId;

    public List<TripMembership> getTripMemberships() {
        return tripMemberships;
    }

    public void setTripMemberships(List<TripMembership> tripMemberships) {
        this.tripMemberships = tripMemberships;
    }

    public Integer getNewAddressId() {
        return newAddressId;
    }

    public void setNewAddressId(Integer newAddressId) {
        this.newAddressId = newAddressId;
    }
}
