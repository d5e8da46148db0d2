package sdk.common.shared.lib.core.measurements.udp;

/**
 * Settings of a UDP test. The server (host, remotePort) has no default: set it in the
 * configuration; unset, the channel cannot connect and the test is skipped.
 */
public class UdpConfig {
    public String testName = "udptest";
    public String host;
    public int remotePort;
    /** 0 binds any free local port. */
    public int localPort;
    public int packetCount = 100;
    /**
     * Bytes per packet; below 6 a packet is still sent as 6 bytes.
     */
    public int payloadSize = 100;
    /** How many copies of each packet the server sends back. */
    public int echoFactor = 1;
    /** Send rate; 0 or less sends without pacing. */
    public int targetSendKbps = 100;
    public int senderMode;
    /** After the last packet is sent, receiving stops when nothing came for this long. */
    public long timeoutMs = 2000;
}
