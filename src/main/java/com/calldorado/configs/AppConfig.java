package com.calldorado.configs;

import android.content.Context;

/**
 * How the host app starts the SDK; init mode 4 starts it again after a reboot.
 */
public class AppConfig extends BaseConfig {

    public AppConfig(Context context) {
        super(context);
    }

    public int getInitMode() {
        return prefs.getInt("initMode", 0);
    }

    /** 1 while the terms wait for the user's acceptance, 2 once accepted. */
    public int getEulaState() {
        return prefs.getInt("eulaState", 0);
    }

    public void setEulaAccepted() {
        put("eulaState", 2);
    }

    /** When the feature card was last tapped (-1: opened). */
    public void setFeatureClickTime(long time) {
        put("featureClickTime", time);
    }
}
