/*
 * Declares the signal table's columns, each with the schema version it was introduced in and its
 * Java value type, exposed through ColumnDefinition, with the constant's name serving as the
 * column name.
 */
package com.raltatia.datacollection.measurements.schema;

import app.telephony.monitor.ColumnDefinition;

public enum SignalColumn implements ColumnDefinition {
    TIME(4016, Long.class),
    NETWORK_TYPE(4016, String.class),
    NETWORK_TYPE_INT(4036, String.class),
    SS_STATE(4036, Integer.class),
    SS_ROAMING(4036, Integer.class),
    SAMPLES(4016, Long.class),
    ;

    public final Class valueType;
    public final int minVersion;

    SignalColumn(int minVersion, Class valueType) {
        this.valueType = valueType;
        this.minVersion = minVersion;
    }

    @Override
    public Class getType() {
        return valueType;
    }

    @Override
    public int getIntroducedVersion() {
        return minVersion;
    }

    @Override
    public String getName() {
        return name();
    }

}
