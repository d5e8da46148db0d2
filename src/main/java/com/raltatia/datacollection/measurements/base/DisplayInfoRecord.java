package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;
import android.telephony.TelephonyDisplayInfo;

import java.sql.Time;

import sdk.core.lib.common.base.events.TriggerEvent;
import sdk.core.lib.common.base.measurement.result.MeasurementResult;
import sdk.core.lib.common.base.utils.ContentValuesUtils;
import sdk.core.lib.common.base.utils.DatabaseField;

/**
 * Network type and override type taken from TelephonyDisplayInfo, with the time they were last
 * updated.
 */
public class DisplayInfoRecord
        implements MeasurementResult {

    public TelephonyDisplayInfo displayInfo;
    public long updateTime;
    /**
     * Static slot holding one shared record; updates elsewhere replace it.
     */
    public static DisplayInfoRecord instance;

    public enum DisplayInfoField
            implements DatabaseField {
            /**
             * minVersion is the lowest collector version whose schema includes the column.
             */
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
    public TriggerEvent getCorrespondingEvent() {
        return TriggerEvent.EMPTY;
    }

    @Override
    public ContentValues toContentValues(ContentValues values) {
        // Every field is written, even without displayInfo, so the row always has all three
        // columns; missing values are stored as null.
        for (DisplayInfoField field : DisplayInfoField.values()) {
            Number val = null;
            if (this.displayInfo != null) {
                switch (field) {
                    case DISPLAY_NETWORK_TYPE_INT:
                        val = this.displayInfo.getNetworkType();
                        break;
                    case DISPLAY_OVERRIDE_NETWORK_TYPE_INT:
                        val = this.displayInfo.getOverrideNetworkType();
                        break;
                    case DISPLAY_NETWORK_TYPE_UPDATE_TIME:
                        // updateTime is written only while displayInfo is set, so a time is never
                        // stored alone.
                        val = this.updateTime;
                        break;
                }
            }
            ContentValuesUtils.put(values, field.getName(), val);
        }
        return values;
    }
}
