package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper. The members of the running trip instance come from the JSON key "result".
 */
public class GetTripInstanceMembershipDetailsResponse {

    @SerializedName("result")
    @Expose
    private List<TripMember> result = null;

    public List<TripMember> getResult() {
        return result;
    }
}
