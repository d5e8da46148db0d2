package com.raltatia.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.udp.UdpResultRecord;
import com.raltatia.datacollection.support.NetworkGate;
import com.raltatia.server.UdpEchoServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.common.shared.lib.core.measurements.udp.UdpConfig;
import sdk.common.shared.lib.core.measurements.udp.UdpTestResult;

/** The SDK's active tests against their replacement servers on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ActiveMeasurementTest {

    @Before
    public void setUp() {
        NetworkGate.initContext(RuntimeEnvironment.getApplication());
    }

    private UdpTestResult runUdp(UdpEchoServer server, int packets, int kbps, long stopServerAfterMs) {
        UdpConfig config = ConfigurationManager.getInstance().getUdpConfig();
        config.host = "127.0.0.1";
        config.remotePort = server.getPort();
        config.packetCount = packets;
        config.echoFactor = 2;
        config.targetSendKbps = kbps;
        config.timeoutMs = 500;
        if (stopServerAfterMs > 0) {
            new Thread(() -> {
                try {
                    Thread.sleep(stopServerAfterMs);
                } catch (InterruptedException ignored) {
                }
                server.close();
            }).start();
        }
        MeasurementType.UDP.perform(new MeasurementInstruction("udp", MeasurementType.UDP, false));
        return ((UdpResultRecord) MeasurementType.UDP.getResult()).result;
    }

    @Test
    public void udpTestCountsEchoes() throws Exception {
        try (UdpEchoServer server = new UdpEchoServer()) {
            UdpTestResult result = runUdp(server, 40, 800, 0);
            assertEquals(40, result.packetsSent);
            assertEquals(80, result.packetsReceived);
            assertEquals(0, result.packetsLost);
            assertEquals("127.0.0.1", result.ip);
        }
    }

    @Test
    public void udpEchoServerStoppedMidTestCountsLossesAndTimesOut() throws Exception {
        try (UdpEchoServer server = new UdpEchoServer()) {
            long start = System.currentTimeMillis();
            // 100 packets at 10 ms each; the server goes away after about a third of them
            UdpTestResult result = runUdp(server, 100, 80, 300);
            assertTrue(result.packetsReceived > 0);
            assertTrue(result.packetsLost > 0);
            assertEquals(200, result.packetsReceived + result.packetsLost);
            assertTrue(result.events.contains("RECEIVE_TIMEOUT"));
            assertTrue(System.currentTimeMillis() - start < 5000);
        }
    }
}
