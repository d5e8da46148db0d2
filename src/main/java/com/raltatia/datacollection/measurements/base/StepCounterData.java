/*
 * Step result written as two columns: STEP_OCC, which is stored as false in every case, and
 * STEP_DETECT_DUR, the duration last passed to setDurationMs. StepOccurredMeasurement creates one
 * shared instance on demand in the static field instance, so each duration set through it
 * overwrites the single stored value.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import app.trigger.TriggerType;
import app.telephony.monitor.DbUtils;
import app.telephony.monitor.ColumnDefinition;

public class StepCounterData implements MeasurementResult, DurationSetter {

    public long stepDuration;
    /**
     * Shared instance that is not created in this class, so it stays null until a caller assigns
     * it.
     */
    public static StepCounterData instance;

    @Override
    public ContentValues fillValues(ContentValues values) {

        for (StepField field : StepField.values()) {
            String name = field.getName();
            Object value = null;

            switch (field) {
                case STEP_OCC:
                    value = false;
                    break;
                case STEP_DETECT_DUR:
                    // Written as a Long; it is 0 until setDurationMs is called.
                    value = stepDuration;
                    break;
            }

            DbUtils.putValue(values, name, value);
        }

        return values;
    }

    /**
     * Returns EMPTY regardless of the stored values.
     */
    @Override
    public TriggerType getTriggerType() {
        return TriggerType.EMPTY;
    }

    public enum StepField implements ColumnDefinition {
        STEP_OCC(3000000, Boolean.class),
        STEP_DETECT_DUR(3000000, Long.class),;

        public final Class valueType;
        public final int id;

        @Override
        public int getIntroducedVersion() {
            return this.id;
        }

        @Override
        public String getName() {
            return this.name();
        }

        @Override
        public Class getType() {
            return this.valueType;
        }

        StepField(int id, Class valueType) {
            this.valueType = valueType;
            this.id = id;
        }
    }

    @Override
    public void setDurationMs(long stepDuration) {
        this.stepDuration = stepDuration;
    }
}
