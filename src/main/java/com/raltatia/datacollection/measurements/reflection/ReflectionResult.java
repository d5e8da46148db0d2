/*
 * Holds one reflection run's name, time and JSON text, and writes them through fillValues as the
 * NAME, TIME and REFLECTION columns. Its enum supplies the column names, declared types and
 * minimum versions that ReflectionMeasurement appends after the version columns.
 */
package com.raltatia.datacollection.measurements.reflection;

import android.content.ContentValues;

import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import app.trigger.TriggerType;

public class ReflectionResult implements MeasurementResult {

    /**
     * Epoch milliseconds, taken from the instruction or from the clock when the run starts.
     */
    public long time;
    public String reflection;
    public String name;

    public enum ReflectionResultKey implements ColumnDefinition {
        NAME(3057000, String.class),

        TIME(3052000, Long.class),

        REFLECTION(3052000, String.class);

        public final Class valueType;
        public final int minVersion;

        ReflectionResultKey(int minVersion, Class type) {
            this.valueType = type;
            this.minVersion = minVersion;
        }

        @Override
        public int getIntroducedVersion() {
            return minVersion;
        }

        @Override
        public String getName() {
            return this.name();
        }

        @Override
        public Class getType() {
            return valueType;
        }
    }

    @Override
    public ContentValues fillValues(ContentValues values) {
        // Every key is written on each call, even when its field is null, so all three columns are
        // always present in the values.
        for (ReflectionResultKey key : ReflectionResultKey.values()) {
            String name = key.getName();

            Object fieldValue = null;
            switch (key) {
                case NAME:
                    fieldValue = this.name;
                    break;
                case TIME:
                    // The long is autoboxed to Long, matching the declared column type.
                    fieldValue = time;
                    break;
                case REFLECTION:
                    fieldValue = reflection;
                    break;
            }
            DbUtils.putValue(values, name, fieldValue);
        }

        return values;
    }

    @Override
    public String toString() {
        return "ReflectionMeasurementResult{" +
                "reflection='" + reflection + '\'' +
                ", time=" + time +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public TriggerType getTriggerType() {
        // A reflection result carries no trigger type, so this returns null.
        return null;
    }
}
