package com.calldorado.configs;

import android.content.Context;

/**
 * Debug settings of the SDK and the last server reply, kept for the debug screen.
 */
public class DebugConfig extends BaseConfig {

    public DebugConfig(Context context) {
        super(context);
    }

    public boolean isEnabled() {
        return prefs.getBoolean("enabled", false);
    }

    public void setEnabled(boolean enabled) {
        put("enabled", enabled);
    }

    public boolean isTestMode() {
        return prefs.getBoolean("testMode", false);
    }

    public boolean isDemoMode() {
        return prefs.getBoolean("demoMode", false);
    }

    /**
     * Overwritten at every call start.
     */
    public void setCallStartTime(long time) {
        put("callStartTime", time);
    }

    /**
     * Only the latest reply is kept; null removes it.
     */
    public void store(String reply) {
        put("lastReply", reply);
    }

}
