/*
 * Holds roll, pitch and azimuth as nullable floats and writes them into ContentValues under the
 * names of the OrientationField constants. getTriggerType returns null, so this result produces no
 * trigger.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import app.trigger.TriggerType;
import app.telephony.monitor.DbUtils;
import app.telephony.monitor.ColumnDefinition;

public class OrientationMeasurement implements MeasurementResult {
    public Float roll;
    public Float pitch;
    public Float azimuth;

    @Override
    public TriggerType getTriggerType() {
        return null;
    }

    /**
     * Column definitions, in which each constant's name() becomes the column key.
     */
    public enum OrientationField implements ColumnDefinition {
        AZIMUTH(3000000, Float.class),
        PITCH(3000000, Float.class),
        ROLL(3000000, Float.class),;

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

        OrientationField(int id, Class valueType) {
            this.valueType = valueType;
            this.id = id;
        }
    }

    /**
     * Maps each constant to its field with a chained conditional. A constant without a branch
     * there is written as null, as is any angle that was never set. The same ContentValues object
     * is returned.
     */
    @Override
    public ContentValues fillValues(ContentValues values) {
        OrientationField[] fields = OrientationField.values();

        for (OrientationField field : fields) {
            Object value = (field == OrientationField.PITCH) ? this.pitch : (field == OrientationField.ROLL) ? this.roll : (field == OrientationField.AZIMUTH) ? this.azimuth : null;

            DbUtils.putValue(values, field.getName(), value);
        }

        return values;
    }
}
