package com.calldorado.configs;

import android.content.Context;

/**
 * The session with the config server: the handshake state and what the server handed out.
 */
public class SessionConfig extends BaseConfig {

    private final ClientConfig clientConfig;

    public SessionConfig(Context context, ClientConfig clientConfig) {
        super(context);
        this.clientConfig = clientConfig;
    }

    /** The client id that requests are sent with and replies must carry. */
    public String getCfgClid() {
        return clientConfig.getClid();
    }

    public boolean getCfgSrvHandshake() {
        return prefs.getBoolean("handshake", false);
    }

    public void setCfgSrvHandshake(boolean done) {
        put("handshake", done);
    }

    public String getSessionToken() {
        return prefs.getString("sessionToken", null);
    }

    public void setSessionToken(String token) {
        put("sessionToken", token);
    }

    /** Settings ids of the server and of this client, and the server's changelist id. */
    public int getServerSettingsId() {
        return prefs.getInt("serverSettingsId", 0);
    }

    public int getClientSettingsId() {
        return prefs.getInt("clientSettingsId", 0);
    }

    public int getServerChangelistId() {
        return prefs.getInt("serverChangelistId", 0);
    }
}
