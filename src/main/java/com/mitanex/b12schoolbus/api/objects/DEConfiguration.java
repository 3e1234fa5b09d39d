/*
 * Configuration block received with an active trip, holding six integer location-tracking
 * settings. @SerializedName maps the snake_case JSON keys to camelCase fields. Every field is a
 * boxed Integer, so any setting the server leaves out stays null, and a caller must check for null
 * before unboxing it.
 */
package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DEConfiguration {


    /**
     * The fastest, slowest and update intervals arrive as three independent values. This class
     * neither converts their units nor checks how they relate to one another.
     */
    @SerializedName("trip_fastest_interval")
    @Expose
    private Integer tripFastestInterval;

    @SerializedName("trip_slowest_interval")
    @Expose
    private Integer tripSlowestInterval;

    @SerializedName("trip_update_interval")
    @Expose
    private Integer tripUpdateInterval;

    /**
     * Passed through exactly as received; no default is substituted when it is missing.
     */
    @SerializedName("trip_location_distance")
    @Expose
    private Integer tripLocationDistance;

    /**
     * Accuracy and priority arrive as raw integers with no mapping here, so whatever reads them
     * decides what each number means.
     */
    @SerializedName("location_accuracy")
    @Expose
    private Integer locationAccuracy;

    @SerializedName("location_priority")
    @Expose
    private Integer locationPriority;

    public Integer getTripFastestInterval() {
        return tripFastestInterval;
    }

    public void setTripFastestInterval(Integer tripFastestInterval) {
        this.tripFastestInterval = tripFastestInterval;
    }

    public Integer getTripSlowestInterval() {
        return tripSlowestInterval;
    }

    public void setTripSlowestInterval(Integer tripSlowestInterval) {
        this.tripSlowestInterval = tripSlowestInterval;
    }

    public Integer getTripUpdateInterval() {
        return tripUpdateInterval;
    }

    public void setTripUpdateInterval(Integer tripUpdateInterval) {
        this.tripUpdateInterval = tripUpdateInterval;
    }

    public Integer getTripLocationDistance() {
        return tripLocationDistance;
    }

    public void setTripLocationDistance(Integer tripLocationDistance) {
        this.tripLocationDistance = tripLocationDistance;
    }

    public Integer getLocationAccuracy() {
        return locationAccuracy;
    }

    public void setLocationAccuracy(Integer locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    public Integer getLocationPriority() {
        return locationPriority;
    }

    public void setLocationPriority(Integer locationPriority) {
        this.locationPriority = locationPriority;
    }
}
