/*
 * Runs the download phase of a speed measurement. start() attaches timestamp wrappers to the
 * network and service-state monitors and restarts them. It picks a server through ServerSelector,
 * chooses an HTTP or HTTPS connection by URL scheme, and starts threadCount DownloadWorker threads
 * that meet this thread at a CyclicBarrier. Workers report each read through the static
 * onBytesRead, which records time to first byte on the first read and afterwards adds bytes and
 * throttled samples to the shared TransferStats, locking the task or the stats object.
 * stopAndGetLog stops the monitors and returns the event log.
 */
package app.download.transfer;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import sdk.data.agent.core.common.FeatureFlags;
import app.device.capabilities.DeviceCapabilities;
import app.sms.EventRecord;
import app.sms.log.EventLogger;
import app.speedtest.sdk.core.engine.measurement.transfer.DownloadConnection;
import app.speedtest.sdk.core.engine.measurement.transfer.ServerSelector;
import sdk.core.engine.shared.lib.test.speed.TransferStats;
import sdk.core.engine.shared.lib.test.speed.TransferTask;
import app.telephony.monitor.NetworkDetector;
import app.telephony.monitor.ServiceStateMonitor;
import app.speedtest.sdk.core.engine.network.UrlSchemeChecker;
import sdk.core.engine.shared.lib.config.DownloadConfig;
import app.speedtest.sdk.core.engine.server.DownloadEndpoint;
import app.speedtest.sdk.core.engine.server.SelectionStatus;

import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class runs a download task which runs over stateless connection.
 *
 */
public class DownloadTask extends TransferTask {

    /**
     * Set in start() before any worker thread exists; every worker opens its own connection from
     * this one object.
     */
    public DownloadConnection connection;
    public NetworkDetector networkMonitor;
    public ServiceStateMonitor resourceMonitor;
    public EventLogger eventLogger;
    /**
     * Base for every event timestamp, taken from elapsedRealtime in start(); until then it is 0,
     * so elapsedSinceStart returns raw uptime.
     */
    public long startTimeMillis = 0;
    /**
     * Set by a worker once the byte threshold is hit; each worker checks it after its read loop to
     * decide whether to call finishPhase.
     */
    public AtomicBoolean thresholdReached = new AtomicBoolean(false);
    public final Context context;
    public final TelephonyManager telephonyManager;
    public final DeviceCapabilities networkInfo;

    public DownloadTask(Context context,
                        TelephonyManager telephonyManager, DeviceCapabilities capabilities,
                        long bytesToDload, int maxThreads,
                        DownloadConfig serverConfig, EventLogger eventLogger,
                        NetworkDetector networkListener, ServiceStateMonitor serviceStateListener,
                        boolean checkServicePresence) {
        super(bytesToDload, maxThreads, serverConfig, checkServicePresence);

        this.context = context;
        this.telephonyManager = telephonyManager;
        this.networkInfo = capabilities;
        this.eventLogger = eventLogger;
        this.networkMonitor = networkListener;
        this.resourceMonitor = serviceStateListener;

        // The stats task is built once per task and handed to the timer at most once, guarded by
        // statsScheduled.
        statsTask = createStatsTask(TransferTask.TransferPhase.DOWNLOAD);
    }

    public static long elapsedSinceStart(DownloadTask owner) {
        return (SystemClock.elapsedRealtime() - owner.startTimeMillis);
    }

