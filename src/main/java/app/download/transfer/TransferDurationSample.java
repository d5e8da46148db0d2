package app.download.transfer;

import app.sms.log.EventLogger;
import app.telephony.monitor.BaseNetworkListener;

/**
 * Is wrapped around DownloadTask to provide additional log information
 * on network events.
 *
 */
public class TransferDurationSample extends BaseNetworkListener {

    public final DownloadTask owner;

    public TransferDurationSample(DownloadTask owner, EventLogger eventLogger) {
        super(eventLogger);
        this.owner = owner;
    }

    /**
     * Times network events in milliseconds since the owner's start, the same time base as the
     * owner's event log.
     */
    @Override
    public long getTimestamp() {
        return DownloadTask.elapsedSinceStart(owner);
    }
}
