package com.raltatia.datacollection.measurements.base;

import sdk.data.core.shared.lib.util.DataField;

/**
 * Maps humidity fields to the inherited reading value and accuracy.
 */
public class HumidityData extends SensorDataSource {

    @Override
    public Object getValue(DataField key) {
        // The cast assumes keys come from getFields; any other DataField type throws
        // ClassCastException.
        switch ((HumidityField) key) {
            case HUMIDITY:
                return value;
            case HUMIDITY_ACC:
                return accuracy;
        }
        // Reached only for a constant added without a case, giving null.
        return null;
    }

    @Override
    public DataField[] getFields() {
        return HumidityField.values();
    }

    public enum HumidityField implements DataField {
        HUMIDITY(3000000, Float.class),
        HUMIDITY_ACC(3000000, Integer.class);

        public final int minVersion;
        public final Class type;

        HumidityField(int minVersion, Class type) {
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
