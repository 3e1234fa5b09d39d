/*
 * Request body that ties a position, given as a GeoPoint, to one user on one trip. It is sent
 * under the JSON keys userId, tripId and geoPoint.
 */
package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Being Serializable, it can also go through Java serialization. That works only if GeoPoint is
 * serializable whenever geoPoint is set, otherwise writing the object throws
 * NotSerializableException.
 */
public class CaptureAddressRequest implements Serializable {

    @SerializedName("userId")
    @Expose
    private Integer userId;
    @SerializedName("tripId")
    @Expose
    private Integer tripId;
    @SerializedName("geoPoint")
    @Expose
    private GeoPoint geoPoint;

    public CaptureAddressRequest(Integer userId, Integer tripId, GeoPoint geoPoint){
        this.userId = userId;
        this.tripId = tripId;
        this.geoPoint = geoPoint;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getTripId() {
        return tripId;
    }

    public void setTripId(Integer tripId) {
        this.tripId = tripId;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public void setGeoPoint(GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }
}
