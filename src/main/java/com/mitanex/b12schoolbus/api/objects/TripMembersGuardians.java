package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A guardian of a trip member. Serializable because it travels inside TripMember.
 */
public class TripMembersGuardians implements Serializable {

    @SerializedName("fullName")
    @Expose
    private String fullName;

    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;

    public String getFullName() {
        return fullName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
