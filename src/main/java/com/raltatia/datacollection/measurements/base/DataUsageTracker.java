package com.raltatia.datacollection.measurements.base;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;
import android.util.SparseArray;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;
import sdk.common.shared.lib.core.measurements.results.ExportData;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.core.common.utils.device.DeviceSdk;

/**
 * Keeps per-uid TrafficStats snapshots from trackStart and trackEnd and chooses one uid to report.
 */
public class DataUsageTracker implements MeasurementResult {

    public final Context context;
    public final ActivityManager activityManager;

    public int uid;
    public Long startTimeMillis, endTimeMillis;
    public SparseArray<Map<String, Long>> startUidTotals, endUidTotals;
    public String packageName;
    public Map<String, Long> startTotals;
    public Map<String, Long> endTotals;

    public DataUsageTracker(final Context context, final ActivityManager activityManager) {
        this.context = context;
        this.activityManager = activityManager;
    }

    public void trackStart() {
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager == null
                ? new ArrayList<ActivityManager.RunningAppProcessInfo>()
                : activityManager.getRunningAppProcesses();

        // A null process list leaves the earlier snapshot and times unchanged.
        if (runningProcesses != null) {
            startTimeMillis = SystemClock.elapsedRealtime();
            startUidTotals = new SparseArray<>();
            for (ActivityManager.RunningAppProcessInfo runningProcess : runningProcesses) {
                startUidTotals.put(runningProcess.uid, snapshotUidTotals(runningProcess.uid));
            }
        }
    }

    public void trackEnd() {
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager == null
                ? new ArrayList<ActivityManager.RunningAppProcessInfo>()
                : activityManager.getRunningAppProcesses();

        if (runningProcesses != null) {
            endTimeMillis = SystemClock.elapsedRealtime();
            endUidTotals = new SparseArray<>();
            for (ActivityManager.RunningAppProcessInfo runningProcess : runningProcesses) {
                endUidTotals.put(runningProcess.uid, snapshotUidTotals(runningProcess.uid));
            }

            // Pick the uid whose byte count grew the most between start and end.
            int maxUid = -1;
            // Starting at -1 means a uid with zero growth is still chosen. If no uid is in both
            // snapshots, uid stays -1.
            long maxDelta = -1;
            if (startUidTotals != null && endUidTotals != null) {
                for (int i = 0; i < endUidTotals.size(); i++) {
                    int uid = endUidTotals.keyAt(i);
                    Map<String, Long> end = endUidTotals.get(uid);
                    Map<String, Long> start = startUidTotals.get(uid, null);
                    if (start != null && end != null) {
                        BigInteger endTotal = sumBytes(end);
                        BigInteger startTotal = sumBytes(start);
                        // Summing as BigInteger keeps rx + tx from overflowing. Example: start
                        // 1,000 + 500 and end 4,000 + 900 give a delta of 3,400.
                        long delta = endTotal.subtract(startTotal).longValue();
                        if (delta > maxDelta) {
                            maxDelta = delta;
                            maxUid = uid;
                        }
                    }
                }
            }

            uid = maxUid;

            // The uid can be -1 when nothing matched, and the name lookup then gets -1.
            packageName = context.getPackageManager().getNameForUid(uid);

            // startTotals takes the end snapshot and endTotals takes the start snapshot.
            // deltaValue subtracts in that order, so its results are end minus start.
            if (endUidTotals != null) {
                startTotals = endUidTotals.get(uid);
            }

            if (startUidTotals != null) {
                endTotals = startUidTotals.get(uid, null);
            }
        }
    }

    /**
     * Both byte keys must be present, or unboxing a missing value throws NullPointerException.
     * snapshotUidTotals always adds them.
     */
    public final BigInteger sumBytes(Map<String, Long> totals) {
        long rx = totals.get(DataUsageKey.DT_APP_0_TOT_RX_BYTES.name());
        long tx = totals.get(DataUsageKey.DT_APP_0_TOT_TX_BYTES.name());
        return BigInteger.valueOf(rx).add(BigInteger.valueOf(tx));
    }

    public final Map<String, Long> snapshotUidTotals(final int uid) {
        Map<String, Long> totals = new HashMap<>();
        totals.put(DataUsageKey.DT_APP_0_TOT_RX_BYTES.name(), TrafficStats.getUidRxBytes(uid));
        totals.put(DataUsageKey.DT_APP_0_TOT_TX_BYTES.name(), TrafficStats.getUidTxBytes(uid));

        // Packet counts are added only from HONEYCOMB_MR1, which is also the lower bound used for
        // the packet columns.
        if (DeviceSdk.getInstance().getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            totals.put(DataUsageKey.DT_APP_0_TOT_RX_PACKETS.name(), TrafficStats.getUidRxPackets(uid));
            totals.put(DataUsageKey.DT_APP_0_TOT_TX_PACKETS.name(), TrafficStats.getUidTxPackets(uid));
        }

        return totals;
    }

    @Override
    public ExportData getExportData() {
        return ExportData.EMPTY;
    }

