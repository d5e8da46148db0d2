package com.calldorado.configs;

import android.content.Context;

/**
 * Versions of the call settings: the one changed on the phone and the one the server has.
 */
public class SyncConfig extends BaseConfig {

    public SyncConfig(Context context) {
        super(context);
    }

    public int getSettingsVersion() {
        // Both versions start at 0, so they compare equal before any change.
        return prefs.getInt("settingsVersion", 0);
    }

    public int getSyncedSettingsVersion() {
        return prefs.getInt("syncedSettingsVersion", 0);
    }
}
