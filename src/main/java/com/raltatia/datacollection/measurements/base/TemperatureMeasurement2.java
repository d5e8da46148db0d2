/*
 * Exposes the two readings held by SensorDataSource as the TEMPERATURE and TEMPERATURE_ACC
 * columns: getFields lists the columns and getValue supplies each one.
 */
package com.raltatia.datacollection.measurements.base;

import app.telephony.monitor.ColumnDefinition;

public class TemperatureMeasurement2 extends SensorDataSource {

    public enum TemperatureField
            implements ColumnDefinition {
        TEMPERATURE(3000000, Float.class), TEMPERATURE_ACC(3000000, Integer.class);

        public final int minVersion;

        public final Class valueType;

        private TemperatureField(int minVersion, Class type) {
            this.valueType = type;
            this.minVersion = minVersion;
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
    public Object getValue(ColumnDefinition field) {
        // The cast needs a TemperatureField, so any other ColumnDefinition passed here throws
        // ClassCastException before the switch runs.
        switch ((TemperatureField) field) {
            case TEMPERATURE:
                return primaryValue;
            case TEMPERATURE_ACC:
                return secondaryValue;
            default:
                return null;
        }
    }

    @Override
    public ColumnDefinition[] getFields() {
        // Returning the enum values keeps getFields and getValue in step, because every listed
        // field has a case above.
        return TemperatureField.values();
    }
}
