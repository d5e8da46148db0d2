/*
 * Maps the two values held by SensorDataSource onto the humidity columns. HUMIDITY reads
 * primaryValue as a Float, and HUMIDITY_ACC reads secondaryValue as an Integer. getFields lists
 * both columns in declaration order, and getValue is meant to be called with those same constants.
 */
package com.raltatia.datacollection.measurements.base;

import app.telephony.monitor.ColumnDefinition;

public class HumidityData extends SensorDataSource {

    @Override
    public Object getValue(ColumnDefinition key) {
        // The cast assumes keys come from getFields; any other ColumnDefinition type throws
        // ClassCastException.
        switch ((HumidityField) key) {
            case HUMIDITY:
                return primaryValue;
            case HUMIDITY_ACC:
                return secondaryValue;
        }
        // Reached only if a constant is added to HumidityField without a case above; a null key
        // fails in the switch before this line.
        return null;
    }

    @Override
    public ColumnDefinition[] getFields() {
        return HumidityField.values();
    }

    public enum HumidityField implements ColumnDefinition {
        /**
         * Both columns exist from version 3000000; getName returns the constant name as the column
         * name.
         */
        HUMIDITY(3000000, Float.class),
        HUMIDITY_ACC(3000000, Integer.class);

        public final int minVersion;
        public final Class type;

        HumidityField(int minVersion, Class type) {
            this.type = type;
            this.minVersion = minVersion;
        }

        @Override
        public int getIntroducedVersion() {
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
