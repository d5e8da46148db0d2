package app.sms.probe;

import android.telephony.ServiceState;

/**
 * Reads the whole service state as the phone reports it.
 */
public class PhoneStateProbe extends ServiceStateProbe {
    public PhoneStateProbe(ProbeReporter reporter) {
        super(reporter);
    }

    @Override
    public String read(ServiceState serviceState) {
        // The NR fields are read from this text, and its layout depends on the platform version.
        return serviceState.toString();
    }
}
