/*
 * Posted by ServiceStateMonitor.stop to undo the start task: it unregisters the stored listener
 * with LISTEN_NONE, then quits the handler thread.
 */
package app.telephony.monitor;

import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class MonitorStopTask implements Runnable {
    public final ServiceStateMonitor monitor;
    public final TelephonyManager telephonyManager;

    public MonitorStopTask(ServiceStateMonitor serviceStateMonitor, TelephonyManager telephonyManager) {
        this.monitor = serviceStateMonitor;
        this.telephonyManager = telephonyManager;
    }

    @Override
    public void run() {
        if (telephonyManager != null) {
            telephonyManager.listen(monitor.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Quitting ends the looper and its thread. Later posts to the monitor's handler are not
        // run, so a new start3 is needed to listen again.
        if (monitor.handlerThread != null) { monitor.handlerThread.quit(); }
    }
}
