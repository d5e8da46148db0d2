package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;

/**
 * Monitor of the WIFI_CONNECTED event.
 */
public class WifiConnectedReceiver extends EventMonitor {
    public static WifiConnectedReceiver instance;

    public static synchronized WifiConnectedReceiver getInstance() {
        if (instance == null) {
            instance = new WifiConnectedReceiver();
        }
        return instance;
    }

    public WifiConnectedReceiver() {
        super(ConditionType.WIFI_CONNECTED, WifiManager.NETWORK_STATE_CHANGED_ACTION);
    }

    @Override
    public boolean matches(Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // The action fires on every network state change; only connected states match. A missing
        // extra never matches.
        return info != null && info.isConnected();
    }
}
