package sdk.common.shared.lib.core.measurements.udp;

import sdk.common.shared.lib.core.utils.Clock;

/** Runs the sender on its own thread, then tells the receiver that sending is over. */
public class SendTask implements Runnable {
    public final UdpTestRunner runner;
    public final UdpSender sender;
    public final long startTime;

    public SendTask(UdpTestRunner runner, UdpSender sender, long startTime) {
        this.runner = runner;
        this.sender = sender;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        try {
            sender.send(startTime);
        } finally {
            // In finally, so even a failed or interrupted sender marks sending done and starts the
            // receiver's idle countdown from now.
            runner.packetTracker.lastSentTime = Clock.now();
            runner.packetTracker.sendingDone = true;
            runner.logEvent("SEND_DONE");
            // The sender's count on the latch, released on every exit.
            runner.latch.countDown();
        }
    }
}
