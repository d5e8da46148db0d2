/*
 * Turns a TelephonyDisplayInfo and its update time into three columns. fillValues walks
 * DisplayInfoField in declaration order and passes each column name and value to DbUtils.putValue.
 * The record holds only the displayInfo and updateTime assigned to it, and it always reports the
 * EMPTY trigger.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;
import android.telephony.TelephonyDisplayInfo;

import java.sql.Time;

import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;
import app.trigger.TriggerType;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class DisplayInfoRecord
        implements MeasurementResult {

    public TelephonyDisplayInfo displayInfo;
    /**
     * Stored as given, and it reaches the row only when displayInfo is non-null.
     */
    public long updateTime;
    public static DisplayInfoRecord instance;

    public enum DisplayInfoField
            implements ColumnDefinition {
            DISPLAY_NETWORK_TYPE_INT(3065000, Integer.class),
            DISPLAY_OVERRIDE_NETWORK_TYPE_INT(3065000, Integer.class),
            DISPLAY_NETWORK_TYPE_UPDATE_TIME(3068000, Time.class);

        public final Class valueType;
        public final int minVersion;

        DisplayInfoField(int minVersion, Class cls) {
            this.valueType = cls;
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
    public TriggerType getTriggerType() {
        return TriggerType.EMPTY;
    }

    @Override
    public ContentValues fillValues(ContentValues values) {
        for (DisplayInfoField field : DisplayInfoField.values()) {
            // A Number lets the two int getters and the long updateTime share one variable, boxed
            // as Integer or Long respectively.
            Number val = null;
            // With no displayInfo all three columns get null, including the update time, so an
            // update time is never written without display info.
            if (this.displayInfo != null) {
                switch (field) {
                    case DISPLAY_NETWORK_TYPE_INT:
                        val = this.displayInfo.getNetworkType();
                        break;
                    case DISPLAY_OVERRIDE_NETWORK_TYPE_INT:
                        val = this.displayInfo.getOverrideNetworkType();
                        break;
                    case DISPLAY_NETWORK_TYPE_UPDATE_TIME:
                        val = this.updateTime;
                        break;
                }
            }
            DbUtils.putValue(values, field.getName(), val);
        }
        return values;
    }
}
