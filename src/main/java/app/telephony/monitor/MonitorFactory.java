/*
 * Builds service state monitors that all report to one ProbeReporter. Each call returns a new
 * CellMonitor whose extra probes depend on the permission flag.
 */
package app.telephony.monitor;

import android.telephony.TelephonyManager;

import app.sms.probe.ProbeReporter;

/**
 * Creates service state monitors.
 *
 */
public class MonitorFactory {

    public ProbeReporter listener;

    public MonitorFactory(ProbeReporter listener){
        this.listener = listener;
    }

    public ServiceStateMonitor createMonitor(TelephonyManager telephonyManager,
                                             boolean isExtSrvStatePermitted,
                                             String key){


        return new CellMonitor(telephonyManager,
                isExtSrvStatePermitted,
                key,
                listener);

    }

}
