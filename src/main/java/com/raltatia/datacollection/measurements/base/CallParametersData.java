/*
 * Keeps a call's end code, end message and direction in one shared record and writes them out as
 * ContentValues columns. getInstance creates that record on first use, so every caller that goes
 * through it reads and writes the same fields. fillValues walks every CallParameterField and asks
 * getValue for the matching field. Adding a column therefore needs both a new enum constant and a
 * new switch case.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;
import sdk.common.shared.lib.core.measurements.results.Capability;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class CallParametersData implements MeasurementResult {

    /**
     * Created on first call to getInstance. It is public and non-final, so other code can also
     * replace it or set it back to null directly.
     */
    public static CallParametersData instance;

    public String ceCode;
    public String ceMsg;

    public CallDirection direction;

    public static CallParametersData getInstance() {
        if (instance == null) {
            instance = new CallParametersData();
        }

        return instance;
    }

    @Override
    public ContentValues fillValues(ContentValues cv) {
        for (CallParameterField key : CallParameterField.values()) {
            DbUtils.putValue(cv, key.getName(), getValue(key));
        }
        return cv;
    }

    private Object getValue(CallParameterField key) {
        switch (key) {
            case CE_CODE:
                return ceCode;
            case CE_MSG:
                return ceMsg;
            case CALL_DIRECTION:
                // An unset direction comes back as an empty string rather than null, so this
                // column is never given a null value.
                return direction != null ? direction : "";
            default:
                // Reached only if a constant is added to CallParameterField without a matching
                // case here.
                return null;
        }
    }

    @Override
    public Capability getCapabilities() {
        return Capability.EMPTY;
    }

    public enum CallDirection {
        IN, OUT
    }

    public enum CallParameterField implements ColumnDefinition {

        /**
         * Each constant pairs the version from which the column exists with its declared Java
         * type, and getName uses the constant's own name as the column name.
         */
        CE_CODE(3000000, Long.class),
        CE_MSG(3000000, Long.class),
        CALL_DIRECTION(3013000, String.class);

        public final int minVersion;
        public final Class type;

        CallParameterField(int minVersion, Class type) {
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
