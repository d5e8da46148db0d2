package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import android.net.wifi.WifiManager;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;

/**
 * Monitor of the WIFI_OFF event.
 */
public class WifiOffReceiver extends EventMonitor {
    public static final class Holder {
        public static final WifiOffReceiver INSTANCE = new WifiOffReceiver();
    }

    public WifiOffReceiver() {
        super(ConditionType.WIFI_OFF, WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    @Override
    public boolean matches(Intent intent) {
        // The -1 default is not a Wi-Fi state, so a missing extra never matches. DISABLING is
        // ignored.
        return intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1) == WifiManager.WIFI_STATE_DISABLED;
    }
}
