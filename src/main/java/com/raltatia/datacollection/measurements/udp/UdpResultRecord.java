/*
 * Writes one UDP test result into a database row: for every UdpField it picks the matching field
 * of the wrapped UdpTestResult and stores it under the constant's name. The same enum defines the
 * columns UdpDatabase creates and alters, so each value key here matches a column.
 */
package com.raltatia.datacollection.measurements.udp;

import android.content.ContentValues;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.common.shared.lib.core.measurements.udp.UdpTestResult;
import app.trigger.TriggerType;
import app.telephony.monitor.DbUtils;
import app.telephony.monitor.ColumnDefinition;

public class UdpResultRecord implements MeasurementResult {
    /**
     * Set by UdpTest's stop listener; fillValues reads its fields, so it must be non-null before a
     * row is filled.
     */
    public UdpTestResult result;

    @Override
    public ContentValues fillValues(ContentValues values) {
        // Every constant is written, so a constant with no case below is passed to putValue with a
        // null value.
        for (UdpField field : UdpField.values()) {
            String key = field.getName();
            Object value = null;
            switch (field) {
                case UDP_TEST_NAME:
                    value = result.testName;
                    break;
                case UDP_PACKETS_SENT:
                    value = result.packetsSent;
                    break;
                case UDP_PAYLOAD_SIZE:
                    value = result.payloadSize;
                    break;
                case UDP_TARGET_SEND_KBPS:
                    value = result.targetSendKbps;
                    break;
                case UDP_ECHO_FACTOR:
                    value = result.echoFactor;
                    break;
                case UDP_PROVIDER_NAME:
                    value = result.providerName;
                    break;
                case UDP_IP:
                    value = result.ip;
                    break;
                case UDP_HOST:
                    value = result.host;
                    break;
                case UDP_SENT_TIMES:
                    value = result.sentTimes;
                    break;
                case UDP_RECEIVED_TIMES:
                    value = result.receivedTimes;
                    break;
                case UDP_TRAFFIC:
                    value = result.traffic;
                    break;
                case UDP_NETWORK_CHANGED:
                    value = result.networkChanged;
                    break;
                case UDP_EVENTS:
                    value = result.events;
                    break;
            }
            DbUtils.putValue(values, key, value);
        }
        return values;
    }

    @Override
    public TriggerType getTriggerType() {
        return TriggerType.EMPTY;
    }

    /**
     * Column definitions for UDP data: each constant gives its column name, value type and the
     * version getIntroducedVersion reports, and UdpDatabase passes the whole set to DbUtils for
     * both table creation and alter statements.
     */
    public enum UdpField implements ColumnDefinition {
        UDP_TEST_NAME(30340000, String.class),
        UDP_PACKETS_SENT(30340000, Integer.class),
        UDP_PAYLOAD_SIZE(30340000, Integer.class),
        UDP_TARGET_SEND_KBPS(30340000, Integer.class),
        UDP_ECHO_FACTOR(30340000, Float.class),
        UDP_PROVIDER_NAME(30340000, String.class),
        UDP_IP(30340000, String.class),
        UDP_HOST(30340000, String.class),
        UDP_SENT_TIMES(30340000, String.class),
        UDP_RECEIVED_TIMES(30340000, String.class),
        UDP_TRAFFIC(30340000, String.class),
        UDP_NETWORK_CHANGED(3034000, Boolean.class),
        UDP_EVENTS(3045000, String.class);

        public final int minVersion;
        public final Class valueType;
        UdpField(int version, Class type) {
            valueType = type;
            minVersion = version;
        }

        @Override
        public String getName() {
            // The column name is the constant name, so renaming a constant renames its column and
            // its value key.
            return name();
        }

        @Override
        public Class getType() {
            return valueType;
        }

        @Override
        public int getIntroducedVersion() {
            return minVersion;
        }
    }
}
