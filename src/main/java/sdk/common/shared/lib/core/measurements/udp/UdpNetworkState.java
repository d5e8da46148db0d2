package sdk.common.shared.lib.core.measurements.udp;

/** The network a UDP test runs on, and whether it changed since the start. */
public class UdpNetworkState {
    public final String network;
    /**
     * Carried as given; nothing here compares networks.
     */
    public final boolean changed;

    public UdpNetworkState(String network, boolean changed) {
        this.network = network;
        this.changed = changed;
    }
}
