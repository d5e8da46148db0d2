/*
 * Defines the two float columns of a proximity reading and maps them onto the primary and
 * secondary values that SensorDataSource keeps.
 */
package com.raltatia.datacollection.measurements.base;

import app.telephony.monitor.ColumnDefinition;

public class ProximityDataSource
        extends SensorDataSource {

    public enum ProximityField
            implements ColumnDefinition {
            PROXIMITY(3025000, Float.class),
            PROXIMITY_ACC(3025000, Float.class);

        public final Class valueType;
        public final int minVersion;

        ProximityField(int minVersion, Class type) {
            this.minVersion = minVersion;
            this.valueType = type;
        }

        @Override
        public int getIntroducedVersion() {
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
    public ColumnDefinition[] getFields() {
        return ProximityField.values();
    }

    @Override
    public Object getValue(ColumnDefinition field) {
        // Ordinal 0 (PROXIMITY) gives primaryValue and ordinal 1 (PROXIMITY_ACC) gives
        // secondaryValue, so swapping the constants would swap the columns. A field from another
        // enum throws ClassCastException.
        switch (((ProximityField) field).ordinal()) {
            case 0:
                return primaryValue;
            case 1:
                return secondaryValue;
            default:
                return null;
        }
    }
}
