package com.calldorado.data;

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

    public String getPrefix() {
        return prefix;
    }

    @Override
    public String toString() {
        return isoCode + " +" + prefix;
    }
}
