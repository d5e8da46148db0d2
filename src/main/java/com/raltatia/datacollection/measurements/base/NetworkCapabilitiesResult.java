package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;
import android.net.NetworkCapabilities;

import org.json.JSONArray;

import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.internal.core.common.base.collection.telephony.capabilities.NetworkCapabilitiesMonitor;

/**
 * The active network's capabilities, read through the monitor when the row is filled; no monitor
 * or no network leaves the columns empty.
 */
public class NetworkCapabilitiesResult implements MeasurementResult {
    public NetworkCapabilitiesMonitor monitor;

    public enum NetworkCapabilitiesField implements ColumnDefinition {
        NC_TRANSPORT_TYPES(3076000, String.class),
        NC_CAPABILITIES(3076000, String.class),
        NC_DOWNSTREAM_KBPS(3076000, Integer.class),
        NC_UPSTREAM_KBPS(3076000, Integer.class),
        NC_SIGNAL_STRENGTH(3076000, Integer.class);

        public final int version;
        public final Class type;

        NetworkCapabilitiesField(int version, Class type) {
            this.version = version;
            this.type = type;
        }

        @Override
        public int getIntroducedVersion() {
            return version;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getType() {
            return type;
        }
    }

    @Override
    public ContentValues fillValues(ContentValues values) {
        // Read on every fill, so the values are those at fill time, not when the measurement ran.
        // A null monitor or a null read leaves all five columns null.
        NetworkCapabilities capabilities = monitor == null ? null : monitor.read();
        // Every column is put, null when unknown, so the row always has all five keys.
        for (NetworkCapabilitiesField field : NetworkCapabilitiesField.values()) {
            Object value = null;
            if (capabilities != null) {
                switch (field) {
                    case NC_TRANSPORT_TYPES:
                        // the TRANSPORT_* constants the network has (CELLULAR 0 ... 8)
                        JSONArray transports = new JSONArray();
                        // Probes transport constants 0 to 10. For example, a cellular network
                        // gives "[0]" and one on Wi-Fi gives "[1]".
                        for (int transport = 0; transport <= 10; transport++) {
                            if (capabilities.hasTransport(transport)) {
                                transports.put(transport);
                            }
                        }
                        value = transports.toString();
                        break;
                    case NC_CAPABILITIES:
                        // the NET_CAPABILITY_* constants it has
                        JSONArray held = new JSONArray();
                        // Probes capability constants 0 to 40. For example, an unrestricted
                        // internet network includes 12 and 13.
                        for (int capability = 0; capability <= 40; capability++) {
                            if (capabilities.hasCapability(capability)) {
                                held.put(capability);
                            }
                        }
                        value = held.toString();
                        break;
                    case NC_DOWNSTREAM_KBPS:
                        // Link bandwidth estimates in kbps, as the platform reports them.
                        value = capabilities.getLinkDownstreamBandwidthKbps();
                        break;
                    case NC_UPSTREAM_KBPS:
                        value = capabilities.getLinkUpstreamBandwidthKbps();
                        break;
                    case NC_SIGNAL_STRENGTH:
                        // API 29; unspecified (Integer.MIN_VALUE) stays empty
                        if (android.os.Build.VERSION.SDK_INT >= 29
                                && capabilities.getSignalStrength() != NetworkCapabilities.SIGNAL_STRENGTH_UNSPECIFIED) {
                            value = capabilities.getSignalStrength();
                        }
                        break;
                }
            }
            DbUtils.putValue(values, field.getName(), value);
        }
        return values;
    }
}
