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
}
