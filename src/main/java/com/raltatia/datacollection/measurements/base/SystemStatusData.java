/*
 * Carries five nullable readings about the device and app: device idle, power save mode,
 * foreground process, app inactivity and standby bucket. It writes them out as ContentValues
 * columns. fillValues walks every SystemStatusField and passes the matching field from getValue,
 * so an unset reading is passed on as null. Each column carries its own introduced version.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import java.io.Serializable;

import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;
import sdk.common.shared.lib.core.measurements.results.Capability;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class SystemStatusData implements MeasurementResult, Serializable {

    /**
     * Boxed types let null mean the value could not be read; SystemStatusMeasurement leaves a
     * field null when its service is missing or the SDK level is too low.
     */
    public Boolean isDeviceIdle;
    public Boolean isPowerSaveMode;
    public Boolean foregroundAppProcess;
    public Boolean isAppInactive;
    public Integer appStandbyBucket;

    @Override
    public ContentValues fillValues(ContentValues cv) {
        for (SystemStatusField key : SystemStatusField.values()) {
            DbUtils.putValue(cv, key.getName(), getValue(key));
        }
        return cv;
    }

    private Object getValue(SystemStatusField key) {
        switch (key) {
            case FOREGROUND_APP_PROCESS:
                return foregroundAppProcess;
            case IS_DEVICE_IDLE:
                return isDeviceIdle;
            case IS_POWER_SAVE_MODE:
                return isPowerSaveMode;
            case IS_APP_INACTIVE:
                return isAppInactive;
            case APP_STANDBY_BUCKET:
                return appStandbyBucket;
            default:
                // Reached only if a constant is added to SystemStatusField without a matching
                // case.
                return null;
        }
    }

    @Override
    public Capability getCapabilities() {
        return null;
    }

    public enum SystemStatusField implements ColumnDefinition {

        /**
         * Versions differ per column. Example: IS_APP_INACTIVE has 3050000, later than the 3035000
         * of the first three constants and the 3036000 of APP_STANDBY_BUCKET.
         */
        FOREGROUND_APP_PROCESS(3035000, Boolean.class),
        IS_DEVICE_IDLE(3035000, Boolean.class),
        IS_POWER_SAVE_MODE(3035000, Boolean.class),
        IS_APP_INACTIVE(3050000, Boolean.class),
        APP_STANDBY_BUCKET(3036000, Integer.class);

        public final int minVersion;
        public final Class type;

        SystemStatusField(int minVersion, Class type) {
            this.type = type;
            this.minVersion = minVersion;
        }

        @Override
        public int getIntroducedVersion() {
            return minVersion;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getType() {
            return type;
        }
    }
}
