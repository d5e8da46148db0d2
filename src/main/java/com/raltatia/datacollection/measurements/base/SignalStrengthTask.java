/*
 * Callable that updates one SignalStrengthState on an executor thread. It stores the resolved
 * cellular network type, the given SignalStrength and the current wall-clock time, in that order,
 * and returns null.
 */
package com.raltatia.datacollection.measurements.base;

import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.concurrent.Callable;

public class SignalStrengthTask implements Callable {
    public final SignalStrengthState state;
    public final TelephonyManager manager;
    public final SignalStrength strength;

    public SignalStrengthTask(SignalStrengthState state, TelephonyManager manager, SignalStrength strength) {
        this.state = state;
        this.manager = manager;
        this.strength = strength;
    }

    @Override
    public Object call() throws Exception {
        state.networkType = state.reader.getCellularNetworkType(manager);
        state.signalStrength = strength;
        state.timestamp = System.currentTimeMillis();
        return null;
    }
}
