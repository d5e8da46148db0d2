package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;

/**
 * Monitor of the WIFI_DISCONNECTED event.
 */
public class WifiDisconnectedReceiver extends EventMonitor {
    public static WifiDisconnectedReceiver instance;

    public static synchronized WifiDisconnectedReceiver getInstance() {
        if (instance == null) {
            instance = new WifiDisconnectedReceiver();
        }
        return instance;
    }

    public WifiDisconnectedReceiver() {
        super(ConditionType.WIFI_DISCONNECTED, WifiManager.NETWORK_STATE_CHANGED_ACTION);
    }

    @Override
    public boolean matches(Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // Any state other than connected matches, connecting included. A missing extra never
        // matches.
        return info != null && !info.isConnected();
    }
}
