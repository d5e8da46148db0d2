package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import sdk.core.data.collection.common.measurement.result.MeasurementResult;
import sdk.core.data.collection.common.status.MeasurementStatus;
import sdk.core.data.collection.common.values.ContentValuesWriter;
import sdk.core.data.collection.common.values.FieldDefinition;

/**
 * Step result whose single shared instance is updated through DurationSetter and written with a
 * fixed step flag.
 */
public class StepCounterData implements MeasurementResult, DurationSetter {

    public long stepDuration;
    public static StepCounterData instance;

    @Override
    public ContentValues fillValues(ContentValues values) {

        for (StepField field : StepField.values()) {
            String name = field.getName();
            Object value = null;

            switch (field) {
                case STEP_OCC:
                    // The step-occurred flag is always written as false, whatever duration is set.
                    value = false;
                    break;
                case STEP_DETECT_DUR:
                    value = stepDuration;
                    break;
            }

            ContentValuesWriter.put(values, name, value);
        }

        return values;
    }

    @Override
    public MeasurementStatus getStatus() {
        // The status is always EMPTY, even after a duration has been set.
        return MeasurementStatus.EMPTY;
    }

    /**
     * Both fields share one id, so they are told apart by name.
     */
    public enum StepField implements FieldDefinition {
        STEP_OCC(3000000, Boolean.class),
        STEP_DETECT_DUR(3000000, Long.class),;

        public final Class valueType;
        public final int id;

        @Override
        public int getId() {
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
