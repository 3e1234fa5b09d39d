/*
 * Response describing one active trip instance: its string and integer ids, the tracking
 * configuration, its creation time, the Trip it belongs to and its members. Gson builds the nested
 * DEConfiguration, Trip and TripMember objects from the same JSON, and any of them is null when
 * its key is missing.
 */
package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetActiveTripsResult {

    /**
     * Kept as a String, separate from the Integer tripInstanceId below. EndTripRequest likewise
     * carries one id of each kind.
     */
    @SerializedName("deTripInstanceId")
    @Expose
    private String deTripInstanceId;

    @SerializedName("tripInstanceId")
    @Expose
    private Integer tripInstanceId;

    @SerializedName("configuration")
    @Expose
    private DEConfiguration configuration;

    /**
     * Raw text with no date parsing here, so comparing or formatting it is left to the caller.
     */
    @SerializedName("creationTime")
    @Expose
    private String creationTime;

    @SerializedName("trip")
    @Expose
    private Trip trip;

    /**
     * These are TripMember objects whose checked flag UnstartedTripListAdapter toggles. If this
     * list is handed to that adapter, the adapter edits these same entries in place.
     */
    @SerializedName("tripInstanceMembers")
    @Expose
    private List<TripMember> tripInstanceMembers = null;


    public String getDeTripInstanceId() {
        return deTripInstanceId;
    }

    public void setDeTripInstanceId(String deTripInstanceId) {
        this.deTripInstanceId = deTripInstanceId;
    }

    public Integer getTripInstanceId() {
        return tripInstanceId;
    }

    public void setTripInstanceId(Integer tripInstanceId) {
        this.tripInstanceId = tripInstanceId;
    }

    public DEConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(DEConfiguration configuration) {
        this.configuration = configuration;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public Trip getTrip() {
        return trip;
    }

    public void setTrip(Trip trip) {
        this.trip = trip;
    }

    public List<TripMember> getTripInstanceMembers() {
        return tripInstanceMembers;
    }

    public void setTripInstanceMembers(List<TripMember> tripInstanceMembers) {
        this.tripInstanceMembers = tripInstanceMembers;
    }

}
