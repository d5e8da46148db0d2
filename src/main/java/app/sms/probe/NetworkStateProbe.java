package app.sms.probe;

import android.os.Build;
import android.telephony.ServiceState;

/**
 * Reads every network registration of the service state (API 30 and up; below, nothing).
 */
public class NetworkStateProbe extends ServiceStateProbe {
    public NetworkStateProbe(ProbeReporter reporter) {
        super(reporter);
    }

    @Override
    public String read(ServiceState serviceState) {
        // The registration list exists from API 30 on. Below that the info is empty, so every NR
        // field reads null.
        return Build.VERSION.SDK_INT >= 30 ? serviceState.getNetworkRegistrationInfoList().toString() : "";
    }
}
