package com.raltatia.datacollection.measurements.base;

import sdk.data.core.shared.lib.util.DataField;

/**
 * Maps pressure fields to the inherited reading value and accuracy.
 */
public class PressureData extends SensorDataSource {

    @Override
    public Object getValue(DataField key) {
        // The cast assumes keys come from getFields; any other DataField type throws
        // ClassCastException.
        switch ((PressureField) key) {
            case PRESSURE:
                return value;
            case PRESSURE_ACC:
                return accuracy;
        }
        // Reached only for a constant added without a case, giving null.
        return null;
    }

    @Override
    public DataField[] getFields() {
        return PressureField.values();
    }

    public enum PressureField implements DataField {
        PRESSURE(3000000, Float.class),
        PRESSURE_ACC(3000000, Integer.class);

        public final int minVersion;
        public final Class type;

        PressureField(int minVersion, Class type) {
            this.type = type;
            this.minVersion = minVersion;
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
            return type;
        }
    }
}
