/*
 * Writes a snapshot of the app's location and phone-state permissions as one column per
 * PermissionField. Each enum constant names its column, its value type and the version it was
 * introduced in. fillValues walks every constant, reads the matching permission from the
 * PermissionState singleton, and stores it with DbUtils.putValue. The trigger type is always
 * EMPTY.
 */
package com.raltatia.datacollection.measurements.base;

import android.Manifest;
import android.content.ContentValues;

import com.raltatia.datacollection.device.PermissionState;

import app.trigger.TriggerType;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import app.telephony.monitor.DbUtils;
import app.telephony.monitor.ColumnDefinition;

public class PermissionResult implements MeasurementResult {

    public enum PermissionField implements ColumnDefinition {

        PM_ACCESS_COARSE_LOCATION(3015000, Integer.class),
        PM_ACCESS_FINE_LOCATION(3015000, Integer.class),
        PM_ACCESS_BACKGROUND_LOCATION(3043000, Integer.class),
        PM_READ_PHONE_STATE(3015000, Integer.class),
        ;

        /**
         * Returned by getIntroducedVersion.
         */
        public final int minVersion;
        public final Class valueType;

        PermissionField(int minVersion, Class valueType) {
            this.minVersion = minVersion;
            this.valueType = valueType;
        }

        @Override
        public int getIntroducedVersion() {
            return minVersion;
        }

        @Override
        public String getName() {
            // The column name is the constant's own name, so renaming a constant renames its
            // column.
            return name();
        }

        @Override
        public Class getType() {
            return valueType;
        }


    }

    @Override
    public TriggerType getTriggerType() {
        return TriggerType.EMPTY;
    }

    @Override
    public ContentValues fillValues(ContentValues into) {
        for (PermissionField field : PermissionField.values()) {
            PermissionState permissionState = PermissionState.InstanceHolder.INSTANCE;

            Object result = null;

            switch (field) {
                case PM_ACCESS_BACKGROUND_LOCATION:
                    // Unlike the other fields, this value comes from checkBackgroundLocation
                    // rather than from the permission checker.
                    result = PermissionState.InstanceHolder.INSTANCE.checkBackgroundLocation();
                    break;
                case PM_READ_PHONE_STATE:
                    // The checker's int result is boxed so that it can go through the shared
                    // Object path to putValue.
                    result = Integer.valueOf(permissionState.checker.checkPermission(Manifest.permission.READ_PHONE_STATE));
                    break;
                case PM_ACCESS_COARSE_LOCATION:
                    result = Integer.valueOf(permissionState.checker.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION));
                    break;
                case PM_ACCESS_FINE_LOCATION:
                    result = Integer.valueOf(permissionState.checker.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION));
                    break;
            }

            // A constant with no matching case would be written with a null value; every current
            // constant has one.
            DbUtils.putValue(into, field.getName(), result);
        }

        return into;
    }
}
