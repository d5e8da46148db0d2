package sdk.core.engine.shared.lib.test.speed;

import android.content.ContentValues;

import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

/**
 * The result of one speed test run, shared by its latency, download and upload tasks. The transfer
 * fields (totalBytes, samples, time to first byte) belong to the phase running; each phase's totals
 * are kept when it ends. Speeds are kbit/s: bytes * 8 / ms.
 */
public class TransferStats implements MeasurementResult {
    public enum Phase {
        LATENCY, DOWNLOAD, UPLOAD
    }

    /** A server the latency phase reached and its lowest round trip, ms. */
    public static class ServerEntry {
        public final String name;
        public final long latency;

        public ServerEntry(String name, long latency) {
            this.name = name;
            this.latency = latency;
        }
    }

    public int networkType;
    public int cellularType;
    /**
     * The list passed in is appended to by the latency phase, so it must be mutable.
     */
    public final List<ServerEntry> serverEntries;
    /** Network change codes recorded per phase (SpeedTestMeasurement.updateReliability2). */
    public final Map<Phase, List<Integer>> reliability = new EnumMap<>(Phase.class);

    public boolean finished;
    /**
     * Per phase: cleared by initPhase and copied to downloadTimeToFirstByte when a non-upload
     * phase ends.
     */
    public long timeToFirstByte;
    public long elapsedTransferTime;
    public long totalBytes;
    public final List<Long> transferTimeSamples = new ArrayList<>();
    public final List<Long> byteSamples = new ArrayList<>();
    public String serverName;
    public String ipAddress;
    public String isp;

    /**
     * This stays -1 until a server answers. It then holds the lowest round trip of all servers.
     */
    public long latency = -1L;
    public long downloadBytes;
    public long downloadTime;
    public long downloadTimeToFirstByte;
    public long uploadBytes;
    public long uploadTime;
    public String latencyEvents;
    public String downloadEvents;
    public String uploadEvents;

    public TransferStats(int networkType, int cellularType, List<ServerEntry> serverEntries) {
        this.networkType = networkType;
        this.cellularType = cellularType;
        this.serverEntries = serverEntries;
    }

    public synchronized void recordReliability(int code, Phase phase) {
        // A phase's list is made on its first code; codes keep their order.
        List<Integer> codes = reliability.get(phase);
        if (codes == null) {
            codes = new ArrayList<>();
            reliability.put(phase, codes);
        }
        codes.add(code);
    }

    /** kbit/s of bytes in ms; 0 without time. */
    public static double kbps(long bytes, long millis) {
        // Double arithmetic avoids long overflow and truncation: 2,000,000 bytes in 4000 ms give
        // 2,000,000 * 8 / 4000 = 4000 kbit/s. Zero or negative time gives 0.
        return millis > 0 ? bytes * 8.0 / millis : 0.0;
    }

    @Override
    public ContentValues fillValues(ContentValues values) {
        // Every column is written each time. A field with no case here writes a null value.
        for (SpeedField field : SpeedField.values()) {
            Object value = null;
            switch (field) {
                case SPEED_SERVER:
                    value = serverName;
                    break;
                case SPEED_IP:
                    value = ipAddress;
                    break;
                case SPEED_ISP:
                    value = isp;
                    break;
                case SPEED_NETWORK_TYPE:
                    value = networkType;
                    break;
                case SPEED_CELLULAR_TYPE:
                    value = cellularType;
                    break;
                case SPEED_LATENCY:
                    value = latency;
                    break;
                case SPEED_DOWNLOAD_BYTES:
                    value = downloadBytes;
                    break;
                case SPEED_DOWNLOAD_TIME:
                    value = downloadTime;
                    break;
                case SPEED_DOWNLOAD_TTFB:
                    value = downloadTimeToFirstByte;
                    break;
                case SPEED_DOWNLOAD_KBPS:
                    // Computed from the kept phase totals, not the running totalBytes.
                    value = kbps(downloadBytes, downloadTime);
                    break;
                case SPEED_UPLOAD_BYTES:
                    value = uploadBytes;
                    break;
                case SPEED_UPLOAD_TIME:
                    value = uploadTime;
                    break;
                case SPEED_UPLOAD_KBPS:
                    value = kbps(uploadBytes, uploadTime);
                    break;
                case SPEED_RELIABILITY:
                    synchronized (this) {
                        // EnumMap text in phase order, e.g. "{LATENCY=[1], DOWNLOAD=[2, 3]}".
                        value = reliability.toString();
                    }
                    break;
                case SPEED_LATENCY_EVENTS:
                    value = latencyEvents;
                    break;
                case SPEED_DL_EVENTS:
                    value = downloadEvents;
                    break;
                case SPEED_UL_EVENTS:
                    value = uploadEvents;
                    break;
            }
            DbUtils.putValue(values, field.getName(), value);
        }
        return values;
    }

    /**
     * getName is the constant's name, so renaming a constant renames its column. valueType must
     * match what fillValues puts.
     */
    public enum SpeedField implements ColumnDefinition {
        SPEED_SERVER(String.class),
        SPEED_IP(String.class),
        SPEED_ISP(String.class),
        SPEED_NETWORK_TYPE(Integer.class),
        SPEED_CELLULAR_TYPE(Integer.class),
        SPEED_LATENCY(Long.class),
        SPEED_DOWNLOAD_BYTES(Long.class),
        SPEED_DOWNLOAD_TIME(Long.class),
        SPEED_DOWNLOAD_TTFB(Long.class),
        SPEED_DOWNLOAD_KBPS(Double.class),
        SPEED_UPLOAD_BYTES(Long.class),
        SPEED_UPLOAD_TIME(Long.class),
        SPEED_UPLOAD_KBPS(Double.class),
        SPEED_RELIABILITY(String.class),
        SPEED_LATENCY_EVENTS(String.class),
        SPEED_DL_EVENTS(String.class),
        SPEED_UL_EVENTS(String.class);

        public final Class valueType;

        SpeedField(Class type) {
            valueType = type;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getType() {
            return valueType;
        }

        /** The speed columns came with the speed test's table. */
        @Override
        public int getIntroducedVersion() {
            return 3000000;
        }
    }
}
