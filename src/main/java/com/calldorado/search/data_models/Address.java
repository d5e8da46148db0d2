package com.calldorado.search.data_models;

import java.io.Serializable;

/**
 * A postal address of a search entry.
 */
public class Address implements Serializable {

    /**
     * Item.fromJson fills only street, with the whole "address" string. Item.toJson writes back
     * only the first address's street, so the other fields never reach JSON.
     */
    private String city;
    private String street;
    private String streetNumber;
    private String zip;
    private String country;
    private String countryCode;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

}
