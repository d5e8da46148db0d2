package com.calldorado.configs;

import android.content.Context;

/**
 * How the after-call screens look.
 */
public class UiConfig extends BaseConfig {

    public UiConfig(Context context) {
        super(context);
    }

    public boolean isDarkModeEnabled() {
        // Off when no value was stored.
        return prefs.getBoolean("darkMode", false);
    }
}
