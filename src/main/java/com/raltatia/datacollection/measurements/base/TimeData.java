package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import java.sql.Time;

import sdk.measurement.core.lib.common.capability.ResultCapability;
import sdk.measurement.core.lib.common.data.result.MeasurementResult;
import sdk.measurement.core.lib.common.util.ContentValuesHelper;
import sdk.measurement.core.lib.common.util.FieldDescriptor;

/**
 * Holds the single measurement time in epoch milliseconds.
 */
public class TimeData
        implements MeasurementResult {
    public long timestamp;

    public enum TimeField
            implements FieldDescriptor {
        /**
         * Declared as Time, but populate writes the value as a Long.
         */
        TIME(3000000, Time.class);

        public final int minVersion;
        public final Class valueType;

        private TimeField(int minVersion, Class type) {
            this.valueType = type;
            this.minVersion = minVersion;
        }


        @Override
        public int getMinVersion() {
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
    public ContentValues populate(ContentValues content) {

        // Only TIME exists, so exactly one key is written.
        for (TimeField field : TimeField.values()) {
            String name = field.getName();
            Object value = null;

            if (field == TimeField.TIME) {
                value = Long.valueOf(this.timestamp);
            }
            ContentValuesHelper.put(content, name, value);
        }

        return content;
    }

    @Override
    public ResultCapability getCapabilities() {
        return ResultCapability.EMPTY;
    }
}
