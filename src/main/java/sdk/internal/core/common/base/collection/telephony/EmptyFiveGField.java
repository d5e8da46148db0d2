package sdk.internal.core.common.base.collection.telephony;

import android.telephony.ServiceState;
import android.telephony.SignalStrength;

/**
 * The field that finds nothing.
 */
public class EmptyFiveGField implements FiveGField {

    @Override
    public String getValue() {
        // Always "", which join skips, so combining this field with others adds nothing.
        return "";
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState, String operatorName) {
    }
}
