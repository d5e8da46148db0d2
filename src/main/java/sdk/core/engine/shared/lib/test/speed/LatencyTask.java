package sdk.core.engine.shared.lib.test.speed;

import android.content.Context;
import android.os.SystemClock;

import app.sms.EventRecord;
import app.sms.log.EventLogger;
import app.telephony.monitor.NetworkDetector;
import app.telephony.monitor.ServiceStateMonitor;
import app.telephony.monitor.StreamUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import sdk.core.engine.shared.lib.config.DownloadConfig;

/**
 * The latency phase: asks each configured server (at most serverCount) pingCount times for its
 * latency URL and keeps its lowest round trip as a zoned server. With at least one server reached
 * the run goes on (advanceState); with none it ends (onTestFinished during the ping phase).
 */
public class LatencyTask extends TransferTask {
    public final int pingCount;
    public final int serverCount;
    public final EventLogger eventLogger;
    public final NetworkDetector networkMonitor;
    public final ServiceStateMonitor resourceMonitor;
    public long startTimeMillis;

    public LatencyTask(int pingCount, int serverCount, DownloadConfig config, EventLogger eventLogger,
                       NetworkDetector networkMonitor, ServiceStateMonitor resourceMonitor) {
        // Zero bytes over one connection: this phase only times requests.
        super(0L, 1, config, true);
        this.pingCount = pingCount;
        this.serverCount = serverCount;
        this.eventLogger = eventLogger;
        this.networkMonitor = networkMonitor;
        this.resourceMonitor = resourceMonitor;
    }

    @Override
    public void start(TransferStats stats, Context context) {
        initPhase(TransferPhase.LATENCY, stats);
        startTimeMillis = SystemClock.elapsedRealtime();
        // Cleared before START so the log holds only this phase.
        eventLogger.clear();
        eventLogger.logEvent("START", null, 0L);
        List<String> names = new ArrayList<>(serverConfig.servers.keySet());
        // Servers are taken in configuration order. A serverCount above the number of servers
        // probes them all.
        for (String name : names.subList(0, Math.min(serverCount, names.size()))) {
            long best = -1L;
            for (int i = 0; i < pingCount; i++) {
                long rtt = ping(serverConfig.buildUrl(name, TransferPhase.LATENCY));
                // Failed pings (-1) are skipped, so 80, -1, 65 keeps 65. With no success, or
                // pingCount 0, best stays -1; the server is logged but not kept.
                if (rtt >= 0 && (best < 0 || rtt < best)) {
                    best = rtt;
                }
            }
            eventLogger.logEvent("LATENCY", new EventRecord.EventField[]{
                    new EventRecord.EventField("SERVER", name), new EventRecord.EventField("MS", best)},
                    SystemClock.elapsedRealtime() - startTimeMillis);
            if (best >= 0) {
                stats.serverEntries.add(new TransferStats.ServerEntry(name, best));
                // stats.latency ends as the lowest round trip over all servers.
                if (stats.latency < 0 || best < stats.latency) {
                    stats.latency = best;
                }
            }
        }
        stats.latencyEvents = stopAndGetLog();
        // no transfer, so no stats task
        timer.cancel();
        // The listener field is called directly on this thread, since this path does not go
        // through finishPhase. It must be set.
        if (stats.serverEntries.isEmpty()) {
            listener.onTestFinished(stats);
        } else {
            listener.advanceState(stats);
        }
    }

    /** Round trip of one request until its whole answer is read, ms; -1 when it fails. */
    public long ping(String url) {
        long start = SystemClock.elapsedRealtime();
        HttpURLConnection connection = null;
        InputStream stream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // These bound each step, not the whole request. An unreachable server can cost
            // pingCount times about 2 s, and a slow body longer.
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(1000);
            stream = connection.getInputStream();
            // The time covers the whole body, so a large latency answer inflates the round trip.
            while (stream.read() != -1) {
                // the answer is read to its end
            }
            return SystemClock.elapsedRealtime() - start;
        } catch (Exception e) {
            eventLogger.logException(e, SystemClock.elapsedRealtime() - startTimeMillis);
            return -1L;
        } finally {
            StreamUtils.close(stream);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public String stopAndGetLog() {
        if (networkMonitor != null) {
            networkMonitor.stopPolling();
        }
        if (resourceMonitor != null) {
            resourceMonitor.stop();
        }
        eventLogger.logEvent("STOP", null, SystemClock.elapsedRealtime() - startTimeMillis);
        return eventLogger.getEventLog();
    }
}
