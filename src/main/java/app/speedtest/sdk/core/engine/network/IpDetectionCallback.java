package app.speedtest.sdk.core.engine.network;

/**
 * Told the egress IP found during a download, or that none was found.
 */
public interface IpDetectionCallback {
    void onIpDetected(String ip, String isp, String uniqueId);

    void onIpDetectionError();
}
