package sdk.internal.core.common.base.collection.telephony;

import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import java.util.Arrays;

/**
 * 5G from the texts of both callbacks: the service state's NR entries and the NR signal entries
 * of the signal strength's text.
 */
public class Api28AlternateFiveGField implements FiveGField {
    /**
     * These names are looked up in the signal strength's text without regard to case. The stored
     * entry keeps the spelling used here.
     */
    public static final String[] NR_SIGNAL_KEYS = {"ssRsrp", "ssRsrq", "ssSinr", "csiRsrp", "csiRsrq", "csiSinr"};

    public final FiveGApiWrapper wrapper;
    public volatile String state = "";
    public volatile String signal = "";

    public Api28AlternateFiveGField(FiveGApiWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public String getValue() {
        // State entries come first, then signal entries. An empty part is skipped, so until a
        // matching service state arrives only the signal shows.
        return FiveGApiWrapper.join(Arrays.asList(state, signal));
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // A null reading keeps the previous signal text.
        if (signalStrength != null) {
            signal = FiveGApiWrapper.findEntries(signalStrength.toString(), NR_SIGNAL_KEYS);
        }
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState, String operatorName) {
        // A null state, or one from another operator, keeps the previous state text.
        if (serviceState != null && FiveGApiWrapper.isOperator(serviceState, operatorName)) {
            state = FiveGApiWrapper.findEntries(serviceState.toString(), FiveGApiWrapper.NR_KEYS);
        }
    }
}
