/*
 * Carries a public IP string and a local IPs string and copies them into a ContentValues row under
 * the PUBLIC_IP and LOCAL_IPS column names.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import sdk.common.shared.lib.core.measurements.results.Capability;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import app.telephony.monitor.DbUtils;
import app.telephony.monitor.ColumnDefinition;

public class PublicIpData
        implements MeasurementResult {

    public enum PublicIpField
            implements ColumnDefinition {
        PUBLIC_IP(3006000, String.class),
        LOCAL_IPS(3070000, String.class);

        public final int minVersion;

        public final Class valueType;

        private PublicIpField(int minVersion, Class type) {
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

    /**
     * Set directly by the caller, since nothing in this class fills it; if it is unset, null is
     * written.
     */
    public String publicIp;

    public String localIps;

    @Override
    public ContentValues fillValues(ContentValues con) {
        for (PublicIpField field : PublicIpField.values()) {
            String name = field.getName();
            Object value = null;
            // Each constant maps to one field, and LOCAL_IPS needs no break because it is the last
            // branch.
            switch (field) {
                case PUBLIC_IP:
                    value = this.publicIp;
                    break;
                case LOCAL_IPS:
                    value = this.localIps;
            }

            DbUtils.putValue(con, name, value);
        }

        return con;
    }

    @Override
    public Capability getCapabilities() {
        // Reports no capabilities by returning the shared EMPTY value.
        return Capability.EMPTY;
    }
}