    @Override
    public ContentValues fillValues(ContentValues dest) {
        // Every key gets a column, and keys that do not apply to this API level are written as
        // null.
        for (DataUsageKey dataUsageKey : DataUsageKey.values()) {
            String key = dataUsageKey.getName();
            Object value = null;
            switch (dataUsageKey) {
                case DT_APP_0_PACKAGE:
                    // Package and interval are recorded only up to API 23 (M). Byte and packet
                    // values are recorded only up to LOLLIPOP.
                    if (DeviceSdk.getInstance().getSdkVersion() <= Build.VERSION_CODES.M) {
                        value = packageName;
                    }
                    break;
                case DT_APP_0_DELTA_INTERVAL:
                    if (DeviceSdk.getInstance().getSdkVersion() <= Build.VERSION_CODES.M) {
                        value = endTimeMillis == null ? null : endTimeMillis - startTimeMillis;
                    }
                    break;
                case DT_APP_0_DELTA_RX_BYTES:
                    value = deltaValue(DataUsageKey.DT_APP_0_TOT_RX_BYTES,
                            null,
                            Build.VERSION_CODES.LOLLIPOP
                    );
                    break;
                case DT_APP_0_DELTA_RX_PACKETS:
                    value = deltaValue(DataUsageKey.DT_APP_0_TOT_RX_PACKETS,
                            Build.VERSION_CODES.HONEYCOMB_MR1,
                            Build.VERSION_CODES.LOLLIPOP
                    );
                    break;
                case DT_APP_0_DELTA_TX_BYTES:
                    value = deltaValue(DataUsageKey.DT_APP_0_TOT_TX_BYTES,
                            null,
                            Build.VERSION_CODES.LOLLIPOP
                    );
                    break;
                case DT_APP_0_DELTA_TX_PACKETS:
                    value = deltaValue(DataUsageKey.DT_APP_0_TOT_TX_PACKETS,
                            Build.VERSION_CODES.HONEYCOMB_MR1,
                            Build.VERSION_CODES.LOLLIPOP
                    );
                    break;
                case DT_APP_0_TOT_RX_BYTES:
                    value = totalValue(DataUsageKey.DT_APP_0_TOT_RX_BYTES,
                            null,
                            Build.VERSION_CODES.LOLLIPOP
                    );
                    break;
                case DT_APP_0_TOT_RX_PACKETS:
                    value = totalValue(DataUsageKey.DT_APP_0_TOT_RX_PACKETS,
                            Build.VERSION_CODES.HONEYCOMB_MR1,
                            Build.VERSION_CODES.LOLLIPOP
                    );
                    break;
                case DT_APP_0_TOT_TX_BYTES:
                    value = totalValue(DataUsageKey.DT_APP_0_TOT_TX_BYTES,
                            null,
                            Build.VERSION_CODES.LOLLIPOP
                    );
                    break;
                case DT_APP_0_TOT_TX_PACKETS:
                    value = totalValue(DataUsageKey.DT_APP_0_TOT_TX_PACKETS,
                            Build.VERSION_CODES.HONEYCOMB_MR1,
                            Build.VERSION_CODES.LOLLIPOP
                    );
                    break;
                default:
                    // The value will remain null.
                    break;
            }

            DbUtils.putValue(dest, key, value);
        }

        return dest;
    }

    /**
     * A null bound means no limit on that side. Outside the API range, or with no snapshots, the
     * result is null.
     */
    public final Long deltaValue(final DataUsageKey dataUsageKey,
                            final Integer apiLevelMin,
                            final Integer apiLevelMax) {
        if (apiLevelMin != null && DeviceSdk.getInstance().getSdkVersion() < apiLevelMin) {
            return null;
        }
        if (apiLevelMax != null && DeviceSdk.getInstance().getSdkVersion() > apiLevelMax) {
            return null;
        }

        if (endTotals == null || startTotals == null) {
            return null;
        } else {
            // Gives end minus start for the chosen uid, because of how trackEnd assigns the two
            // maps.
            return startTotals.get(dataUsageKey.name()) - endTotals.get(dataUsageKey.name());
        }
    }

    /**
     * Returns the end-of-window total for the chosen uid, or null outside the API range.
     */
    public final Long totalValue(final DataUsageKey dataUsageKey,
                            final Integer apiLevelMin,
                            final Integer apiLevelMax) {
        if (apiLevelMin != null && DeviceSdk.getInstance().getSdkVersion() < apiLevelMin) {
            return null;
        }
        if (apiLevelMax != null && DeviceSdk.getInstance().getSdkVersion() > apiLevelMax) {
            return null;
        }

        if (startTotals == null) {
            return null;
        }

        return startTotals.get(dataUsageKey.name());
    }

    /**
     * All columns share the version code 3021000, and getName returns the constant's name as the
     * column name.
     */
    public enum DataUsageKey implements ColumnDefinition {
        DT_APP_0_PACKAGE(3021000, String.class),
        DT_APP_0_TOT_RX_BYTES(3021000, Long.class),
        DT_APP_0_TOT_RX_PACKETS(3021000, Long.class),
        DT_APP_0_TOT_TX_BYTES(3021000, Long.class),
        DT_APP_0_TOT_TX_PACKETS(3021000, Long.class),
        DT_APP_0_DELTA_INTERVAL(3021000, Long.class),
        DT_APP_0_DELTA_RX_BYTES(3021000, Long.class),
        DT_APP_0_DELTA_RX_PACKETS(3021000, Long.class),
        DT_APP_0_DELTA_TX_BYTES(3021000, Long.class),
        DT_APP_0_DELTA_TX_PACKETS(3021000, Long.class);

        public final Class type;
        public final int id;

        DataUsageKey(final int id, final Class type) {
            this.type = type;
            this.id = id;
        }

        @Override
        public int getIntroducedVersion() {
            return id;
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
}
