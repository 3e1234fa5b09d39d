/*
 * Request body that closes a trip instance. It carries a string object id, the trip instance id,
 * the battery level, a final GeoPoint and the locations collected offline during the trip. Gson
 * reads fields directly, so each one is sent under its @SerializedName key whether or not it has
 * an accessor.
 */
package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EndTripRequest {
    /**
     * A String id, held separately from the Integer tripInstanceId, so the request carries both
     * kinds of identifier.
     */
    @SerializedName("deepEchosObjectId")
    @Expose
    private String deepEchosObjectId;

    @SerializedName("tripInstanceId")
    @Expose
    private Integer tripInstanceId;

    /**
     * Boxed, so it may be null and is then omitted under Gson's default settings.
     */
    @SerializedName("batteryLevel")
    @Expose
    private Integer batteryLevel;

    @SerializedName("geoPoint")
    @Expose
    private GeoPoint geoPoint;

    /**
     * Each OfflineLocation brings its own trip instance id, timestamp and Location. A null list is
     * left out of the JSON under Gson's default settings.
     */
    @SerializedName("offlineLocations")
    @Expose
    private List<OfflineLocation> offlineLocations;

    public EndTripRequest(String deepEchosObjectId, Integer tripInstanceId, Integer batteryLevel, GeoPoint geoPoint, List<OfflineLocation> offlineLocations) {
        this.deepEchosObjectId = deepEchosObjectId;
        this.tripInstanceId = tripInstanceId;
        this.batteryLevel = batteryLevel;
        this.geoPoint = geoPoint;
        this.offlineLocations = offlineLocations;
    }

    public String getDeepEchosObjectId() {
        return deepEchosObjectId;
    }

    public void setDeepEchosObjectId(String deepEchosObjectId) {
        this.deepEchosObjectId = deepEchosObjectId;
    }

    public Integer getTripInstanceId() {
        return tripInstanceId;
    }

    public void setTripInstanceId(Integer tripInstanceId) {
        this.tripInstanceId = tripInstanceId;
    }

    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public void setGeoPoint(GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }
}
