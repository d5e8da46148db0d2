/*
 * Service state monitor whose probes supply the NR fields that ServiceStateListener reads. All
 * probes report to the same ProbeReporter. The SIM and network probes are added only when the
 * caller is permitted.
 */
package app.telephony.monitor;

import android.telephony.TelephonyManager;

import java.util.ArrayList;

import app.sms.probe.NetworkStateProbe;
import app.sms.probe.PhoneStateProbe;
import app.sms.probe.ProbeReporter;
import app.sms.probe.ServiceStateProbe;
import app.sms.probe.SimStateProbe;

/**
 * Service state monitor backed by a list of probes.
 *
 */
public class CellMonitor extends ServiceStateMonitor {
  /**
   * Probes are updated in list order on each service state change; PhoneStateProbe is always added
   * first, so the list is never empty.
   */
  public ArrayList<ServiceStateProbe> probes;
  /**
   * Passed to every probe's update call by ServiceStateListener.
   */
  public String key;

    public CellMonitor(TelephonyManager telephonyManager,
               boolean isPermitted,
               String key,
               ProbeReporter listener){
        super(telephonyManager);
        this.key = key;
        this.probes = new ArrayList<>();
        this.probes.add(new PhoneStateProbe(listener));
        if(isPermitted) {
          this.probes.add(new SimStateProbe(listener));
          this.probes.add(new NetworkStateProbe(listener));
        }
    }

}
