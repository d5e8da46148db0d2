/*
 * Runs on the monitor's handler thread to register for service state updates. The listener it
 * creates is stored on the monitor so that MonitorStopTask can unregister the same instance.
 */
package app.telephony.monitor;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class MonitorStartTask implements Runnable {
    public final ServiceStateMonitor monitor;
    public final TelephonyManager telephonyManager;

    public MonitorStartTask(ServiceStateMonitor serviceStateMonitor, TelephonyManager telephonyManager) {
        this.monitor = serviceStateMonitor;
        this.telephonyManager = telephonyManager;
    }

    @Override
    public void run() {
        // With no TelephonyManager nothing is registered, and phoneStateListener keeps its
        // previous value.
        if (telephonyManager != null) {
            monitor.phoneStateListener = new ServiceStateMonitor.ServiceStateListener(monitor);
            this.telephonyManager.listen(monitor.phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        }
    }
}
