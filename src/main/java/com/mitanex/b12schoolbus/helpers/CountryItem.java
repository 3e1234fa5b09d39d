package com.mitanex.b12schoolbus.helpers;

/**
 * A dial code and its flag drawable, shown in the country spinner.
 */
public class CountryItem {

    private String countryCode;
    private int countryFlag;

    public CountryItem(String countryCode, int flagDrawableRes) {
        this.countryCode = countryCode;
        this.countryFlag = flagDrawableRes;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getCountryFlag() {
        return countryFlag;
    }
}
