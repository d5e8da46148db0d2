/*
 * Collects signal strength per TelephonyManager and exposes it both as a single latest result and
 * as a per-SIM map. On API 28 and above, perform reads the default manager's SignalStrength and
 * passes it to updateSignal. updateSignal finds or creates that manager's SignalStrengthState and
 * submits a SignalStrengthTask to the state's executor, which fills the state asynchronously. The
 * map and lastState are static, so all instances share them.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.Context;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.MultiSimMeasurement;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.measurements.interfaces.ServerTargetProvider;
import com.raltatia.datacollection.measurements.telephony.ServerTarget;
import com.raltatia.datacollection.measurements.telephony.SignalStrengthMonitor;
import com.raltatia.datacollection.support.ConnectionProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class SignalStrengthMeasurement extends BaseMeasurement
        implements ResultMeasurement, ServerTargetProvider, MultiSimMeasurement {

    /**
     * Points at the state most recently passed to updateSignal and is what getResult returns. Its
     * task may not have run yet when it is read.
     */
    public static SignalStrengthState lastState = new SignalStrengthState();
    /**
     * One state per manager; keys are matched through TelephonyManager's equals and hashCode.
     */
    public final static Map<TelephonyManager, MeasurementResult> stateByManager = new HashMap<>();

    /**
     * Returns the registered state for a manager, or creates, registers and returns an empty one
     * on first use, so later calls with that manager get the same object.
     */
    public static SignalStrengthState getStateFor(TelephonyManager manager) {
        SignalStrengthState signalStrengthState;

        if (stateByManager.containsKey(manager)) {
            signalStrengthState = (SignalStrengthState) stateByManager.get(manager);
        } else {
            signalStrengthState = new SignalStrengthState();
            stateByManager.put(manager, signalStrengthState);
        }
        return signalStrengthState;
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.SIGNAL_STRENGTH;
    }

    @Override
    public void perform(MeasurementInstruction request) {
        // Below API 28, perform leaves every state untouched.
        if (Build.VERSION.SDK_INT >= 28) {
            Context context = AppContext.context;
            TelephonyManager telephonyManager = ConnectionProvider.InstanceHolder.INSTANCE.getDefaultTelephonyManager(context);
            if (telephonyManager != null) {
                SignalStrength signalStrength = telephonyManager.getSignalStrength();
                if (signalStrength != null) {
                    updateSignal(signalStrength, telephonyManager);
                }
            }
        }
    }

    @Override
    public MeasurementResult getResult() {
        onResultRequested();
        return lastState;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public static void updateSignal(SignalStrength signalStrength, TelephonyManager telephonyManager) {
        SignalStrengthState state = getStateFor(telephonyManager);
        // A state's pool is created on its first update and created again if it has been shut
        // down, so later updates still get a running executor.
        if (state.executor == null || state.executor.isShutdown()) {
            state.executor = Executors.newFixedThreadPool(3);
        }
        // Submission happens under the state's lock and re-checks isShutdown, so a task is only
        // queued on an executor that was running at that moment.
        synchronized (state.lock) {
            if (!state.executor.isShutdown()) {
                state.executor.submit(new SignalStrengthTask(state, telephonyManager, signalStrength));
            }
        }
        // lastState switches to this manager's state even when no task was queued.
        lastState = state;
    }

    @Override
    public Set<ServerTarget> getTargets() {
        Set<ServerTarget> addresses = new HashSet<>();
        // Always a single target, the SignalStrengthMonitor instance.
        addresses.add(SignalStrengthMonitor.InstanceHolder.instance);
        return addresses;
    }

    @Override
    public Map<TelephonyManager, MeasurementResult> getSimResults() {
        onResultRequested();
        // Returns the shared static map itself, holding every state created so far.
        return stateByManager;
    }
}
