/*
 * Maps the two values held by SensorDataSource onto the pressure columns. PRESSURE reads
 * primaryValue as a Float, and PRESSURE_ACC reads secondaryValue as an Integer. getFields lists
 * both columns in declaration order, and getValue is meant to be called with those same constants.
 */
package com.raltatia.datacollection.measurements.base;

import app.telephony.monitor.ColumnDefinition;

public class PressureData extends SensorDataSource {

    @Override
    public Object getValue(ColumnDefinition key) {
        // The cast assumes keys come from getFields; any other ColumnDefinition type throws
        // ClassCastException.
        switch ((PressureField) key) {
            case PRESSURE:
                return primaryValue;
            case PRESSURE_ACC:
                return secondaryValue;
        }
        // Reached only if a constant is added to PressureField without a case above; a null key
        // fails in the switch before this line.
        return null;
    }

    @Override
    public ColumnDefinition[] getFields() {
        return PressureField.values();
    }

    public enum PressureField implements ColumnDefinition {
        /**
         * Both columns exist from version 3000000; getName returns the constant name as the column
         * name.
         */
        PRESSURE(3000000, Float.class),
        PRESSURE_ACC(3000000, Integer.class);

        public final int minVersion;
        public final Class type;

        PressureField(int minVersion, Class type) {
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
