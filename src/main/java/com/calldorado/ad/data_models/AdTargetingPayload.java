package com.calldorado.ad.data_models;

import org.json.JSONObject;

/**
 * Targeting values the server sends for ads. Ads show nothing in this build; the values are kept.
 */
public class AdTargetingPayload {

    private final JSONObject json;

    public AdTargetingPayload(JSONObject json) {
        // Holds the caller's object itself, so later changes to it show through getJson.
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
