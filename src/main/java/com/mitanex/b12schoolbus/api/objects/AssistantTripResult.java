/*
 * Gson response holder for a list of TripInfo read from the JSON key items. The list stays null
 * when the key is absent.
 */
package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssistantTripResult {
    @SerializedName("items")
    @Expose
    private List<TripInfo> items = null;

    public List<TripInfo> getItems() {
        return items;
    }

    public void setItems(List<TripInfo> items) {
        this.items = items;
    }
}
