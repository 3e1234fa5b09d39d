/*
 * One location reading kept in the local Realm database, tagged with its trip instance and a
 * timestamp string. EndTripRequest sends a list of these when a trip ends.
 */
package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class OfflineLocation extends RealmObject {
    @SerializedName("tripInstanceId")
    @Expose
    private Integer tripInstanceId;

    /**
     * The JSON key spells timeStamp with a capital S, unlike the field name, so renaming either
     * one changes what Gson reads and writes.
     */
    @SerializedName("timeStamp")
    @Expose
    private String timestamp;

    @SerializedName("location")
    @Expose
    private Location location;

    /**
     * Empty constructor that Realm needs in order to create instances.
     */
    public OfflineLocation() {
    }

    public OfflineLocation(String timestamp, Location location, Integer tripInstanceId) {
        this.timestamp = timestamp;
        this.location = location;
        this.tripInstanceId = tripInstanceId;
    }

    public Integer getTripInstanceId() {return tripInstanceId;}

    public void setTripInstanceId(Integer tripInstanceId) {this.tripInstanceId = tripInstanceId;}

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
