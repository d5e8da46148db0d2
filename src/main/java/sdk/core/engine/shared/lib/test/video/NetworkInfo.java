package sdk.core.engine.shared.lib.test.video;

/** The network a video test starts on. */
public class NetworkInfo {
    /** Type name of the active network, "none" without one. */
    public String networkType = "none";
    /** TelephonyManager network type of the data connection, 0 when unknown. */
    public int cellularType;
}
