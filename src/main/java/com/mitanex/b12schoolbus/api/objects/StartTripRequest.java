/*
 * Carries the start-trip payload that Gson serialises: the trip id, a battery level, a GeoPoint
 * and the ids of the members on board, all fixed at construction.
 */
package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson body of the start-trip call. The member ids go out under "onboardedStudentsIds".
 */
public class StartTripRequest {

    @SerializedName("tripId")
    @Expose
    private int tripId;

    @SerializedName("batteryLevel")
    @Expose
    private int batteryLevel;

    @SerializedName("geoPoint")
    @Expose
    private GeoPoint geoPoint;

    /**
     * The Java name differs from the JSON key, so only changing the annotation changes the wire
     * format.
     */
    @SerializedName("onboardedStudentsIds")
    @Expose
    private List<Integer> memberIds;

    /**
     * The list is stored as passed, so any change the caller makes before serialisation shows up
     * in the body.
     */
    public StartTripRequest(int tripId, int batteryLevel, GeoPoint geoPoint, List<Integer> memberIds) {
        this.tripId = tripId;
        this.batteryLevel = batteryLevel;
        this.geoPoint = geoPoint;
        this.memberIds = memberIds;
    }
}
