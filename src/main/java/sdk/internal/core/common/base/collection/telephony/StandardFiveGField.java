package sdk.internal.core.common.base.collection.telephony;

import android.telephony.CellInfo;
import android.telephony.CellSignalStrengthNr;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 5G through the public APIs: whether a registration is on NR (API 30) and the first NR signal
 * (API 29).
 */
public class StandardFiveGField implements FiveGField {
    public final FiveGApiWrapper wrapper;
    public volatile String state = "";
    public volatile String signal = "";

    public StandardFiveGField(FiveGApiWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public String getValue() {
        // State comes before signal, for example "nrRegistered=true,ssRsrp=-95,ssSinr=12".
        return FiveGApiWrapper.join(Arrays.asList(state, signal));
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // The list is rebuilt on every reading. A null reading, an API below 29, or no NR signal
        // clears signal to "".
        List<String> parts = new ArrayList<>();
        for (CellSignalStrengthNr nr : wrapper.getNrSignals(signalStrength)) {
            add(parts, "ssRsrp", nr.getSsRsrp());
            add(parts, "ssRsrq", nr.getSsRsrq());
            add(parts, "ssSinr", nr.getSsSinr());
            add(parts, "csiRsrp", nr.getCsiRsrp());
            add(parts, "csiRsrq", nr.getCsiRsrq());
            add(parts, "csiSinr", nr.getCsiSinr());
            // Only the first NR signal is used, because the break ends the loop after it.
            break;
        }
        signal = FiveGApiWrapper.join(parts);
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState, String operatorName) {
        // A null state, or one from another operator, leaves state unchanged.
        if (serviceState != null && FiveGApiWrapper.isOperator(serviceState, operatorName)) {
            Boolean nr = wrapper.isNrRegistered(serviceState);
            // Unknown (null) clears state, while false is stored as "nrRegistered=false".
            state = nr == null ? "" : "nrRegistered=" + nr;
        }
    }

    public static void add(List<String> parts, String name, int value) {
        // CellInfo.UNAVAILABLE equals Integer.MAX_VALUE. Such values are left out, as findEntries
        // does for text.
        if (value != CellInfo.UNAVAILABLE) {
            parts.add(name + "=" + value);
        }
    }
}
