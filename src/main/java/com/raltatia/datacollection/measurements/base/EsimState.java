/*
 * Holds the eSIM status read by a measurement and writes it into ContentValues as one column per
 * EsimAttribute constant. The three public fields are filled from outside. fillValues then walks
 * the enum, picks the matching field and hands each name and value to DbUtils.putValue. A field
 * left null is passed on as null.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import java.io.Serializable;

import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;
import sdk.common.shared.lib.core.measurements.results.Capability;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class EsimState implements MeasurementResult, Serializable {

    public Boolean esimEnabled;
    public String osVersion;
    public Integer cardIdForDefaultEuicc;

    @Override
    public Capability getCapabilities() {
        return null;
    }

    @Override
    public ContentValues fillValues(ContentValues values) {
        // Iterates in enum declaration order. A constant added without a switch case below still
        // gets its column written, with a null value.
        for (EsimAttribute attr : EsimAttribute.values()) {
            String atrName = attr.getName();
            Object value = null;

            switch (attr) {
                case IS_ESIM_ENABLED:
                    value = this.esimEnabled;
                    break;
                case ESIM_OS_VERSION:
                    value = this.osVersion;
                    break;
                case ESIM_CARD_ID_FOR_DEFAULT_EUICC:
                    value = this.cardIdForDefaultEuicc;
                    break;
            }

            DbUtils.putValue(values, atrName, value);
        }
        return values;
    }

    /**
     * Column definitions: each constant's name() becomes the ContentValues key, paired with its
     * value type and the version in which the column was introduced.
     * ESIM_CARD_ID_FOR_DEFAULT_EUICC carries a later version than the other two.
     */
    public enum EsimAttribute implements ColumnDefinition {

        IS_ESIM_ENABLED(3037000, Boolean.class),
        ESIM_OS_VERSION(3037000, String.class),
        ESIM_CARD_ID_FOR_DEFAULT_EUICC(3054000, Integer.class);

        public final int version;
        public final Class type;

        EsimAttribute(int version, Class type) {
            this.type = type;
            this.version = version;
        }

        @Override
        public Class getType() {
            return type;
        }

        @Override
        public int getIntroducedVersion() {
            return version;
        }

        @Override
        public String getName() {
            return name();
        }
    }
}
