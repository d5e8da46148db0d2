package com.calldorado.ad.data_models;

import org.json.JSONObject;

/**
 * Ad settings the server sends. Ads show nothing in this build; the values are kept.
 */
public class AdSettingsPayload {

    private final JSONObject json;

    public AdSettingsPayload(JSONObject json) {
        // Holds the caller's object itself, so later changes to it show through getJson.
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
