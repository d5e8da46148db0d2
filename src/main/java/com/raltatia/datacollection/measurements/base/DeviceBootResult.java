/*
 * Result that writes no columns and reports a boot or a shutdown, based on a stored preference
 * flag read each time getTriggerType is called.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import app.trigger.TriggerType;
import com.raltatia.datacollection.support.AppServices;

public class DeviceBootResult implements MeasurementResult {

    @Override
    public TriggerType getTriggerType() {
        AppServices prefs = AppServices.InstanceHolder.INSTANCE;
        // A missing flag defaults to false, so the result reads as DEVICE_BOOT unless the flag was
        // stored as true.
        boolean shuttingDown = prefs.getPreferences().getBoolean("is_device_shutting_down", false);
        return shuttingDown ? TriggerType.DEVICE_SHUTDOWN : TriggerType.DEVICE_BOOT;
    }

    @Override
    public ContentValues fillValues(ContentValues contentValues) {
        // Adds no values and returns the same ContentValues it was given.
        return contentValues;
    }
}
