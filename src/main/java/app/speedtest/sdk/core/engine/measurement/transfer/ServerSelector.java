package app.speedtest.sdk.core.engine.measurement.transfer;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.device.capabilities.DeviceCapabilities;
import app.speedtest.sdk.core.engine.server.SelectionStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import sdk.core.engine.shared.lib.config.DownloadConfig;
import sdk.core.engine.shared.lib.test.speed.TransferStats;
import sdk.core.engine.shared.lib.test.speed.TransferTask;
import sdk.data.agent.core.common.FeatureFlags;

/**
 * Chooses the transfer server from the configured ones by the latencies the latency phase measured
 * (zoned servers). serverName stays "invalid-server-name" unless one answered within the threshold.
 */
public class ServerSelector {
    public final DownloadConfig config;
    public final List<TransferStats.ServerEntry> zonedServers;
    public final List<String> serverNames;
    public final Random random = new Random();
    public SelectionStatus selectionStatus = SelectionStatus.UNKNOWN;
    public String serverName = "invalid-server-name";

    public ServerSelector(Context context, TelephonyManager telephonyManager, DeviceCapabilities capabilities,
                          DownloadConfig config, List<TransferStats.ServerEntry> zonedServers, FeatureFlags featureFlags) {
        this.config = config;
        this.zonedServers = zonedServers;
        // Names come in the key order of the config's map, and the list is a copy.
        this.serverNames = new ArrayList<>(config.servers.keySet());
        // Entries are taken in the given order, and the first one within the threshold wins, not
        // the fastest. With threshold 100 and latencies [150, 80, 40], the 80 ms server is chosen.
        // An empty list leaves UNKNOWN and "invalid-server-name".
        for (TransferStats.ServerEntry entry : zonedServers) {
            // A latency equal to the threshold counts as within it.
            if (entry.latency <= config.latencyThreshold) {
                selectionStatus = SelectionStatus.WITHIN_LATENCY_THRESHOLD;
                serverName = entry.name;
                return;
            }
            // This is set once an entry misses the threshold. If none qualifies, it stays set and
            // serverName keeps its invalid value.
            selectionStatus = SelectionStatus.MAX_LATENCY_THRESHOLD;
        }
    }

    /** The named server with the lowest measured latency; "invalid-server-name" if none was measured. */
    public String selectLowestLatencyServer(List<String> names) {
        // Only entries named in names count. On equal latencies the earlier entry wins, because
        // the comparison is strict.
        TransferStats.ServerEntry best = null;
        for (TransferStats.ServerEntry entry : zonedServers) {
            if (names.contains(entry.name) && (best == null || entry.latency < best.latency)) {
                best = entry;
            }
        }
        return best == null ? "invalid-server-name" : best.name;
    }

    public String buildUrl(String serverName, TransferTask.TransferPhase phase) {
        return config.buildUrl(serverName, phase);
    }
}
