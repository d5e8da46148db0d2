package com.raltatia.datacollection;

/**
 * The values read from an API key: client id, secret, code, HMAC key and the two endpoints.
 */
public class ClientCredentials {
    public final String hmacKey;
    public final String clientId;
    public final String clientSecret;
    public final String clientCode;
    public final String apiUrl;
    public final String dataUrl;
    /**
     * The only non-final field: null until set after construction.
     */
    public String sentryUrl;

    /**
     * Values are kept as given; c_2.f checks which ones are empty.
     */
    public ClientCredentials(String hmacKey, String clientId, String clientSecret, String clientCode,
                             String apiUrl, String dataUrl) {
        this.hmacKey = hmacKey;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.clientCode = clientCode;
        this.apiUrl = apiUrl;
        this.dataUrl = dataUrl;
    }
}
