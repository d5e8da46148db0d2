package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import sdk.measurement.core.lib.common.capability.ResultCapability;
import sdk.measurement.core.lib.common.data.result.MeasurementResult;
import sdk.measurement.core.lib.common.util.ContentValuesHelper;
import sdk.measurement.core.lib.common.util.FieldDescriptor;

/**
 * Holds the public IP and local IPs found by a measurement; fields left unset are written as null.
 */
public class PublicIpData
        implements MeasurementResult {

    public enum PublicIpField
            implements FieldDescriptor {
        PUBLIC_IP(3006000, String.class),
        LOCAL_IPS(3070000, String.class);

        public final int minVersion;

        public final Class valueType;

        private PublicIpField(int minVersion, Class type) {
            this.valueType = type;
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

    public String publicIp;

    public String localIps;

    @Override
    public ContentValues populate(ContentValues con) {
        // Each field is written once, in enum order, so the keys are present even when the values
        // are null.
        for (PublicIpField field : PublicIpField.values()) {
            String name = field.getName();
            Object value = null;
            switch (field) {
                case PUBLIC_IP:
                    value = this.publicIp;
                    break;
                case LOCAL_IPS:
                    value = this.localIps;
            }

            ContentValuesHelper.put(con, name, value);
        }

        return con;
    }

    @Override
    public ResultCapability getCapabilities() {
        return ResultCapability.EMPTY;
    }
}
