package sdk.common.shared.lib.core.measurements.udp;

/** Checks the network every timer tick of a run and tells the listener. */
public class UdpTimerTask implements Runnable {
    public final UdpTestRunner runner;
    public final UdpEventLog eventLog;

    public UdpTimerTask(UdpTestRunner runner, UdpEventLog eventLog) {
        this.runner = runner;
        this.eventLog = eventLog;
    }

    @Override
    public void run() {
        boolean changed = runner.networkMonitor.changed();
        UdpNetworkState state = new UdpNetworkState(runner.networkMonitor.currentNetwork(), changed);
        // Only the first tick that sees a change logs it and calls onNetworkStateChanged. Every
        // later tick, changed or not, goes to onNetworkStateUpdated. listener must be set before
        // the timer starts.
        if (changed && !runner.networkChanged) {
            runner.networkChanged = true;
            eventLog.log("NETWORK_CHANGED");
            runner.listener.onNetworkStateChanged(state);
        } else {
            runner.listener.onNetworkStateUpdated(state);
        }
    }
}
