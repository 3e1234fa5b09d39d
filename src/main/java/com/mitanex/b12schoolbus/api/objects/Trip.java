package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson trip as listed for an address update. checked is local selection state, null until set.
 */
public class Trip {

    @SerializedName(value = "displayName", alternate = {"tripName"})
    @Expose
    private String tripName;

    @SerializedName("amPm")
    @Expose
    private Integer amPm;

    private Boolean checked;

    public String getTripName() {
        return tripName;
    }

    public Integer getAmPm() {
        return amPm;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
