/*
 * Result for the significant-motion trigger, kept as a static singleton and written as two
 * columns. The duration arrives through setDurationMs or a direct write to detectDurationMs.
 * fillValues writes it as SIG_MOTION_DETECT_DUR alongside SIG_MOTION_OCC.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import sdk.common.shared.lib.core.measurements.results.Capability;
import app.telephony.monitor.DbUtils;
import app.telephony.monitor.ColumnDefinition;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class SignificantMotionState implements MeasurementResult, DurationSetter {
    /**
     * Created lazily by SignificantMotionMeasurement2.getTriggerResult and null until then.
     */
    public static SignificantMotionState instance;
    /**
     * Detection duration in milliseconds; 0 until set.
     */
    public long detectDurationMs;

    @Override
    public ContentValues fillValues(ContentValues values) {
        for (SignificantMotionAttribute attr : SignificantMotionAttribute.values()) {
            String atrName = attr.getName();
            Object value = null;

            switch (attr) {
                case SIG_MOTION_OCC:
                    // SIG_MOTION_OCC is written as false here regardless of the stored duration.
                    value = false;
                    break;
                case SIG_MOTION_DETECT_DUR:
                    // The long is boxed as a Long, matching the column type.
                    value = detectDurationMs;
                    break;
            }

            DbUtils.putValue(values, atrName, value);
        }
        return values;
    }

    @Override
    public Capability getCapabilities() {
        return Capability.EMPTY;
    }

    @Override
    public void setDurationMs(long duration) {
        detectDurationMs = duration;
    }

    /**
     * Column definitions keyed by name(); both columns carry the same introduced version.
     */
    public enum SignificantMotionAttribute implements ColumnDefinition {
        /**
         * Whether a significant motion event occurred
         */
        SIG_MOTION_OCC(3000000, Boolean.class),
        /**
         * The detection duration in ms
         */
        SIG_MOTION_DETECT_DUR(3000000, Long.class);

        public final int version;
        public final Class type;

        SignificantMotionAttribute(int version, Class type) {
            this.type = type;
            this.version = version;
        }

        @Override
        public Class getType() {
            return type;
        }

        @Override
        public int getIntroducedVersion() {
            return version;
        }

        @Override
        public String getName() {
            return name();
        }
    }
}
