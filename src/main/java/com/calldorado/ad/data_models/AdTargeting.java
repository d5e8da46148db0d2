package com.calldorado.ad.data_models;

/**
 * The user's age and gender that the host app gives for ad targeting.
 */
public class AdTargeting {

    private final String age;
    private final String gender;

    /**
     * Both values are stored as given, null or empty included; nothing checks their format.
     */
    public AdTargeting(String age, String gender) {
        this.age = age;
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }
}