    /**
     * The first call with listeners present only marks the transfer as started; only later calls
     * add their read count to bytesTransferred.
     */
    public static void onBytesRead(DownloadTask owner, int read) {
        long timestamp = 0;
        boolean hasTransferListeners = false;
        synchronized (owner) {
            hasTransferListeners = !owner.listeners.isEmpty();
        }
        // With no listeners or after stop, reads are neither timed nor counted.
        if (!hasTransferListeners || owner.stopped) {
            return;
        }
        timestamp = SystemClock.elapsedRealtime();
        if (!owner.transferStarted.getAndSet(true)) {
            // Time to first byte runs from the moment the first worker opened its connection, e.g.
            // connect at 1000 ms and first read at 1150 ms gives 150 ms.
            long initialResponse = timestamp - owner.connectStartTime;
            owner.stats.timeToFirstByte = initialResponse;

            owner.transferStartTime = timestamp;
            TransferListener listener = owner.listener;
            if (listener != null) {
                listener.onTransferStarted(owner.stats);
            }

            owner.eventLogger.logEvent("DATA_TRANSFER_STARTED",
                    null, SystemClock.elapsedRealtime() - owner.startTimeMillis);

            // getAndSet makes sure only one caller, here or in scheduleStatsTask, schedules
            // statsTask even when several threads race.
            if (!owner.statsScheduled.getAndSet(true)) {
                owner.timer.schedule(owner.statsTask, owner.statsDelay);
            }
        } else {
            synchronized (owner) {
                owner.bytesTransferred += read;
            }
            if (!owner.stopped) {
                long lastUpdate = 0;
                synchronized (owner) {
                    lastUpdate = owner.lastUpdateTime;
                }
                // Record progress at most once every 30 ms
                if (timestamp > lastUpdate + 30L) {
                    // Example of the 30 ms throttle: with the last update at 1000, a read at 1025
                    // only adds bytes, while a read at 1031 records a sample and becomes the new
                    // last update.
                    synchronized (owner) {
                        owner.lastUpdateTime = timestamp;
                    }
                    TransferStats stats = owner.stats;
                    // Sample times are measured from the first byte, not from startTimeMillis.
                    long currentTransferTime = timestamp - owner.transferStartTime;
                    synchronized (stats) {
                        stats.finished = false;
                        stats.elapsedTransferTime = currentTransferTime;
                        stats.transferTimeSamples.add(Long.valueOf(currentTransferTime));
                    }
                    long currentTransferred = owner.bytesTransferred;
                    synchronized (stats) {
                        stats.totalBytes = currentTransferred;
                        stats.byteSamples.add(Long.valueOf(currentTransferred));
                    }
                    // Listeners are told of progress only on sampled reads, not on every buffer.
                    owner.notifyProgress();
                }
            }
        }
    }

    /**
     * Event times are offsets from startTimeMillis, so they line up with the START event logged
     * near zero.
     */
    public static void logEvent(DownloadTask owner, String event, EventRecord.EventField[] fields) {
        owner.eventLogger.logEvent(event, fields, SystemClock.elapsedRealtime() - owner.startTimeMillis);
    }

    public static TransferStats getStats(DownloadTask transferTask) {
        return transferTask.stats;
    }

    /**
     * Called from every worker's finally block, so the stats task still runs when a worker fails,
     * but the flag keeps it to one scheduling.
     */
    public static void scheduleStatsTask(DownloadTask transfer) {
        if (!transfer.statsScheduled.getAndSet(true)) {
            transfer.timer.schedule(transfer.statsTask, transfer.statsDelay);
        }
    }

    public static CyclicBarrier getStartBarrier(DownloadTask owner) {
        return owner.startBarrier;
    }

