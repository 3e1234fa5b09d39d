package com.mitanex.b12schoolbus.helpers;

/**
 * A name and a phone number offered in the call dialog.
 */
public class CallPersonItem {

    private String name;
    private String phonenumber;

    public CallPersonItem(String name, String phonenumber) {
        this.name = name;
        this.phonenumber = phonenumber;
    }

    public String getName() {
        return name;
    }

    public String getPhonenumber() {
        return phonenumber;
    }
}
