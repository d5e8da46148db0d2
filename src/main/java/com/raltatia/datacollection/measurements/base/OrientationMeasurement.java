package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import sdk.core.data.collection.common.measurement.result.MeasurementResult;
import sdk.core.data.collection.common.status.MeasurementStatus;
import sdk.core.data.collection.common.values.ContentValuesWriter;
import sdk.core.data.collection.common.values.FieldDefinition;

/**
 * Orientation angles held as nullable Floats, so a missing reading is written as null.
 */
public class OrientationMeasurement implements MeasurementResult {
    public Float roll;
    public Float pitch;
    public Float azimuth;

    @Override
    public MeasurementStatus getStatus() {
        // The status is always null for this result.
        return null;
    }

    /**
     * All fields share the same id, so getId does not tell them apart; getName gives each its own
     * key.
     */
    public enum OrientationField implements FieldDefinition {
        AZIMUTH(3000000, Float.class),
        PITCH(3000000, Float.class),
        ROLL(3000000, Float.class),;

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

        OrientationField(int id, Class valueType) {
            this.valueType = valueType;
            this.id = id;
        }
    }

    @Override
    public ContentValues fillValues(ContentValues values) {
        OrientationField[] fields = OrientationField.values();

        for (OrientationField field : fields) {
            // Each field maps to its own property; any other field would be written as null.
            Object value = (field == OrientationField.PITCH) ? this.pitch : (field == OrientationField.ROLL) ? this.roll : (field == OrientationField.AZIMUTH) ? this.azimuth : null;

            ContentValuesWriter.put(values, field.getName(), value);
        }

        return values;
    }
}
