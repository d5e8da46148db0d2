/*
 * Runs one UDP test on the calling thread. perform prepares the runner's timing arrays, event log,
 * network monitor and timer, opens and connects a datagram channel, starts a send thread and a
 * receive thread, and waits until both count down a shared latch. It then tears down the channel,
 * timer and monitor, builds a UdpTestResult from the configuration and the recorded times, and
 * hands it to the runner's listener. The listener set in the constructor stores that result in the
 * UdpResultRecord that getResult returns and calls onResultRequested.
 */
package com.raltatia.datacollection.measurements.udp;

import android.content.Context;
import android.net.ConnectivityManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.device.PermissionState;

import sdk.common.shared.lib.core.SdkExecutors;
import sdk.common.shared.lib.core.measurements.publicip.PublicIpRequester;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.common.shared.lib.core.measurements.udp.DefaultUdpSender;
import sdk.common.shared.lib.core.measurements.udp.PacketTracker;
import sdk.common.shared.lib.core.measurements.udp.ReceiveTask;
import sdk.common.shared.lib.core.measurements.udp.SendTask;
import sdk.common.shared.lib.core.measurements.udp.UdpConfig;
import sdk.common.shared.lib.core.measurements.udp.UdpNetworkState;
import sdk.common.shared.lib.core.measurements.udp.UdpSender;
import sdk.common.shared.lib.core.measurements.udp.UdpSenderModeOne;
import sdk.common.shared.lib.core.measurements.udp.UdpSenderModeTwo;
import sdk.common.shared.lib.core.measurements.udp.UdpTestResult;
import sdk.common.shared.lib.core.measurements.udp.UdpTestRunner;
import sdk.common.shared.lib.core.measurements.udp.UdpTimerTask;
import sdk.common.shared.lib.core.utils.Clock;
import sdk.common.shared.lib.core.utils.ConnectivityChecker;
import sdk.common.shared.lib.core.utils.PublicIpStateMachine;
import sdk.common.shared.lib.core.utils.RepeatingTask;
import sdk.common.shared.lib.core.utils.ThreadChecker;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

public class UdpTest extends BaseMeasurement implements ResultMeasurement {
    /**
     * Holds the per-run state; perform writes its arrays, channel, timer and latch directly.
     */
    public transient UdpTestRunner tester;

    public transient UdpResultRecord results;

    /**
     * Builds a runner from the default telephony service with false and no address-check IP,
     * unlike UdpMeasurement, which passes values from the SDK config.
     */
    public UdpTest() {
        this(
                new UdpTestRunner(
                        new PublicIpStateMachine(new PublicIpRequester(SdkExecutors.getExecutor()))
                                .resolve(
                                        (android.telephony.TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE),
                                        false,
                                        null
                                ),
                        new ConnectivityChecker(
                                PermissionState.getInstance(),
                                (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE)
                        ),
                        ConfigurationManager.getInstance().getUdpConfig()
                )
        );
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.UDP;
    }

