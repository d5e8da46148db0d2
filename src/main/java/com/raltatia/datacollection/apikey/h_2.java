package com.raltatia.datacollection.apikey;

/**
 * Holds the API key the host app passes to the SDK, as the host gives it.
 */
public class h_2 {
    public final String apiKey;

    /**
     * No check here; c_2.f rejects a null or empty key.
     */
    public h_2(String apiKey) {
        this.apiKey = apiKey;
    }
}
