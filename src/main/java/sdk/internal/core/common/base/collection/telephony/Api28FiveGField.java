package sdk.internal.core.common.base.collection.telephony;

import android.telephony.ServiceState;
import android.telephony.SignalStrength;

/**
 * 5G from the service state's text: the NR entries that API 28 vendor builds (and later ones)
 * print there.
 */
public class Api28FiveGField implements FiveGField {
    public final FiveGApiWrapper wrapper;
    public volatile String value = "";

    public Api28FiveGField(FiveGApiWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Signal readings are ignored, so the value comes from the service state text alone.
     */
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState, String operatorName) {
        if (serviceState != null && FiveGApiWrapper.isOperator(serviceState, operatorName)) {
            // The value is replaced every time, so a matching state without NR entries clears it
            // to "".
            value = FiveGApiWrapper.findEntries(serviceState.toString(), FiveGApiWrapper.NR_KEYS);
        }
    }
}
