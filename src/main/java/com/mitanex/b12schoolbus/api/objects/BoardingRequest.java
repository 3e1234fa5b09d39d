/*
 * Gson request body that reports one user's boarding state on a trip instance. It carries the user
 * id, the trip instance id, a checked flag and a position under matching JSON keys, and the
 * constructor sets all four at once.
 */
package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BoardingRequest {
    @SerializedName("userId")
    @Expose
    private Integer userId;
    @SerializedName("tripInstanceId")
    @Expose
    private Integer tripInstanceId;
    /**
     * Boxed Boolean, so it may be null, and under Gson's default settings a null field is left out
     * of the JSON.
     */
    @SerializedName("checked")
    @Expose
    private Boolean checked;
    /**
     * The position is sent as a nested GeoPoint object alongside the boarding change.
     */
    @SerializedName("geoPoint")
    @Expose
    private GeoPoint geoPoint;

    public BoardingRequest(Integer userId, Integer tripInstanceId, Boolean checked, GeoPoint geoPoint) {
        this.userId = userId;
        this.tripInstanceId = tripInstanceId;
        this.checked = checked;
        this.geoPoint = geoPoint;
    }
    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getTripInstanceId() {
        return tripInstanceId;
    }

    public void setTripInstanceId(Integer tripInstanceId) {
        this.tripInstanceId = tripInstanceId;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public void setGeoPoint(GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }
}
