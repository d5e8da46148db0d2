package app.download.transfer;

import app.sms.log.EventLogger;
import app.telephony.monitor.BaseServiceStateCallback;

/**
 * Is wrapped around DownloadTask and provides
 * additional log information on service state events.
 *
 */
public class TransferTimeSample extends BaseServiceStateCallback {

    public final DownloadTask owner;

    public TransferTimeSample(DownloadTask owner, EventLogger eventLogger) {
        super(eventLogger);
        this.owner = owner;
    }

    /**
     * Times service state events in milliseconds since the owner's start, the same time base as
     * the owner's event log.
     */
    @Override
    public long getTimestamp() {
        return DownloadTask.elapsedSinceStart(owner);
    }
}
