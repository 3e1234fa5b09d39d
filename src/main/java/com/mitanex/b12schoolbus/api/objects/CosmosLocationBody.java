/*
 * Holds the five values that Gson writes as one location report. These are two coordinates as
 * doubles and the instance, trip and tenant identifiers as Strings, all set once by the
 * constructor. No getters exist, so Gson reads the fields by reflection.
 */
package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body of one fix sent to the tracking host. The identifiers are Strings.
 */
public class CosmosLocationBody {

    @SerializedName("latitude")
    @Expose
    private double latitude;

    @SerializedName("longitude")
    @Expose
    private double longitude;

    @SerializedName("instanceId")
    @Expose
    private String instanceId;

    @SerializedName("tripId")
    @Expose
    private String tripId;

    @SerializedName("tenantId")
    @Expose
    private String tenantId;

    /**
     * Latitude comes first here, the reverse of GeoPoint's constructor, so swapping the two
     * arguments sends swapped coordinates without any error.
     */
    public CosmosLocationBody(double latitude, double longitude, String instanceId, String tripId, String tenantId) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.instanceId = instanceId;
        this.tripId = tripId;
        this.tenantId = tenantId;
    }
}
