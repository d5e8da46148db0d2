package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;
import com.raltatia.datacollection.support.AppServices;

/**
 * Monitor of the DEVICE_SHUTDOWN event.
 */
public class ShutdownReceiver extends EventMonitor {
    public static ShutdownReceiver instance;

    public static synchronized ShutdownReceiver getInstance() {
        if (instance == null) {
            instance = new ShutdownReceiver();
        }
        return instance;
    }

    public ShutdownReceiver() {
        super(ConditionType.DEVICE_SHUTDOWN, Intent.ACTION_SHUTDOWN);
    }

    /** Keeps whether the device is shutting down, which DeviceBootResult reports. */
    @Override
    public void onIntentReceived(Intent intent) {
        AppServices.InstanceHolder.INSTANCE.getPreferences().edit()
                .putBoolean("is_device_shutting_down", true).commit();
        super.onIntentReceived(intent);
    }
}
