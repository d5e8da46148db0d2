/*
 * Collects the telephony service state of each SIM's TelephonyManager into static results stored
 * per manager. The most recently stored result also serves as the single-result view. perform
 * polls every manager on Android O and later when the phone state permission is held.
 * storeServiceState is public static, so other callers update the same map. All reads go through
 * these statics, so the results are shared by every instance of the measurement.
 */
package com.raltatia.datacollection.measurements.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.device.PermissionState;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.MultiSimMeasurement;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.measurements.interfaces.ServerTargetProvider;
import com.raltatia.datacollection.measurements.telephony.ServerTarget;
import com.raltatia.datacollection.measurements.telephony.ServiceStateMonitor;
import com.raltatia.datacollection.support.ConnectionProvider;

import app.telephony.SimManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class ServiceStateMeasurement extends BaseMeasurement implements ResultMeasurement, ServerTargetProvider, MultiSimMeasurement {

    /**
     * Points at whichever per-manager result was stored last. With several SIMs it reflects only
     * the last one stored.
     */
    public static SsStateFields latestResult = new SsStateFields();
    /**
     * Keyed by TelephonyManager, so only a key that matches an existing entry updates it; any
     * other key adds a new entry. getSimResults returns this map itself.
     */
    public static final Map<TelephonyManager, MeasurementResult> resultsByManager = new HashMap<>();

    public static void storeServiceState(ServiceState state,TelephonyManager manager) {
        SsStateFields storedResult;
        // An existing entry is updated in place, so a result already handed out sees the new state
        // and time.
        if (resultsByManager.containsKey(manager)) {
            storedResult = (SsStateFields) resultsByManager.get(manager);
            storedResult.serviceState = state;
            storedResult.updateTime = System.currentTimeMillis();
        } else {
            storedResult = new SsStateFields();
            storedResult.serviceState = state;
            storedResult.updateTime = System.currentTimeMillis();
            resultsByManager.put(manager,storedResult);
        }
        // After this, latestResult and the map entry are the same object.
        latestResult = storedResult;
    }


    @Override
    public Map<TelephonyManager, MeasurementResult> getSimResults() {
        onResultRequested();
        return resultsByManager;
    }

    @Override
    public Set<ServerTarget> getTargets() {
        Set<ServerTarget> targets = new HashSet<>();
        // The only target is the ServiceStateMonitor shared instance.
        targets.add(ServiceStateMonitor.InstanceHolder.instance);
        return targets;
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.SERVICE_STATE;
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public void perform(MeasurementInstruction measurementInstruction) {
        PermissionState permissionChecker = PermissionState.InstanceHolder.INSTANCE;

        // Below Android O, or without phone state permission, nothing is polled and the earlier
        // results remain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && permissionChecker.hasPhoneStatePermission()) {
            Context context = AppContext.context;
            SimManager provider = ConnectionProvider.InstanceHolder.INSTANCE;
            // Managers are stored in list order, so latestResult ends as the last manager's state.
            for (TelephonyManager manager : provider.getTelephonyManagers(context)) {
                ServiceState state = manager.getServiceState();
                storeServiceState(state, manager);
            }
        }
    }

    @Override
    public MeasurementResult getResult() {
        onResultRequested();
        return latestResult;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
