/*
 * Reads one download stream for a DownloadTask. Each worker waits at the shared start barrier,
 * opens its own connection from the task's DownloadConnection, and reads in 8 KiB chunks, passing
 * each count to DownloadTask.onBytesRead. Reading ends at end of stream, on interrupt, when the
 * task stops, when the phase time limit passes or when the byte threshold is reached. Exceptions
 * are logged with time since start, and cleanup always closes the stream, disconnects and makes
 * sure the stats task is scheduled.
 */
package app.download.transfer;

import android.os.SystemClock;

import app.sms.EventRecord;
import sdk.core.engine.shared.lib.test.speed.TransferTask;
import app.telephony.monitor.StreamUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Is responsible for thread responsible for reading data from a particular
 * connection of {@link DownloadTask}.
 *
 */
public class DownloadWorker implements Runnable {

    public final DownloadTask owner;

    public DownloadWorker(DownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String threadName = Thread.currentThread().getName();
        EventRecord.EventField[] fields = {new EventRecord.EventField("THREAD_NAME", threadName)};
        HttpURLConnection connection = null;
        URL url = null;
        InputStream stream = null;
        try {
            Thread currentThread = Thread.currentThread();

            // Wait for all threads to be in start state
            // and then schedule them to be run.
            DownloadTask.getStartBarrier(owner).await();

            DownloadTask.logEvent(owner, "THREAD_STARTED", fields);

            connection = owner.connection.openConnection();
            // Only the first worker to get here sets connectStartTime, which onBytesRead uses for
            // time to first byte.
            if (!owner.connectionStarted.getAndSet(true)) {
                owner.connectStartTime = SystemClock.elapsedRealtime();
            }

            connection.connect();
            int bytesRead = 0;
            byte[] buffer = new byte[8192];
            url = new URL(owner.connection.getDownloadUrl());
            stream = new BufferedInputStream(connection.getInputStream());
            while (!currentThread.isInterrupted() && ((bytesRead = stream.read(buffer)) != -1) && !owner.stopped) {
                // On the time limit the phase is marked finished and the stats task is run at
                // once; an IllegalStateException from scheduling it is caught so the loop still
                // exits.
                if (owner.isTimeLimitReached(TransferTask.TransferPhase.DOWNLOAD)) {
                    owner.markFinished();
                    owner.cancelTimer();
                    try {
                        owner.timer.schedule(owner.statsTask, 0L);
                    } catch (IllegalStateException e) { }
                    break;
                }
                // Pass the value read
                DownloadTask.onBytesRead(owner, bytesRead);
                // The threshold is checked after the bytes are counted, so the read that crosses
                // it is included.
                if (owner.isThresholdReached(TransferTask.TransferPhase.DOWNLOAD)) {
                    String message = "> download threshold reached: " + owner.bytesTransferred;
                    owner.thresholdReached.set(true);
                    DownloadTask.logEvent(owner, "DOWNLOAD_THRESHOLD_REACHED", fields);
                    break;
                }
            }
        } catch (Exception exception) {
            owner.eventLogger.logException(exception, DownloadTask.elapsedSinceStart(owner));
        } finally {
            StreamUtils.close(stream);
            if (connection != null) {
                connection.disconnect();
            }
            DownloadTask.scheduleStatsTask(owner);
        }

        DownloadTask.logEvent(owner, "THREAD_FINISHED", fields);

        // Once any worker has set the flag, each worker that reaches this line calls finishPhase.
        if (owner.thresholdReached.get()) {
            owner.finishPhase(TransferTask.TransferPhase.DOWNLOAD);
        }
    }

}
