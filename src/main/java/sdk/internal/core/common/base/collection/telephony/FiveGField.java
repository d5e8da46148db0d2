package sdk.internal.core.common.base.collection.telephony;

import android.telephony.ServiceState;
import android.telephony.SignalStrength;

/**
 * One way of reading the 5G (NR) state: fed by the telephony callbacks, it shows what it found as
 * text ("" when nothing).
 */
public interface FiveGField {

    /**
     * The shown fields keep their text in volatile strings, so this can be read from any thread.
     */
    String getValue();

    /**
     * This may be called with null. What a field then keeps depends on the field.
     */
    void onSignalStrengthsChanged(SignalStrength signalStrength);

    /** Only the service state of the given operator counts; any operator when it is null or "". */
    void onServiceStateChanged(ServiceState serviceState, String operatorName);
}
