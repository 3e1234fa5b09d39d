/*
 * Read-only trip entry that Gson fills from JSON. It accepts either of two keys for the id and for
 * the name, so one class parses both payload shapes.
 */
package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson trip of the assistant's trip list. The id is boxed, so compare it with equals.
 */
public class TripInfo {

    /**
     * If one JSON object holds both the name and its alternate, Gson keeps whichever value comes
     * last.
     */
    @SerializedName(value = "id", alternate = {"tripId"})
    @Expose
    private Integer id;

    @SerializedName(value = "displayName", alternate = {"tripName"})
    @Expose
    private String displayName;

    @SerializedName("amPm")
    @Expose
    private Integer amPm;

    @SerializedName("area")
    @Expose
    private String area;

    /**
     * All numeric fields are boxed and stay null when their key is absent, so unboxing them
     * directly can throw.
     */
    @SerializedName("roundNumber")
    @Expose
    private Integer roundNumber;

    public Integer getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Integer getAmPm() {
        return amPm;
    }

    public String getArea() {
        return area;
    }

    public Integer getRoundNumber() {
        return roundNumber;
    }
}
