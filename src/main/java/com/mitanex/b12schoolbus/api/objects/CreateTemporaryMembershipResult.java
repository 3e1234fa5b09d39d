package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One member the server did not move temporarily.
 */
public class CreateTemporaryMembershipResult {

    @SerializedName("userName")
    @Expose
    private String userName;

    public String getUserName() {
        return userName;
    }
}