    @Override
    public int getPriority() {
        // Constant -1, so in UdpMeasurement.getPriority the registry's priority wins whenever it
        // is -1 or higher.
        return -1;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        setInstruction(instruction);
        // If the runner is already running, the block below is skipped, so neither onStop nor a
        // new result follows.
        UdpTestRunner runner = tester;
        Context context = AppContext.context;
        // Only one run at a time
        if (!runner.running.getAndSet(true)) {
            UdpConfig config = runner.config;
            int packetCount = config.packetCount;
            // Receive slots are packetCount times echoFactor: 100 packets with echoFactor 3 give
            // 100 send and 300 receive slots, all preset to -1 before any thread writes them.
            long[] sentTimes = runner.sentTimes = new long[packetCount];
            runner.receivedTimes = new long[packetCount * config.echoFactor];
            Arrays.fill(sentTimes, -1L);
            Arrays.fill(runner.receivedTimes, -1L);
            runner.eventLog.reset();
            runner.listener.onStart();
            runner.networkMonitor.start(context);
            runner.networkChanged = false;
            // The timer starts before the channel opens, so it ticks at timerInterval even when
            // the connection fails, until it is stopped during cleanup.
            UdpTimerTask timerTask = new UdpTimerTask(runner, runner.eventLog);
            (runner.timer = new RepeatingTask(runner.timerInterval, timerTask)).start();
            // Released by the send and the receive threads
            runner.latch = new CountDownLatch(2);
            ThreadChecker startChecker = ThreadChecker.Holder.INSTANCE;
            Thread.currentThread();
            String hostAddress;
            try {
                // Binding to the configured local port, resolving the host and connecting tie the
                // channel to one server; an IOException on any step is logged with the runner
                // state and the run continues to the channel check below.
                runner.channel = DatagramChannel.open();
                InetSocketAddress localAddress = new InetSocketAddress(runner.config.localPort);
                DatagramSocket socket = runner.channel.socket();
                socket.setReceiveBufferSize(524288);
                String timeoutMessage = "timeout " + socket.getSoTimeout();
                socket.bind(localAddress);
                InetAddress serverAddress = InetAddress.getByName(runner.config.host);
                hostAddress = serverAddress.getHostAddress();
                String ipMessage = "IP address: " + hostAddress;
                InetSocketAddress remoteAddress = new InetSocketAddress(serverAddress, runner.config.remotePort);
                runner.channel.connect(remoteAddress);
            } catch (IOException e) {
                runner.eventLog.onError(e, runner.getState());
                hostAddress = "";
            }
            runner.ipAddress = hostAddress;
            DatagramChannel channel = runner.channel;
            // getInetAddress is non-null only for a connected socket, so a channel that opened but
            // failed to bind, resolve or connect takes the INVALID_DATAGRAM_CHANNEL branch.
            if (channel != null && channel.socket().getInetAddress() != null) {
                // The random 4-byte test id is passed only to the receive task.
                byte[] testId = new byte[4];
                new Random().nextBytes(testId);
                runner.startTime = Clock.now();
                runner.logEvent("START");
                DatagramChannel sendChannel = runner.channel;
                long startTime = runner.startTime;
                UdpConfig senderConfig = runner.config;
                UdpTestRunner.SendCallback callback = runner.new SendCallback();
                PacketTracker packetTracker = runner.packetTracker;
                int senderMode = senderConfig.senderMode;
                // senderMode 1 selects UdpSenderModeOne, 2 selects UdpSenderModeTwo, and any other
                // value, such as 0 or 3, selects the default sender.
                UdpSender sender = senderMode != 1
                        ? senderMode != 2 ? new DefaultUdpSender(senderConfig, sendChannel, callback, packetTracker)
                                : new UdpSenderModeTwo(senderConfig, sendChannel, callback, packetTracker)
                        : new UdpSenderModeOne(senderConfig, sendChannel, callback, packetTracker);
                // Both tasks share the same connected channel and start time.
                new Thread(new SendTask(runner, sender, startTime)).start();
                DatagramChannel receiveChannel = runner.channel;
                long receiveStartTime = runner.startTime;
                new Thread(new ReceiveTask(runner, receiveChannel, testId, receiveStartTime)).start();
                try {
                    // Blocks the calling thread until both tasks have counted down; an interrupt
                    // restores the interrupt flag and goes straight on to cleanup.
                    runner.latch.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            } else {
                runner.logEvent("INVALID_DATAGRAM_CHANNEL");
            }
            // Cleanup runs only if running is still set, so it happens at most once per run; close
            // failures are ignored.
            if (runner.running.getAndSet(false)) {
                ThreadChecker stopChecker = ThreadChecker.Holder.INSTANCE;
                Thread.currentThread();
                try {
                    runner.channel.close();
                    runner.channel.socket().close();
                } catch (IOException e) {}
                RepeatingTask timer = runner.timer;
                if (timer != null) {
                    timer.stop();
                }
                runner.networkMonitor.stop();
            }
            // The result is built whether or not the channel connected, with STOP as the last
            // logged event.
            runner.logEvent("STOP");
            UdpTestResult.Builder builder = new UdpTestResult.Builder();
            String events = runner.eventLog.getEvents();
            UdpConfig resultConfig = runner.config;
            builder.testName = resultConfig.testName;
            builder.echoFactor = resultConfig.echoFactor;
            builder.payloadSize = resultConfig.payloadSize;
            // packetsSent records the configured packetCount, not a count of packets actually
            // sent.
            builder.packetsSent = resultConfig.packetCount;
            builder.targetSendKbps = resultConfig.targetSendKbps;
            builder.host = resultConfig.host;
            builder.ip = runner.ipAddress;
            builder.sentTimes = runner.formatTimes(runner.sentTimes);
            builder.receivedTimes = runner.formatTimes(runner.receivedTimes);
            builder.networkChanged = runner.networkChanged;
            builder.events = events;
            UdpTestResult testResult = new UdpTestResult(builder);
            runner.listener.onStop(testResult);
        }
    }

    public UdpTest(UdpTestRunner tester) {
        this.tester = tester;
        this.results = new UdpResultRecord();

        // Only onStop does anything; the start and network callbacks are ignored.
        this.tester.setListener(new UdpTestRunner.Listener() {
            @Override
            public void onStart() {}

            @Override
            public void onNetworkStateChanged(UdpNetworkState networkState) {
            }

            @Override
            public void onNetworkStateUpdated(UdpNetworkState networkState) {
            }

            @Override
            public void onStop(UdpTestResult udpTestResultImpl) {
                String message = "onStop() called with: udpTestResult = [" + udpTestResultImpl + "]";
                UdpTest udpTest = UdpTest.this;
                // The same UdpResultRecord is reused across runs; each stop overwrites its result.
                udpTest.results.result = udpTestResultImpl;
                udpTest.onResultRequested();
            }
        });
    }

    @Override
    public MeasurementResult getResult() {
        // The record's result stays null until the first run stops.
        return results;
    }
}
