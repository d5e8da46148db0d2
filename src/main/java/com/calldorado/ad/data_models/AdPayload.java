package com.calldorado.ad.data_models;

import org.json.JSONObject;

/**
 * Ads the server sends for this client. Ads show nothing in this build; the values are kept.
 */
public class AdPayload {

    private final JSONObject json;

    public AdPayload(JSONObject json) {
        // Holds the caller's object itself, so later changes to it show through getJson.
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
