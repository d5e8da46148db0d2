/*
 * Result holding whether Wi-Fi is on, written as the WIFI_ON column and mapped to the WIFI_ON,
 * WIFI_OFF or EMPTY trigger. A static instance, created lazily, mirrors the last value passed to
 * setWifiOn on any result.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;
import app.trigger.TriggerType;

public class WifiOnOffResult implements MeasurementResult {

    public static WifiOnOffResult sharedInstance;
    public Boolean wifiOn;

    /**
     * The first call creates the shared instance, and later calls return that same object.
     */
    public static WifiOnOffResult getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new WifiOnOffResult();
        }
        return sharedInstance;
    }

    @Override
    public ContentValues fillValues(ContentValues contentValues) {
        for (Field field : Field.values()) {
            Object value = field == Field.WIFI_ON ? wifiOn : null;
            DbUtils.putValue(contentValues, field.getName(), value);
        }
        return contentValues;
    }

    public void setWifiOn(boolean enabled) {
        wifiOn = enabled;
        // Also copies the value into the shared instance, so getInstance() reflects the latest
        // value set through any result.
        getInstance().wifiOn = enabled;
    }

    @Override
    public String toString() {
        return "WifiOnOffMeasurementResult{" +
                "mIsWifiOn=" + wifiOn +
                '}';
    }

    @Override
    public TriggerType getTriggerType() {
        // wifiOn is null before setWifiOn runs, which gives EMPTY.
        return wifiOn == null ? TriggerType.EMPTY
                : (wifiOn ? TriggerType.WIFI_ON : TriggerType.WIFI_OFF);
    }

    public enum Field implements ColumnDefinition {
        /**
         * The single column, typed Boolean and carrying version code 3009000.
         */
        WIFI_ON(3009000, Boolean.class);

        public final int code;
        public final Class valueType;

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
