package com.raltatia.datacollection.measurements.base;

import sdk.measurement.core.lib.common.util.FieldDescriptor;

/**
 * Exposes the temperature sensor reading and its accuracy as two named fields, both available from
 * version 3000000.
 */
public class TemperatureMeasurement2 extends BaseSensorMeasurement {

    public enum TemperatureField
            implements FieldDescriptor {
        TEMPERATURE(3000000, Float.class), TEMPERATURE_ACC(3000000, Integer.class);

        public final int minVersion;

        public final Class valueType;

        private TemperatureField(int minVersion, Class type) {
            this.valueType = type;
            this.minVersion = minVersion;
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
    public Object resolveField(FieldDescriptor field) {
        // The cast throws ClassCastException if a descriptor from another field enum is passed in;
        // only TemperatureField values are expected here.
        switch ((TemperatureField) field) {
            case TEMPERATURE:
                return sensorValue;
            case TEMPERATURE_ACC:
                return sensorAccuracy;
            default:
                return null;
        }
    }

    @Override
    public FieldDescriptor[] getFields() {
        // Field order follows the enum declaration order.
        return TemperatureField.values();
    }
}
