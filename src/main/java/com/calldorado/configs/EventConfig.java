package com.calldorado.configs;

import android.content.Context;

/**
 * Call events: when the last call was and whether the first call is reported.
 */
public class EventConfig extends BaseConfig {

    public EventConfig(Context context) {
        super(context);
    }

    public boolean isFirstCallStatEnabled() {
        // True until stored otherwise.
        return prefs.getBoolean("firstCallStat", true);
    }

    /**
     * Epoch ms, overwritten at each call.
     */
    public void setLastCallTime(long time) {
        put("lastCallTime", time);
    }
}
