/*
 * Writes the last known public IP values, read from the AppServices preferences, into a
 * ContentValues row with one column per LastPublicIpField. The values come from the keys
 * last_public_ip, last_public_ip_time and last_public_ips, which this class only reads. A false
 * publicIps flag sets every column to null but writes the same set of names.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import com.raltatia.datacollection.support.AppServices;

import java.io.Serializable;
import java.sql.Time;

import sdk.common.shared.lib.core.measurements.results.Capability;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import app.telephony.monitor.DbUtils;
import app.telephony.monitor.ColumnDefinition;

public class LastPublicIpData
        implements MeasurementResult, Serializable {

    /**
     * Each constant's name is its column name, its number is returned as the introduced version,
     * and its class is returned as the value type.
     */
    public enum LastPublicIpField
            implements ColumnDefinition {
        LAST_PUBLIC_IP(3063000, String.class),
        LAST_PUBLIC_IP_TIME(3063000, Long.class),
        LAST_PUBLIC_IP_TIMESTAMP(3066000, Time.class), LAST_PUBLIC_IPS(3074000, String.class);


        public final int minVersion;

        public final Class valueType;

        private LastPublicIpField(int minVersion, Class type) {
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

    public AppServices prefs;
    public boolean publicIps;

    public LastPublicIpData(boolean publicIps, AppServices prefs) {
        this.prefs = prefs;
        this.publicIps = publicIps;
    }

    @Override
    public ContentValues fillValues(ContentValues con) {
        for (LastPublicIpField field : LastPublicIpField.values()) {
            String name = field.getName();
            Object value = null;
            // putValue is still called for every field when the flag is false, just with a null
            // value.
            if (this.publicIps) {
                switch (field) {
                    case LAST_PUBLIC_IP:
                        // A missing key gives an empty string here and 0 for the time columns
                        // below.
                        value = this.prefs.getPreferences().getString("last_public_ip", "");
                        break;
                    // Both time columns receive the same stored long: with a stored value of 5000,
                    // each is written as 5000.
                    case LAST_PUBLIC_IP_TIMESTAMP:
                    case LAST_PUBLIC_IP_TIME:
                        value = Long.valueOf(this.prefs.getPreferences().getLong("last_public_ip_time", 0L));
                        break;
                    case LAST_PUBLIC_IPS:
                        value = this.prefs.getPreferences().getString("last_public_ips", "");
                        break;
                }
            }

            DbUtils.putValue(con, name, value);
        }

        return con;
    }

    @Override
    public Capability getCapabilities() {
        return null;
    }
}
