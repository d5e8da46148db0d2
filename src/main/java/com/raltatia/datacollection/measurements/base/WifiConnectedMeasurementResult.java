/*
 * Result recording the active network connection type, from which the Wi-Fi connected or
 * disconnected trigger is derived. setNetworkConnectionType sets both fields together, and only
 * the numeric type is written as a column.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;
import android.net.ConnectivityManager;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;
import app.trigger.TriggerType;

public class WifiConnectedMeasurementResult implements MeasurementResult {

    /**
     * Null until setNetworkConnectionType runs, which makes getTriggerType return EMPTY.
     */
    public Boolean wifiConnected;
    /**
     * Starts at -1, and that -1 is what gets written if the setter never runs.
     */
    public Integer networkConnectionType = -1;

    @Override
    public ContentValues fillValues(ContentValues contentValues) {
        for (Field field : Field.values()) {
            // Only NETWORK_CONNECTION_TYPE gets a value; wifiConnected is not stored as a column.
            Object value = field == Field.NETWORK_CONNECTION_TYPE ? networkConnectionType : null;
            DbUtils.putValue(contentValues, field.getName(), value);
        }
        return contentValues;
    }

    public void setNetworkConnectionType(int networkConnectionType) {
        this.networkConnectionType = networkConnectionType;
        // Only ConnectivityManager.TYPE_WIFI counts as connected. Any other value, including -1,
        // gives false and therefore WIFI_DISCONNECTED.
        wifiConnected = networkConnectionType == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public String toString() {
        return "WifiConnectedMeasurementResult{" +
                "networkConnectionType=" + networkConnectionType +
                ", wifiConnected=" + wifiConnected +
                '}';
    }

    @Override
    public TriggerType getTriggerType() {
        return wifiConnected == null ? TriggerType.EMPTY
                : (wifiConnected ? TriggerType.WIFI_CONNECTED : TriggerType.WIFI_DISCONNECTED);
    }

    public enum Field implements ColumnDefinition {
        /**
         * The single column, typed Integer and carrying version code 3000000.
         */
        NETWORK_CONNECTION_TYPE(3000000, Integer.class);

        public final Class valueType;
        public final int code;

        Field(int code, Class valueType) {
            this.valueType = valueType;
            this.code = code;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getType() {
            return valueType;
        }

        @Override
        public int getIntroducedVersion() {
            return code;
        }
    }

}
