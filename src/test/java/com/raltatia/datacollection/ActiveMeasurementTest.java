package com.raltatia.datacollection;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.telephony.ServiceState;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltatia.datacollection.apikey.ClientConfig;

import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.attribution.InstallationProvider;
import com.raltatia.datacollection.measurements.udp.UdpDatabase;
import com.raltatia.datacollection.measurements.udp.UdpResultRecord;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedule.Measurement;
import com.raltatia.datacollection.schedule.OneShotInstruction;
import com.raltatia.datacollection.schedules.timebased.OneShotReceiver;
import com.raltatia.datacollection.support.ConnectionProvider;
import com.raltatia.datacollection.support.NetworkGate;
import com.raltatia.server.MediaServer;
import com.raltatia.server.MeasurementServer;
import com.raltatia.server.ReflectorServer;
import com.raltatia.server.SpeedTestServer;
import com.raltatia.server.UdpEchoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import sdk.common.shared.lib.core.measurements.udp.UdpConfig;
import sdk.common.shared.lib.core.measurements.udp.UdpTestResult;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

/** The SDK's active tests against their replacement servers on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ActiveMeasurementTest {
    /**
     * The same key goes into the server's clients file and into ClientConfig, so the server
     * accepts what the SDK uploads.
     */
    private static final String HMAC = "00112233445566778899aabbccddeeff";

    /**
     * This is a relative path, resolved against the working directory, so the tests have to run
     * from the module directory.
     */
    private static final Path SPEED_PATTERN = Paths.get("stubs/com/raltatia/server/speed/pattern.txt");

    /**
     * This is kept so that tearDown can stop the SDK and close the server. It stays null in tests
     * that never call runOnce, and then nothing is stopped.
     */
    private MeasurementServer server;

    @Before
    public void setUp() {
        NetworkGate.initContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Configures the shared UDP configuration singleton and runs the measurement directly, without
     * starting the SDK. The result is read right after perform returns, so perform has to run the
     * whole test before returning. A stopServerAfterMs of 0 or less keeps the server up.
     */
    private UdpTestResult runUdp(UdpEchoServer server, int packets, int kbps, long stopServerAfterMs) {
        UdpConfig config = ConfigurationManager.getInstance().getUdpConfig();
        config.host = "127.0.0.1";
        config.remotePort = server.getPort();
        config.packetCount = packets;
        // Every packet is answered twice, so the received count is twice the sent count: 40
        // packets give 80 echoes.
        config.echoFactor = 2;
        config.targetSendKbps = kbps;
        config.timeoutMs = 500;
        if (stopServerAfterMs > 0) {
            // The close runs on its own thread because perform holds the test thread until the
            // measurement ends.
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
            // Each of the 100 packets has two receive slots at echo factor 2, so received plus
            // lost must come to 100 * 2 = 200 whatever the server answered before it closed.
            assertEquals(200, result.packetsReceived + result.packetsLost);
            assertTrue(result.events.contains("RECEIVE_TIMEOUT"));
            // The 500 ms receive timeout is what ends the run once the server is gone; this bound
            // checks it did not wait per packet for long.
            assertTrue(System.currentTimeMillis() - start < 5000);
        }
    }

    /**
     * The SDK started, a one-shot routine runs the UDP test: its row (core columns and the UDP
     * fields) is stored in the udp database and uploaded at once to the udp path, then deleted.
     */
    @Test
    public void udpRoutineStoresItsRowAndUploadsIt() throws Exception {
        try (UdpEchoServer echo = new UdpEchoServer()) {
            UdpConfig udp = ConfigurationManager.getInstance().getUdpConfig();
            udp.host = "127.0.0.1";
            udp.remotePort = echo.getPort();
            udp.packetCount = 20;
            udp.echoFactor = 2;
            udp.timeoutMs = 500;
            // CORE_X_UDP stores both the core columns and the UDP fields in one row. The UDP
            // settings above must be in place before this call, because the routine reads them
            // when it runs.
            JsonObject row = runOnce(MeasurementType.CORE_X_UDP, "udp");
            assertEquals("udptest", row.get("NAME").getAsString());
            assertEquals(20, row.get("UDP_PACKETS_SENT").getAsInt());
            assertEquals("127.0.0.1", row.get("UDP_IP").getAsString());
            // 20 packets echoed twice: 40 receive slots, none lost (-1)
            String[] received = row.get("UDP_RECEIVED_TIMES").getAsString().split(",");
            assertEquals(40, received.length);
            assertTrue(Arrays.stream(received).noneMatch("-1"::equals));
            assertTrue(row.get("TIME").getAsLong() > 0);
            // deleted once the server's answer is in
            waitFor(() -> android.database.DatabaseUtils.queryNumEntries(
                    UdpDatabase.InstanceHolder.instance.getWritableDatabase(), "udp") == 0);
        }
    }

    /** The reflection test against the reflector: every probe back, round trips measured. */
    @Test
    public void reflectionRoutineStoresAndUploadsTheReflectorsResult() throws Exception {
        try (ReflectorServer reflector = new ReflectorServer()) {
            ConfigurationManager.getInstance().config.reflectionConfig = "{\"host\":\"127.0.0.1\",\"port\":"
                    + reflector.getPort() + ",\"count\":5,\"interval\":10,\"timeout\":500}";
            JsonObject row = runOnce(MeasurementType.REFLECTION, "reflection");
            JsonObject result = JsonParser.parseString(row.get("REFLECTION").getAsString()).getAsJsonObject();
            assertEquals(5, result.get("received").getAsInt());
            assertEquals(0, result.get("lost").getAsInt());
            assertEquals("127.0.0.1", result.get("reflected_ip").getAsString());
            assertTrue(result.get("rtt_max_ms").getAsDouble() >= result.get("rtt_min_ms").getAsDouble());
            assertEquals("reflection", row.get("NAME").getAsString());
        }
    }

    /** Without a reflection configuration the run ends at once with the error as its result. */
    @Test
    public void reflectionWithoutConfigurationStoresTheError() throws Exception {
        JsonObject row = runOnce(MeasurementType.REFLECTION, "reflection");
        // This compares the exact JSON text, so key order and spacing in the stored error matter.
        assertEquals("{\"ERROR\":\"CONFIGURATION_NOT_PROVIDED\"}", row.get("REFLECTION").getAsString());
    }

    /**
     * The video test plays the served tone (1 s of WAV audio) with ExoPlayer on the main thread, on
     * Robolectric's clock: start, first frame after the initial buffering, no stall, played to the end.
     */
    @Test
    public void videoRoutineStoresWhatThePlayerDid() throws Exception {
        try (MediaServer media = new MediaServer(Paths.get("stubs/com/raltatia/server/media").toAbsolutePath())) {
            ConfigurationManager.getInstance().config.videoUrl = media.url("tone.wav");
            JsonObject row = runOnce(MeasurementType.CORE_X_RALTATIA_EXOPLAYER_VIDEOTEST, "video");
            assertEquals("FINISHED", row.get("VIDEO_STATUS").getAsString());
            assertTrue(row.get("VIDEO_START_TIME").getAsLong() > 0);
            assertTrue(row.get("VIDEO_TIME_TO_FIRST_FRAME").getAsLong() >= 0);
            assertEquals(0, row.get("VIDEO_STALL_COUNT").getAsInt());
            // The tone is 1 s long, so both the media duration and the played duration are 1000
            // ms.
            assertEquals(1000, row.get("VIDEO_DURATION").getAsLong());
            assertEquals(1000, row.get("VIDEO_PLAYBACK_DURATION").getAsLong());
            // The downloaded byte count equals the file size, so the whole tone is fetched once
            // and nothing more.
            assertEquals(Files.size(Paths.get("stubs/com/raltatia/server/media/tone.wav")),
                    row.get("VIDEO_DOWNLOADED_BYTES").getAsLong());
            assertEquals("127.0.0.1", row.get("VIDEO_SERVER_IP").getAsString());
        }
    }

    /**
     * The speed test against the speed server (a 20000 kbit/s link): latency, then a download that
     * stops at its byte threshold, then an upload; throughput is bytes * 8 / ms of the measured run.
     */
    @Test
    public void speedRoutineMeasuresDownloadAndUpload() throws Exception {
        // the SDK keeps the telephony manager it first looked up
        shadowOf(ConnectionProvider.getSimManager().getDefaultTelephonyManager(RuntimeEnvironment.getApplication()))
                .setServiceState(new ServiceState());
        try (SpeedTestServer speed = new SpeedTestServer(SPEED_PATTERN, 20000)) {
            // The assertions below tie these values together: the download ends with a byte count
            // in [ulMin, downloadSize) = [500000, 4000000), and the upload sends exactly chunkMin
            // = 300000 bytes.
            useSpeedConfig("{\"servers\":{\"local\":\"" + speed.url()
                    + "\"},\"ulMin\":500000,\"downloadSize\":4000000,\"chunkMin\":300000}");
            JsonObject row = runOnce(MeasurementType.CORE_X_SPEED, "speed");
            assertEquals("local", row.get("SPEED_SERVER").getAsString());
            long bytes = row.get("SPEED_DOWNLOAD_BYTES").getAsLong();
            long time = row.get("SPEED_DOWNLOAD_TIME").getAsLong();
            assertTrue(bytes >= 500000 && bytes < 4000000);
            assertTrue(time > 0);
            double kbps = row.get("SPEED_DOWNLOAD_KBPS").getAsDouble();
            // Throughput is bits per millisecond, which equals kbit/s. For example, 1000000 bytes
            // in 400 ms is 8000000 / 400 = 20000 kbit/s.
            assertEquals(bytes * 8.0 / time, kbps, 0.01);
            // This is a wide window around the server's 20000 kbit/s, so timing noise on a loaded
            // machine does not fail the test.
            assertTrue(kbps > 5000 && kbps < 80000);
            assertEquals(speed.uploadedBytes(), row.get("SPEED_UPLOAD_BYTES").getAsLong());
            assertEquals(300000, speed.uploadedBytes());
            assertTrue(row.get("SPEED_UL_EVENTS").getAsString().contains("UPLOAD_RESPONSE"));
            String events = row.get("SPEED_DL_EVENTS").getAsString();
            assertTrue(events.contains("NETWORK_DETECTED") && events.contains("SERVICE_STATE_DETECTED"));
            assertTrue(row.get("SPEED_LATENCY").getAsLong() >= 0);
        }
    }

    /** The download ends at its time limit when the byte threshold is out of reach. */
    @Test
    public void speedDownloadEndsAtItsTimeLimit() throws Exception {
        try (SpeedTestServer speed = new SpeedTestServer(SPEED_PATTERN, 20000)) {
            useSpeedConfig("{\"servers\":{\"local\":\"" + speed.url()
                    + "\"},\"ulMin\":100000000,\"downloadSize\":100000000,\"downloadTimeLimit\":300,\"chunkMin\":1000}");
            long start = System.currentTimeMillis();
            JsonObject row = runOnce(MeasurementType.CORE_X_SPEED, "speed");
            long bytes = row.get("SPEED_DOWNLOAD_BYTES").getAsLong();
            // At the server's 20000 kbit/s (2500000 bytes/s), 5000000 bytes is two seconds of
            // transfer, so the time limit must have ended the download long before the
            // 100000000-byte size.
            assertTrue(bytes > 0 && bytes < 5000000);
            assertTrue(System.currentTimeMillis() - start < 4000);
        }
    }

    /** Without a reachable server the latency phase ends the run: the row has no transfer. */
    @Test
    public void speedWithoutServerStoresAnEmptyRun() throws Exception {
        useSpeedConfig("{}");
        JsonObject row = runOnce(MeasurementType.CORE_X_SPEED, "speed");
        assertEquals(-1, row.get("SPEED_LATENCY").getAsLong());
        assertEquals(0, row.get("SPEED_DOWNLOAD_BYTES").getAsLong());
    }

    /** The speed test reads its configuration when created: a fresh one with this configuration. */
    private static void useSpeedConfig(String json) {
        ConfigurationManager.getInstance().config.speedConfig = json;
        // Clearing the cached measurement makes the next run build a new one that reads
        // speedConfig. Without this, a configuration from an earlier test stays in effect.
        MeasurementType.CORE_X_SPEED.measurement = null;
    }

    /**
     * Starts the SDK with the upload server (a stored test key, as MeasurementSdkTest does), runs a
     * routine of the type once on its one-shot alarm and returns the row the server got on the path.
     */
    private JsonObject runOnce(MeasurementType type, String path) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Dropping the database singleton makes this run open a fresh one for the current test's
        // application.
        MeasurementDatabase.instance = null;
        Path clients = Files.createTempFile("clients", ".txt");
        // Each line of the clients file holds the client id, the HMAC key and the secret, matching
        // the ClientConfig values set below.
        Files.write(clients, ("test-client " + HMAC + " test-secret\n").getBytes());
        // commit writes synchronously, so the stored key is in place before the SDK starts.
        app.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).edit()
                .putString("key_client_key", "stored-test-key").commit();
        server = new MeasurementServer(clients);
        ClientConfig config = ClientConfig.ClientConfigHolder.INSTANCE;
        config.apiUrl = server.url();
        config.clientId = "test-client";
        config.hmacKey = HMAC;
        DataCollectionSdk.startDataCollection(app);
        RoutineService.routines.put(path, new MeasurementType[]{type});
        // Only the one-shot alarm is needed; it is fired by hand below, so the 1000 ms delay never
        // elapses.
        new Measurement().startMonitoring(new OneShotInstruction(path, 1000L));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The SDK start also schedules the core routine's alarm. Only the one-shot receiver's
        // alarm is sent, so the single report comes from this routine.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (OneShotReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                alarm.operation.send();
            }
        }
        // This delivers the one-shot broadcast on the main looper.
        shadowOf(getMainLooper()).idle();
        String device = InstallationProvider.getInstance().getDeviceIdFromTime2();
        // Exactly one report is expected; a second one would mean another routine uploaded during
        // this run.
        waitFor(() -> server.reports(device).size() == 1);
        JsonObject row = server.reports(device).get(0);
        assertEquals(path, row.get("path").getAsString());
        return row;
    }

    @After
    public void tearDown() {
        // the routines this test added run no more in later tests
        RoutineService.routines.keySet().retainAll(java.util.Collections.singleton(RoutineService.CORE_ROUTINE));
        ConfigurationManager.getInstance().config.reflectionConfig = "{}";
        ConfigurationManager.getInstance().config.videoUrl = null;
        ConfigurationManager.getInstance().config.speedConfig = "{}";
        // A null server means runOnce never ran and the SDK was never started.
        if (server != null) {
            DataCollectionSdk.stopDataCollection(RuntimeEnvironment.getApplication());
            server.close();
        }
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    /** Work runs on the SDK's threads and the main looper: waits up to 5 s. */
    private static void waitFor(Condition condition) throws Exception {
        // Each round moves Robolectric's clock 50 ms and sleeps 50 ms of real time, for 100 rounds
        // at most. The condition is checked once more after the loop so that a last-moment success
        // still passes.
        for (int i = 0; i < 100 && !condition.holds(); i++) {
            // the player runs on the main looper and Robolectric's clock
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("condition not reached", condition.holds());
    }
}
