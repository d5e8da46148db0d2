package com.raltatia.datacollection.measurements;

import android.telephony.TelephonyManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.core.CoreMeasurement;
import com.raltatia.datacollection.measurements.interfaces.Measurement;
import com.raltatia.datacollection.measurements.interfaces.MultiSimMeasurement;
import com.raltatia.datacollection.measurements.interfaces.ServerTargetProvider;
import com.raltatia.datacollection.measurements.telephony.ServerTarget;
import com.raltatia.datacollection.support.ConnectionProvider;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs the core row's measurements for an active test and keeps one SingleSimResult per SIM: a
 * multi-SIM measurement gives each SIM its own result, the others are shared by all SIMs.
 */
public class MeasurementRegistry implements MultiSimMeasurement, ServerTargetProvider {
    public final MeasurementType[] types;
    /**
     * Empty until the first perform. Each run replaces the whole map, and its key order is the
     * order in which the SIMs were first seen.
     */
    public transient Map<TelephonyManager, MeasurementResult> simResults = new LinkedHashMap<>();

    public MeasurementRegistry() {
        this(CoreMeasurement.COMPONENTS);
    }

    public MeasurementRegistry(MeasurementType... types) {
        this.types = types;
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.CORE;
    }

    /**
     * Highest priority among the types, never below 0. For example, priorities 2 and 5 give 5, and
     * all -1 give 0.
     */
    @Override
    public int getPriority() {
        int priority = 0;
        for (MeasurementType type : types) {
            priority = Math.max(priority, type.getPriority());
        }
        return priority;
    }

    @Override
    public void setInstruction(MeasurementInstruction instruction) {
        for (MeasurementType type : types) {
            type.setInstruction(instruction);
        }
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        // Types run in array order. A multi-SIM measurement adds one result per SIM; any other
        // measurement adds one result that every SIM row gets.
        List<MeasurementResult> shared = new ArrayList<>();
        Map<TelephonyManager, List<MeasurementResult>> own = new LinkedHashMap<>();
        for (MeasurementType type : types) {
            type.setInstruction(instruction);
            type.perform(instruction);
            Measurement measurement = type.getMeasurement();
            if (measurement instanceof MultiSimMeasurement) {
                for (Map.Entry<TelephonyManager, MeasurementResult> entry
                        : ((MultiSimMeasurement) measurement).getSimResults().entrySet()) {
                    // The first result for a SIM creates its list, so later types append to the
                    // same list.
                    if (!own.containsKey(entry.getKey())) {
                        own.put(entry.getKey(), new ArrayList<MeasurementResult>());
                    }
                    own.get(entry.getKey()).add(entry.getValue());
                }
            } else {
                shared.add(type.getResult());
            }
        }
        // SIMs come from the multi-SIM results. Only when none reported do they come from the SIM
        // manager.
        List<TelephonyManager> managers = new ArrayList<>(own.keySet());
        if (managers.isEmpty()) {
            managers.addAll(ConnectionProvider.getSimManager().getTelephonyManagers(AppContext.context));
        }
        if (managers.isEmpty()) {
            // No SIM: one row with the shared results.
            managers.add(null);
        }
        Map<TelephonyManager, MeasurementResult> results = new LinkedHashMap<>();
        for (TelephonyManager manager : managers) {
            // Shared results go in first and the SIM's own results after them, so the SIM's own
            // results are filled later.
            SingleSimResult result = new SingleSimResult();
            result.results.addAll(shared);
            // A null manager, or a SIM no multi-SIM measurement reported, gets only the shared
            // results.
            if (own.containsKey(manager)) {
                result.results.addAll(own.get(manager));
            }
            results.put(manager, result);
        }
        // Swapped in one assignment, so a reader gets either the previous run's map or this one,
        // never a half-built map.
        simResults = results;
    }

    @Override
    public Map<TelephonyManager, MeasurementResult> getSimResults() {
        return simResults;
    }

    @Override
    public Set<ServerTarget> getTargets() {
        // A HashSet, so the targets come back in no particular order.
        Set<ServerTarget> targets = new HashSet<>();
        for (MeasurementType type : types) {
            Measurement measurement = type.getMeasurement();
            if (measurement instanceof ServerTargetProvider) {
                targets.addAll(((ServerTargetProvider) measurement).getTargets());
            }
        }
        return targets;
    }
}
