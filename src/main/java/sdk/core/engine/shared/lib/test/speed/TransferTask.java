package sdk.core.engine.shared.lib.test.speed;

import android.content.Context;
import android.os.SystemClock;

import app.speedtest.sdk.core.engine.network.IpDetectionCallback;

import com.raltatia.datacollection.configurations.ConfigurationManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicBoolean;

import sdk.common.shared.lib.core.SdkExecutors;
import sdk.common.shared.lib.core.measurements.publicip.PublicIpRequester;
import sdk.core.engine.shared.lib.config.DownloadConfig;

/**
 * One phase of a speed test (latency, download or upload), run on its own thread by execute. A
 * transfer phase ends once, by finishPhase: when its byte threshold is reached, or when its stats
 * task runs, which is scheduled at the first byte (or when the last thread ends without one) to
 * run after the phase's time limit. The listener is then told onTestFinished.
 */
public abstract class TransferTask {
    public enum TransferPhase {
        LATENCY, DOWNLOAD, UPLOAD
    }

    /** Told of a run's progress; the speed test measurement. */
    public interface TransferListener {
        void onTestProgress2(TransferStats stats);

        void onTestFinished(TransferStats stats);

        void advanceState(TransferStats stats);

        void skipState(TransferStats stats);

        /** The first byte of a transfer arrived. */
        default void onTransferStarted(TransferStats stats) {
        }
    }

    public final long bytesToTransfer;
    public final int threadCount;
    public final DownloadConfig serverConfig;
    public TransferListener listener;
    public final List<TransferListener> listeners = new CopyOnWriteArrayList<>();
    public final List<Thread> threads = new CopyOnWriteArrayList<>();
    public TransferStats stats;
    public volatile boolean stopped;
    public final AtomicBoolean transferStarted = new AtomicBoolean(false);
    public final AtomicBoolean connectionStarted = new AtomicBoolean(false);
    public final AtomicBoolean statsScheduled = new AtomicBoolean(false);
    public final AtomicBoolean phaseFinished = new AtomicBoolean(false);
    public long connectStartTime;
    public long transferStartTime;
    public long lastUpdateTime;
    public long bytesTransferred;
    /**
     * Daemon, so it never holds the process open. A cancelled Timer cannot schedule again, hence
     * cancelTimer replaces it.
     */
    public Timer timer = new Timer("TRANSFER-STATS", true);
    public TimerTask statsTask;
    public long statsDelay;
    public CyclicBarrier startBarrier;
    public TransferPhase phase;

    /**
     * @param singleConnection one connection instead of maxThreads
     */
    public TransferTask(long bytesToTransfer, int maxThreads, DownloadConfig serverConfig, boolean singleConnection) {
        this.bytesToTransfer = bytesToTransfer;
        // singleConnection forces 1. Otherwise the count is at least 1, so maxThreads 0 or
        // negative still gives one connection.
        this.threadCount = singleConnection ? 1 : Math.max(1, maxThreads);
        this.serverConfig = serverConfig;
    }

    public abstract void start(TransferStats stats, Context context);

    /** Stops the phase's monitors and returns its event log. */
    public abstract String stopAndGetLog();

    /** Runs the phase on a new thread; the listener hears of it. */
    public void execute(final TransferStats stats, final Context context) {
        // The listener must be set before execute to hear progress. Each call adds it again.
        if (listener != null) {
            listeners.add(listener);
        }
        Thread thread = new Thread(() -> start(stats, context));
        thread.setName("TRANSFER-" + getClass().getSimpleName());
        thread.start();
    }

    public TimerTask createStatsTask(final TransferPhase phase) {
        return new TimerTask() {
            @Override
            public void run() {
                finishPhase(phase);
            }
        };
    }

