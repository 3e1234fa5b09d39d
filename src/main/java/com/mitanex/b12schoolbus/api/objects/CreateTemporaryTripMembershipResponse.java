package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper. "result" lists the members that could not be moved; null or empty means all moved.
 */
public class CreateTemporaryTripMembershipResponse {

    @SerializedName("result")
    @Expose
    private List<CreateTemporaryMembershipResult> result = null;

    public List<CreateTemporaryMembershipResult> getResult() {
        return result;
    }
}
