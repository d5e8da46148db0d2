package com.calldorado.configs;

import android.content.Context;

import com.calldorado.data.SyncData;

/**
 * State of the SDK's start: whether it was initialized and when.
 */
public class SdkConfig extends BaseConfig {

    /**
     * The registration is read through the session's prefs, not this config's own.
     */
    private final SessionConfig sessionConfig;

    public SdkConfig(Context context, SessionConfig sessionConfig) {
        super(context);
        this.sessionConfig = sessionConfig;
    }

    public boolean isInitialized() {
        return prefs.getBoolean("initialized", false);
    }

    public void setInitialized(boolean initialized) {
        put("initialized", initialized);
    }

    public long getInitReceiverTime() {
        // 0 means the time was never stored.
        return prefs.getLong("initReceiverTime", 0);
    }

    public void setInitReceiverTime(long time) {
        put("initReceiverTime", time);
    }

    public void setWsf(boolean wsf) {
        put("wsf", wsf);
    }

    public SyncData getSyncData() {
        String state = prefs.getString("syncState", null);
        // Null when no sync state was stored; otherwise a SyncData rebuilt from the stored state
        // string.
        return state == null ? null : new SyncData(state);
    }

    public void setSyncData(SyncData syncData) {
        // A null syncData is passed to put as null.
        put("syncState", syncData == null ? null : syncData.getState());
    }

    /** The registration is the session token of the first handshake; null before it. */
    public String getRegistration() {
        return sessionConfig.getSessionToken();
    }
}
