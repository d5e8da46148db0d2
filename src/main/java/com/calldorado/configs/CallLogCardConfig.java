package com.calldorado.configs;

import android.content.Context;

/**
 * When the after-call screen last showed its call-log card, and its back-off.
 */
public class CallLogCardConfig extends BaseConfig {

    public CallLogCardConfig(Context context) {
        super(context);
    }

    /** Epoch ms of the last showing, 0 before the first. */
    public long getLastShownTime() {
        return prefs.getLong("lastShownTime", 0);
    }

    public void setLastShownTime(long time) {
        put("lastShownTime", time);
    }

    /**
     * Nothing here increments the count; callers store the new value.
     */
    public int getShownCount() {
        return prefs.getInt("shownCount", 0);
    }

    public void setShownCount(int count) {
        put("shownCount", count);
    }

    /**
     * False until set.
     */
    public boolean isTimeout() {
        return prefs.getBoolean("timeout", false);
    }

    public void setTimeout(boolean timeout) {
        put("timeout", timeout);
    }
}
