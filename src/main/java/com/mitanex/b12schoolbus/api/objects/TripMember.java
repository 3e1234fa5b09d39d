/*
 * Holds one trip member as Gson reads it: identity, address, location, guardians and boarding
 * flags. It also holds isChecked, a local flag without annotations that selection code sets. Most
 * values are read-only after parsing; only the two boarding flags and isChecked have setters.
 * Boxed Integer and Boolean fields stay null when the JSON leaves them out, while the primitive
 * hasAddress and isChecked default to false.
 */
package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson trip member. Serializable because the attended members are passed to the started trip in an
 * Intent. isChecked is local selection state, false until set.
 */
public class TripMember implements Serializable {

    @SerializedName("userId")
    @Expose
    private Integer userId;

    @SerializedName("userFullName")
    @Expose
    private String userFullName;

    @SerializedName("tripId")
    @Expose
    private Integer tripId;

    @SerializedName("addressName")
    @Expose
    private String addressName;

    /**
     * A primitive, so an absent or null key leaves it false rather than null.
     */
    @SerializedName("hasAddress")
    @Expose
    private boolean hasAddress;

    @SerializedName("geoPoint")
    @Expose
    private GeoPoint geoPoint;

    /**
     * Still null when the key is absent, so callers must check it before iterating.
     */
    @SerializedName("guardians")
    @Expose
    private List<TripMembersGuardians> guardians = null;

    @SerializedName("isTempMovedFromAnotherTrip")
    @Expose
    private Boolean isTempMovedFromAnotherTrip;

    @SerializedName("onBoardedAm")
    @Expose
    private Boolean onBoardedAm;

    @SerializedName("offBoardedPm")
    @Expose
    private Boolean offBoardedPm;

    /**
     * Not transient, so Java serialisation keeps the selection when the member travels in an
     * Intent.
     */
    private boolean isChecked;

    public Integer getUserId() {
        return userId;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public Integer getTripId() {
        return tripId;
    }

    public String getAddressName() {
        return addressName;
    }

    public boolean getHasAddress() {
        return hasAddress;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public List<TripMembersGuardians> getGuardians() {
        return guardians;
    }

    public Boolean getIsTempMovedFromAnotherTrip() {
        return isTempMovedFromAnotherTrip;
    }

    /**
     * The setters take primitives, so a flag can't go back to null once set. The getters return
     * Boolean and can still give null for an unset value, so compare with Boolean.TRUE.equals.
     */
    public Boolean getOnBoardedAm() {
        return onBoardedAm;
    }

    public void setOnBoardedAm(boolean onBoardedAm) {
        this.onBoardedAm = onBoardedAm;
    }

    public Boolean getOffBoardedPm() {
        return offBoardedPm;
    }

    public void setOffBoardedPm(boolean offBoardedPm) {
        this.offBoardedPm = offBoardedPm;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
