package com.calldorado.data;

import java.util.Locale;

/**
 * A country by ISO code and dialling prefix.
 */
public class Country {

    private final String isoCode;
    private final String prefix;

    public Country(String isoCode, String prefix) {
        this.isoCode = isoCode;
        this.prefix = prefix;
    }

    public String getIsoCode() {
        return isoCode;
    }

    /** The country's name in the phone's language. */
    public String getName() {
        // An empty language with the ISO code gives the country's name in the default locale, e.g.
        // "DK" gives "Denmark" in English.
        return new Locale("", isoCode).getDisplayCountry();
    }

    public String getPrefix() {
        return prefix;
    }

    @Override
    public String toString() {
        // For example "DK +45"; the plus sign is added here, so the prefix is kept without one.
        return isoCode + " +" + prefix;
    }
}