    @Override
    public void start(TransferStats stats, Context context) {
        // The wrappers are set before the monitors restart below, so their events carry times
        // relative to this run's start.
        if (networkMonitor != null) {
            networkMonitor.listener =
                    new TransferDurationSample(this, eventLogger);
        }

        if (resourceMonitor != null) {
            resourceMonitor.listener =
                    new TransferTimeSample(this, eventLogger);
        }

        // Taken before the log is cleared so START is logged at about 0 ms.
        startTimeMillis = SystemClock.elapsedRealtime();

        // Drops events left from an earlier run of this task.
        eventLogger.clear();
        eventLogger.logEvent("START",
                null, SystemClock.elapsedRealtime() - startTimeMillis);

        // Stopping first makes a second start() restart polling rather than add to a running one.
        if (networkMonitor != null) {
            networkMonitor.stopPolling();
            networkMonitor.startPolling();
        }

        if (resourceMonitor != null) {
            resourceMonitor.stop();
            resourceMonitor.start3(context);
        }

        initPhase(TransferTask.TransferPhase.DOWNLOAD, stats);

        // Released once every download thread and this thread are ready
        startBarrier = new CyclicBarrier(threadCount + 1);
        ServerSelectorFactory serverSelectorFactory =
                new ServerSelectorFactory(this.context, telephonyManager, networkInfo,
                        serverConfig, stats.serverEntries, FeatureFlags.getInstance());
        ServerSelector serverListSelector = serverSelectorFactory.serverSelector;
        List<String> serverNames = serverListSelector.serverNames;
        // When the selector reports the latency threshold status, the server with the lowest
        // latency replaces its choice.
        if (serverListSelector.selectionStatus ==
                SelectionStatus.MAX_LATENCY_THRESHOLD) {
            serverListSelector.serverName = serverListSelector.selectLowestLatencyServer(serverNames);
        }
        // Fallback: a random server from the list, e.g. nextInt(3) picks index 0, 1 or 2; an empty
        // list yields the placeholder name instead.
        if (serverListSelector.selectionStatus == SelectionStatus.UNKNOWN || serverListSelector.serverName.equals("invalid-server-name")) {
            String serverName = serverNames.isEmpty()? "server-list-empty-error" :
                    serverNames.get(serverListSelector.random.nextInt(serverNames.size()));
            serverListSelector.serverName = serverName;
        }
        String serverName = serverListSelector.serverName;

        String downloadUrl = serverListSelector.buildUrl(serverName,
                TransferTask.TransferPhase.DOWNLOAD);
        String message = "Download server name : " + serverName;
        message = "Download url         : " + downloadUrl;

        DownloadEndpoint endpoint = new DownloadEndpoint(serverName, downloadUrl);
        DownloadConnection connection;
        // The scheme of the built URL alone decides between the HTTPS and HTTP connection classes.
        if (UrlSchemeChecker.isHttps(endpoint.url)) {
            connection = new HttpsDownloadConnection(endpoint);
        } else {
            connection = new HttpDownloadConnection(endpoint);
        }
        // Must be set before the workers start, because each reads owner.connection after the
        // barrier.
        this.connection = connection;
        stats.serverName = connection.getServerName();

        String url = connection.getDownloadUrl();
        // Each thread is registered with the base task before it starts; all then block at the
        // barrier until this thread arrives too.
        for (int i = 0; i < threadCount; i++) {
            DownloadWorker run = new DownloadWorker(this);
            Thread thread = new Thread(run);
            thread.setName("DOWNLOAD-THREAD-" + i);
            registerThread(thread);
            thread.start();
        }

        // The barrier has threadCount + 1 parties, so this returns only after every worker has
        // reached its own await; an interrupt or broken barrier is ignored and start continues.
        try {
            startBarrier.await();
        } catch (InterruptedException | BrokenBarrierException e) { }

        String server = connection.getDownloadUrl();
        // IP detection runs after the workers are released; its listener writes the address and
        // ISP into the stats.
        detectIp(server, new IpDetectionListener(this));
    }

    @Override
    public String stopAndGetLog() {
        if (networkMonitor != null) {
            networkMonitor.stopPolling();
        }
        if (resourceMonitor != null) {
            resourceMonitor.stop();
        }
        // STOP is logged before the log is read, so it is the last entry of the returned log.
        eventLogger.logEvent("STOP",
                null, SystemClock.elapsedRealtime() - startTimeMillis);

        final String log = this.eventLogger.getEventLog();
        String name = "SP_DL_EVENTS";
        String message = name + "=[" + log + "]";

        return log;
    }
}
