package com.raltatia.datacollection.measurements.base;

import sdk.core.lib.common.base.utils.DatabaseField;

public class ProximityDataSource
        extends SensorDataSource {

    /**
     * getValue switches on ordinal(), so these entries must keep their order.
     */
    public enum ProximityField
            implements DatabaseField {
            PROXIMITY(3025000, Float.class),
            PROXIMITY_ACC(3025000, Float.class);

        public final Class valueType;
        public final int minVersion;

        ProximityField(int minVersion, Class type) {
            this.minVersion = minVersion;
            this.valueType = type;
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
    public DatabaseField[] getFields() {
        return ProximityField.values();
    }

    /**
     * Ordinal 0 maps to the sensor reading and 1 to its accuracy; any other field gives null.
     */
    @Override
    public Object getValue(DatabaseField field) {
        switch (((ProximityField) field).ordinal()) {
            case 0:
                return value;
            case 1:
                return accuracy;
            default:
                return null;
        }
    }
}
