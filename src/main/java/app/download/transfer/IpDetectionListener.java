/*
 * Receives the result of IP detection for a DownloadTask: on success it stores the address and ISP
 * in the task's stats and logs IP_HOST_DETECTED; on failure it only logs IP_HOST_ERROR.
 */
package app.download.transfer;

import app.speedtest.sdk.core.engine.network.IpDetectionCallback;

/**
 * Is notified when ip detection utility fetches egress data.
 *
 */
public class IpDetectionListener implements IpDetectionCallback {

    public final DownloadTask transfer;

    public IpDetectionListener(DownloadTask downloadStage) {
        transfer = downloadStage;
    }

    @Override
    public void onIpDetected(String ip, String isp, String uniqueId) {
        DownloadTask.getStats(this.transfer).ipAddress = ip;
        transfer.stats.isp = isp;
        DownloadTask.logEvent(transfer, "IP_HOST_DETECTED", null);
    }

    @Override
    public void onIpDetectionError() {
        DownloadTask.logEvent(transfer, "IP_HOST_ERROR", null);
    }
}
