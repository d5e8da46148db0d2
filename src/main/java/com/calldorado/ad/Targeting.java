package com.calldorado.ad;

import com.calldorado.ad.data_models.AdPayload;
import com.calldorado.ad.data_models.AdSettingsPayload;
import com.calldorado.ad.data_models.AdTargeting;
import com.calldorado.ad.data_models.AdTargetingPayload;

/**
 * What ad requests would be targeted with: the server's ad payloads and the current number.
 * Ads show nothing in this build.
 */
public class Targeting {

    private AdPayload ads;
    private AdTargetingPayload targeting;
    private AdSettingsPayload settings;
    /**
     * Boxed: it starts as FALSE, but setTargetingReceived accepts null, so readers must not unbox
     * it without a check.
     */
    private Boolean targetingReceived = Boolean.FALSE;
    private String phoneNumber;
    private AdTargeting adTargeting;
    /**
     * Kept as the raw string given; it is not parsed as JSON here.
     */
    private String targetingPhoneNumbers;

    /**
     * Each update replaces the held reference. Null is stored as given.
     */
    public void updateAds(AdPayload ads) {
        this.ads = ads;
    }

    public void updateTargeting(AdTargetingPayload targeting) {
        this.targeting = targeting;
    }

    public void updateSettings(AdSettingsPayload settings) {
        this.settings = settings;
    }

    public void setTargetingReceived(Boolean received) {
        targetingReceived = received;
    }

    public void setAdTargeting(AdTargeting adTargeting) {
        this.adTargeting = adTargeting;
    }

    /** A JSON array of numbers the host app targets. */
    public void setTargetingPhoneNumbers(String numbers) {
        this.targetingPhoneNumbers = numbers;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
