/*
 * Gson model for a role: a name, a second name field roleTypeNameAr, a string id and a flag that
 * marks the role as staff or not.
 */
package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoleType {
    @SerializedName("roleTypeName")
    @Expose
    private String roleTypeName;

    @SerializedName("roleTypeNameAr")
    @Expose
    private String roleTypeNameAr;

    /**
     * The id is a String here, not an Integer, so compare it as text.
     */
    @SerializedName("roleTypeId")
    @Expose
    private String roleTypeId;

    /**
     * Boxed Boolean, so a missing isStaff is null, and unboxing it without a null check throws a
     * NullPointerException.
     */
    @SerializedName("isStaff")
    @Expose
    private Boolean isStaff;

    public String getRoleTypeName() {
        return roleTypeName;
    }

    public void setRoleTypeName(String roleTypeName) {
        this.roleTypeName = roleTypeName;
    }

    public String getRoleTypeNameAr() {
        return roleTypeNameAr;
    }

    public void setRoleTypeNameAr(String roleTypeNameAr) {
        this.roleTypeNameAr = roleTypeNameAr;
    }

    public String getRoleTypeId() {
        return roleTypeId;
    }

    public void setRoleTypeId(String roleTypeId) {
        this.roleTypeId = roleTypeId;
    }

    public Boolean getIsStaff() {
        return isStaff;
    }

    public void setIsStaff(Boolean isStaff) {
        this.isStaff = isStaff;
    }
}
