/*
 * Request body that moves a set of users from one trip to another for a time window.
 * originalTripId names the trip they leave, temporaryTripId the trip they join, and fromDateTime
 * and toDateTime bound the window. The constructor sets all five values, and each is sent under
 * the same JSON key as its field name.
 */
package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateTempMembershipRequest {
    @SerializedName("originalTripId")
    @Expose
    private Integer originalTripId;

    @SerializedName("temporaryTripId")
    @Expose
    private Integer temporaryTripId;

    /**
     * Both bounds travel as plain strings. No format is checked or applied here, so the caller has
     * to build the exact text the server expects.
     */
    @SerializedName("fromDateTime")
    @Expose
    private String fromDateTime;

    @SerializedName("toDateTime")
    @Expose
    private String toDateTime;

    /**
     * One entry per user to move, kept as passed. An empty list still produces a request with no
     * users in it.
     */
    @SerializedName("userIds")
    @Expose
    private List<Integer> userIds = null;

    public CreateTempMembershipRequest(Integer originalTripId, Integer temporaryTripId, String fromDateTime, String toDateTime, List<Integer> userIds){
        this.originalTripId = originalTripId;
        this.temporaryTripId = temporaryTripId;
        this.fromDateTime = fromDateTime;
        this.toDateTime = toDateTime;
        this.userIds = userIds;
    }

    public Integer getOriginalTripId() {
        return originalTripId;
    }

    public void setOriginalTripId(Integer originalTripId) {
        this.originalTripId = originalTripId;
    }

    public Integer getTemporaryTripId() {
        return temporaryTripId;
    }

    public void setTemporaryTripId(Integer temporaryTripId) {
        this.temporaryTripId = temporaryTripId;
    }

    public String getFromDateTime() {
        return fromDateTime;
    }

    public void setFromDateTime(String fromDateTime) {
        this.fromDateTime = fromDateTime;
    }

    public String getToDateTime() {
        return toDateTime;
    }

    public void setToDateTime(String toDateTime) {
        this.toDateTime = toDateTime;
    }

    public List<Integer> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Integer> userIds) {
        this.userIds = userIds;
    }
}
