package sdk.core.engine.shared.lib.test.speed.upload;

import android.content.Context;
import android.os.SystemClock;

import app.sms.EventRecord;
import app.sms.log.EventLogger;
import app.telephony.monitor.NetworkDetector;
import app.telephony.monitor.ServiceStateMonitor;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import sdk.core.engine.shared.lib.config.DownloadConfig;
import sdk.core.engine.shared.lib.test.speed.TransferStats;
import sdk.core.engine.shared.lib.test.speed.TransferTask;

/**
 * The upload phase: POSTs bytesToUpload random bytes, split over its connections, to the upload
 * URL of the server the download used. Chunking method 1 sends the body in chunks of chunkSize
 * bytes, any other a fixed length. The phase ends when its last connection has its answer, or at
 * the time limit.
 */
public class UploadTask extends TransferTask {
    public final UploadEnvironment environment;
    public final EventLogger eventLogger;
    public final NetworkDetector networkMonitor;
    public final ServiceStateMonitor resourceMonitor;
    public final int chunkingMethod;
    public final int chunkSize;
    /**
     * Connections still running; the thread that brings it to zero finishes the phase.
     */
    public final AtomicInteger running = new AtomicInteger();
    public long startTimeMillis;

    public UploadTask(int bytesToUpload, int maxThreads, DownloadConfig config, UploadEnvironment environment,
                      EventLogger eventLogger, NetworkDetector networkMonitor, ServiceStateMonitor resourceMonitor,
                      boolean singleConnection, int chunkingMethod, int chunkSize, TransferListener progressListener) {
        super(bytesToUpload, maxThreads, config, singleConnection);
        this.environment = environment;
        this.eventLogger = eventLogger;
        this.networkMonitor = networkMonitor;
        this.resourceMonitor = resourceMonitor;
        this.chunkingMethod = chunkingMethod;
        this.chunkSize = chunkSize;
        if (progressListener != null) {
            listeners.add(progressListener);
        }
        statsTask = createStatsTask(TransferPhase.UPLOAD);
    }

    @Override
    public void start(TransferStats stats, Context context) {
        startTimeMillis = SystemClock.elapsedRealtime();
        // The log is cleared before START so the log stopAndGetLog returns covers this run only.
        eventLogger.clear();
        eventLogger.logEvent("START", null, 0L);
        if (networkMonitor != null) {
            // Stop, then start, so polling begins afresh for this phase whether or not it was
            // already running.
            networkMonitor.stopPolling();
            networkMonitor.startPolling();
        }
        if (resourceMonitor != null) {
            resourceMonitor.stop();
            resourceMonitor.start3(context);
        }
        initPhase(TransferPhase.UPLOAD, stats);
        final String url = serverConfig.buildUrl(stats.serverName, TransferPhase.UPLOAD);
        // Set before any thread starts, so a thread that fails at once cannot reach zero and
        // finish the phase while others have yet to start.
        running.set(threadCount);
        for (int i = 0; i < threadCount; i++) {
            Thread thread = new Thread(() -> upload(url));
            thread.setName("UPLOAD-THREAD-" + i);
            registerThread(thread);
            thread.start();
        }
    }

    public void upload(String url) {
        EventRecord.EventField[] fields = {new EventRecord.EventField("THREAD_NAME", Thread.currentThread().getName())};
        HttpURLConnection connection = null;
        // Each connection sends an equal share and the remainder is not sent: 10,000,001 bytes
        // over 4 threads is 2,500,000 each, 1 byte unsent.
        long length = bytesToTransfer / threadCount;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(1000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // A fixed length declares exactly length bytes, so the body must be sent in full for
            // that request to complete.
            if (chunkingMethod == 1) {
                connection.setChunkedStreamingMode(chunkSize);
            } else {
                connection.setFixedLengthStreamingMode(length);
            }
            // Only the first connection to get here sets connectStartTime; time to first byte
            // counts from it.
            if (!connectionStarted.getAndSet(true)) {
                connectStartTime = SystemClock.elapsedRealtime();
            }
            // One random buffer is filled once and written again and again, so the body repeats
            // every 8192 bytes.
            byte[] buffer = new byte[8192];
            new Random().nextBytes(buffer);
            long sent = 0;
            try (OutputStream out = connection.getOutputStream()) {
                while (sent < length && !stopped && !isTimeLimitReached(TransferPhase.UPLOAD)) {
                    // The last write takes the remainder: 2,500,000 bytes are 305 full writes of
                    // 8192 and one of 1,440.
                    int count = (int) Math.min(buffer.length, length - sent);
                    out.write(buffer, 0, count);
                    sent += count;
                    onBytesWritten(count);
                }
            }
            // getResponseCode waits for the server's answer after the body is closed.
            eventLogger.logEvent("UPLOAD_RESPONSE", new EventRecord.EventField[]{fields[0],
                    new EventRecord.EventField("CODE", connection.getResponseCode())}, elapsed());
        } catch (Exception exception) {
            // Every failure is logged and the thread still counts itself down below.
            eventLogger.logException(exception, elapsed());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Outside the try, so each thread counts down exactly once, after success or exception.
        if (running.decrementAndGet() == 0) {
            finishPhase(TransferPhase.UPLOAD);
        }
    }

    /** Counts sent bytes; the first starts the transfer and the time-limit task. */
    public void onBytesWritten(int count) {
        long timestamp = SystemClock.elapsedRealtime();
        if (!transferStarted.getAndSet(true)) {
            transferStartTime = timestamp;
            stats.timeToFirstByte = timestamp - connectStartTime;
            eventLogger.logEvent("DATA_TRANSFER_STARTED", null, elapsed());
            // A TimerTask can be scheduled only once, so this guard keeps a second schedule from
            // throwing.
            if (!statsScheduled.getAndSet(true)) {
                timer.schedule(statsTask, statsDelay);
            }
        }
        long total;
        // All upload threads call this, so the byte count and the last update time change under
        // one lock.
        synchronized (this) {
            bytesTransferred += count;
            total = bytesTransferred;
            // Samples at most one every 30 ms, while bytes are still counted: after an update at
            // 100 ms a write at 125 ms is not sampled, one at 131 ms is.
            if (timestamp <= lastUpdateTime + 30L) {
                return;
            }
            lastUpdateTime = timestamp;
        }
        // Locked on stats so the time and byte samples are added as a pair and stay the same
        // length.
        synchronized (stats) {
            stats.elapsedTransferTime = timestamp - transferStartTime;
            stats.transferTimeSamples.add(stats.elapsedTransferTime);
            stats.totalBytes = total;
            stats.byteSamples.add(total);
        }
        notifyProgress();
    }

    public long elapsed() {
        return SystemClock.elapsedRealtime() - startTimeMillis;
    }

    @Override
    public String stopAndGetLog() {
        // Stops the monitors that start restarted.
        if (networkMonitor != null) {
            networkMonitor.stopPolling();
        }
        if (resourceMonitor != null) {
            resourceMonitor.stop();
        }
        eventLogger.logEvent("STOP", null, elapsed());
        return eventLogger.getEventLog();
    }
}