    public void initPhase(TransferPhase phase, TransferStats stats) {
        this.phase = phase;
        this.stats = stats;
        // LATENCY and DOWNLOAD share the download limit.
        statsDelay = serverConfig.timeLimit(phase);
        // Only the running phase's fields are reset. Earlier phases' totals such as downloadBytes
        // and uploadTime stay.
        synchronized (stats) {
            stats.finished = false;
            stats.timeToFirstByte = 0L;
            stats.elapsedTransferTime = 0L;
            stats.totalBytes = 0L;
            stats.transferTimeSamples.clear();
            stats.byteSamples.clear();
        }
    }

    public void registerThread(Thread thread) {
        threads.add(thread);
    }

    public void notifyProgress() {
        for (TransferListener transferListener : listeners) {
            transferListener.onTestProgress2(stats);
        }
    }

    public boolean isThresholdReached(TransferPhase phase) {
        synchronized (this) {
            // bytesTransferred must be updated under the same lock. With bytesToTransfer 0 this is
            // true at once.
            return bytesTransferred >= bytesToTransfer;
        }
    }

    public boolean isTimeLimitReached(TransferPhase phase) {
        // False until the first byte, so a phase without one never times out here.
        return transferStarted.get()
                && SystemClock.elapsedRealtime() - transferStartTime >= serverConfig.timeLimit(phase);
    }

    /** Stops every thread of the phase at its next read or write. */
    public void markFinished() {
        stopped = true;
    }

    /** Cancels the pending stats task; a fresh timer and task can be scheduled. */
    public void cancelTimer() {
        timer.cancel();
        timer = new Timer("TRANSFER-STATS", true);
        // This uses the phase field, so initPhase must have run. Otherwise finishPhase treats the
        // phase like a download.
        statsTask = createStatsTask(phase);
    }

    /** Ends the phase once: keeps its totals and event log, then tells the listener. */
    public void finishPhase(TransferPhase phase) {
        // getAndSet makes the end happen once when the threshold and the stats task race.
        if (phaseFinished.getAndSet(true)) {
            return;
        }
        // Set before interrupting so woken threads see they must quit.
        stopped = true;
        // Allowed from inside the stats task: the running task completes and no later one runs.
        timer.cancel();
        for (Thread thread : threads) {
            // A transfer thread ending the phase does not interrupt itself before the log and
            // listener calls below.
            if (thread != Thread.currentThread()) {
                thread.interrupt();
            }
        }
        // Measured from the first byte. It is 0 without one, which gives 0 kbit/s.
        long elapsed = transferStarted.get() ? SystemClock.elapsedRealtime() - transferStartTime : 0L;
        long bytes;
        synchronized (this) {
            bytes = bytesTransferred;
        }
        // Taken before the stats lock, so stopping the monitors does not hold it.
        String log = stopAndGetLog();
        synchronized (stats) {
            stats.finished = true;
            stats.elapsedTransferTime = elapsed;
            stats.totalBytes = bytes;
            // LATENCY also lands in the download fields.
            if (phase == TransferPhase.UPLOAD) {
                stats.uploadBytes = bytes;
                stats.uploadTime = elapsed;
                stats.uploadEvents = log;
            } else {
                stats.downloadBytes = bytes;
                stats.downloadTime = elapsed;
                stats.downloadTimeToFirstByte = stats.timeToFirstByte;
                stats.downloadEvents = log;
            }
        }
        if (listener != null) {
            // Runs on the thread that ended the phase: a transfer thread or the timer's thread.
            listener.onTestFinished(stats);
        }
    }

    /**
     * Asks the configuration's address-check server (SdkConfig.addrCheckIp) for the egress IP, on its
     * own thread; the ISP and id are not known to it.
     */
    public void detectIp(String server, final IpDetectionCallback callback) {
        final String url = ConfigurationManager.getInstance().config.getAddrCheckIp();
        new Thread(() -> {
            // The callback runs on this background thread, not the caller's.
            String ip = new PublicIpRequester(SdkExecutors.getExecutor()).request(url);
            if (ip == null) {
                callback.onIpDetectionError();
            } else {
                callback.onIpDetected(ip, null, null);
            }
        }).start();
    }
}
