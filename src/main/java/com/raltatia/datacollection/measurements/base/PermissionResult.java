package com.raltatia.datacollection.measurements.base;

import android.Manifest;
import android.content.ContentValues;

import com.raltatia.datacollection.device.PermissionState;

import sdk.data.core.common.base.event.EventType;
import sdk.data.core.common.base.measurement.result.MeasurementResult;
import sdk.data.core.common.base.util.ContentValuesUtil;
import sdk.data.core.common.base.util.ResultField;

/**
 * Records the current state of each location and phone-state permission as values for storage.
 */
public class PermissionResult implements MeasurementResult {

    public enum PermissionField implements ResultField {

        /**
         * The first argument is the minimum version for each field; background location needs a
         * later one than the rest.
         */
        PM_ACCESS_COARSE_LOCATION(3015000, Integer.class),
        PM_ACCESS_FINE_LOCATION(3015000, Integer.class),
        PM_ACCESS_BACKGROUND_LOCATION(3043000, Integer.class),
        PM_READ_PHONE_STATE(3015000, Integer.class),
        ;

        public final int minVersion;
        public final Class valueType;

        PermissionField(int minVersion, Class valueType) {
            this.minVersion = minVersion;
            this.valueType = valueType;
        }

        @Override
        public int getMinVersion() {
            return minVersion;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getType() {
            return valueType;
        }


    }

    @Override
    public EventType getResultType() {
        return EventType.EMPTY;
    }

    @Override
    public ContentValues fill(ContentValues into) {
        for (PermissionField field : PermissionField.values()) {
            // This reads the same holder singleton on every pass through the loop.
            PermissionState permissionState = PermissionState.Holder.INSTANCE;

            Object result = null;

            switch (field) {
                case PM_ACCESS_BACKGROUND_LOCATION:
                    // Background location goes through its own helper rather than the plain
                    // permission checker.
                    result = PermissionState.Holder.INSTANCE.checkBackgroundLocation();
                    break;
                case PM_READ_PHONE_STATE:
                    // Stores the raw integer that checkPermission returns, with no mapping to a
                    // boolean.
                    result = Integer.valueOf(permissionState.permissionChecker.checkPermission(Manifest.permission.READ_PHONE_STATE));
                    break;
                case PM_ACCESS_COARSE_LOCATION:
                    result = Integer.valueOf(permissionState.permissionChecker.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION));
                    break;
                case PM_ACCESS_FINE_LOCATION:
                    result = Integer.valueOf(permissionState.permissionChecker.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION));
                    break;
            }

            // Every field is written, even when the result is null.
            ContentValuesUtil.put(into, field.getName(), result);
        }

        return into;
    }
}
