package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;
import com.raltatia.datacollection.support.AppServices;

/**
 * Monitor of the DEVICE_BOOT event.
 */
public class BootReceiver extends EventMonitor {
    public static BootReceiver instance;

    public static synchronized BootReceiver getInstance() {
        if (instance == null) {
            instance = new BootReceiver();
        }
        return instance;
    }

    public BootReceiver() {
        super(ConditionType.DEVICE_BOOT, Intent.ACTION_BOOT_COMPLETED);
    }

    /** Keeps whether the device is shutting down, which DeviceBootResult reports. */
    @Override
    public void onIntentReceived(Intent intent) {
        AppServices.InstanceHolder.INSTANCE.getPreferences().edit()
                .putBoolean("is_device_shutting_down", false).commit();
        super.onIntentReceived(intent);
    }
}
