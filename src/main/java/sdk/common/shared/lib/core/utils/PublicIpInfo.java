package sdk.common.shared.lib.core.utils;

/** The public IP seen for this device and the network type it was seen on. */
public class PublicIpInfo {
    public final String ip;
    /**
     * A TelephonyManager data network type; 0 when it was not read.
     */
    public final int networkType;

    public PublicIpInfo(String ip, int networkType) {
        this.ip = ip;
        this.networkType = networkType;
    }
}
