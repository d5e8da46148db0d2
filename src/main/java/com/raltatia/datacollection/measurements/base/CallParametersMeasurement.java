/*
 * Reports the shared CallParametersData record as its result. perform fills nothing itself and
 * only picks up the singleton, so the values reported are whatever other code last stored in that
 * record. getResult returns null until perform has run at least once. getTargets returns a
 * one-element set built from the target field of CallTarget.Provider, and getInterval is fixed at
 * 0.
 */
package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.measurements.interfaces.ServerTargetProvider;
import com.raltatia.datacollection.measurements.targets.CallTarget;
import com.raltatia.datacollection.measurements.telephony.ServerTarget;

import java.util.HashSet;
import java.util.Set;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class CallParametersMeasurement extends BaseMeasurement
        implements ResultMeasurement, ServerTargetProvider {

    public CallParametersData callParameters;

    @Override
    public Set<ServerTarget> getTargets() {
        Set<ServerTarget> targets = new HashSet<>();
        targets.add(((CallTarget.Provider) null).target);
        return targets;
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.CALL_PARAMETERS;
    }

    @Override
    public void perform(MeasurementInstruction measurementInstruction) {
        // Takes the shared record, not a copy, so later changes to CallParametersData.instance's
        // fields show up in this result.
        callParameters = CallParametersData.getInstance();
    }

    @Override
    public MeasurementResult getResult() {
        // onResultRequested runs before the field is read, even when callParameters is still null.
        this.onResultRequested();
        return callParameters;
    }

    public int getInterval() {
        return 0;
    }
}
