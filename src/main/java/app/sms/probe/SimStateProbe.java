package app.sms.probe;

import android.os.Build;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.ServiceState;

/**
 * Reads the data (packet-switched) registrations of the SIM's service state (API 30 and up).
 */
public class SimStateProbe extends ServiceStateProbe {
    public SimStateProbe(ProbeReporter reporter) {
        super(reporter);
    }

    @Override
    public String read(ServiceState serviceState) {
        StringBuilder builder = new StringBuilder();
        if (Build.VERSION.SDK_INT >= 30) {
            for (NetworkRegistrationInfo info : serviceState.getNetworkRegistrationInfoList()) {
                // DOMAIN_PS is a bit flag, so a registration in both domains is kept too.
                if ((info.getDomain() & NetworkRegistrationInfo.DOMAIN_PS) != 0) {
                    // Registrations are joined without a separator, and field() takes the first
                    // match among them.
                    builder.append(info);
                }
            }
        }
        return builder.toString();
    }
}
