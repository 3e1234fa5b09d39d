/*
 * Serializable holder for the phone number of a login request. Its single field carries no Gson
 * annotations.
 */
package com.mitanex.b12schoolbus.api.objects;

import java.io.Serializable;

public class PhoneNumberLoginRequestObj implements Serializable {

    String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
