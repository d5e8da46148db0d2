/*
 * Stores a single timestamp and writes it into a ContentValues row under the TIME column, boxed as
 * a Long.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import java.sql.Time;

import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;

import sdk.common.shared.lib.core.measurements.results.Capability;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class TimeData
        implements MeasurementResult {
    /**
     * Set by TimeMeasurement.perform from the instruction's timestamp or the current time in
     * milliseconds; it is 0 until set.
     */
    public long timestamp;

    public enum TimeField
            implements ColumnDefinition {
        /**
         * Declared as Time, but fillValues writes the value as a Long.
         */
        TIME(3000000, Time.class);

        public final int minVersion;
        public final Class valueType;

        private TimeField(int minVersion, Class type) {
            this.valueType = type;
            this.minVersion = minVersion;
        }


        @Override
        public int getIntroducedVersion() {
            return this.minVersion;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getType() {
            return this.valueType;
        }
    }

    @Override
    public ContentValues fillValues(ContentValues content) {

        for (TimeField field : TimeField.values()) {
            String name = field.getName();
            Object value = null;

            // TIME is the only constant, so this branch runs once per fillValues call, and a
            // timestamp of 0 is written as 0L, not null.
            if (field == TimeField.TIME) {
                value = Long.valueOf(this.timestamp);
            }
            DbUtils.putValue(content, name, value);
        }

        return content;
    }

    @Override
    public Capability getCapabilities() {
        // Reports the shared EMPTY capability set.
        return Capability.EMPTY;
    }
}
