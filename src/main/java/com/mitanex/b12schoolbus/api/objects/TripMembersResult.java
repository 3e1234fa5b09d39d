package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson result wrapper. The members come from the JSON key "items".
 */
public class TripMembersResult {
    @SerializedName("items")
    @Expose
    private List<TripMember> items = null;

    public List<TripMember> getItems() {
        return items;
    }
}
