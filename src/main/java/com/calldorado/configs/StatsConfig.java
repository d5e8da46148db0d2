package com.calldorado.configs;

import android.content.Context;

/**
 * Debug switches of the stats upload and the stats values of the config reply.
 */
public class StatsConfig extends BaseConfig {

    public StatsConfig(Context context) {
        super(context);
    }

    public boolean isDebugEnabled() {
        return prefs.getBoolean("debug", false);
    }

    public boolean isHaltingEnabled() {
        return prefs.getBoolean("halting", false);
    }

    public boolean isStatNotificationEnabled() {
        return prefs.getBoolean("statNotification", false);
    }
}
