package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson point with capitalised JSON keys. Serializable because it travels inside TripMember and
 * CaptureAddressRequest.
 */
public class GeoPoint implements Serializable {

    @SerializedName("Longitude")
    @Expose
    private double longitude;

    @SerializedName("Latitude")
    @Expose
    private double latitude;

    @SerializedName("Accuracy")
    @Expose
    private double accuracy;

    /**
     * Longitude comes first, then latitude, then accuracy.
     */
    public GeoPoint(double longitude, double latitude, double accuracy) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.accuracy = accuracy;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
