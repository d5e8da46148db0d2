package com.raltatia.datacollection.apikey;

/**
 * Holds the API key the host app passes to the SDK, as the host gives it.
 */
public class InitData {
    public final String apiKey;

    public InitData(String apiKey) {
        // Not checked here; initialiseSdk rejects a null or empty key.
        this.apiKey = apiKey;
    }
}
