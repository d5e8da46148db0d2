/*
 * Defines two signal columns and a static lookup for their current values. TIME yields wall-clock
 * milliseconds, NETWORK_ROAMING yields 1 or 0 from the default telephony manager, and every other
 * column yields null.
 */
package com.raltatia.datacollection.measurements.attribution;

import android.telephony.TelephonyManager;

import app.telephony.monitor.ColumnDefinition;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.support.ConnectionProvider;

import java.sql.Time;

public class SignalFields {
    public enum SignalField implements ColumnDefinition {
        TIME(3049000, Time.class),
        NETWORK_ROAMING(3053000, Boolean.class),
        ;

        public final Class valueType;
        public final int minVersion;

        SignalField(int minVersion, Class valueType) {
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

    /**
     * Compares columns by identity, so a column with the same name from another enum gets null.
     */
    public static Object getValue(ColumnDefinition column){
        if(column == SignalField.TIME)
            return System.currentTimeMillis();
        else if(column == SignalField.NETWORK_ROAMING) {
            final TelephonyManager tm = ConnectionProvider.InstanceHolder.INSTANCE.getDefaultTelephonyManager(AppContext.context);

            // A missing telephony manager counts as not roaming, so this branch never returns
            // null.
            return tm != null && tm.isNetworkRoaming() ? 1 : 0;
        }

        return null;
    }
}
