package com.raltatia.datacollection.measurements.base;

import android.os.Build;

import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.Listeners;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.targets.DisplayInfoTarget;
import com.raltatia.datacollection.measurements.targets.ServerTarget;

import java.util.HashSet;
import java.util.Set;

import sdk.data.core.shared.lib.collector.result.MeasurementResult;

/**
 * Triggers the display-info target on API 30 and up; its result is the shared DisplayInfoRecord.
 */
public class TelephonyDisplayInfoMeasurement extends BaseMeasurement implements Listeners.ResultMeasurement,
        Listeners.ServerTargetProvider {

    @Override
    public Set<ServerTarget> getTargets() {
        Set<ServerTarget> targets = new HashSet<>();
        // The null cast reads the static target field declared on the Provider type.
        targets.add(((DisplayInfoTarget.Provider) null).target);
        return targets;
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.TELEPHONY_DISPLAY_INFO;
    }


    @Override
    public void perform(MeasurementInstruction measurementInstruction) {
        String message = "perform() called with: instruction = [" + measurementInstruction + "]";

        // Telephony display info exists only from Android R; older devices never trigger, so the
        // result stays an empty record.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ((DisplayInfoTarget.Provider) null).target.trigger();
        }
    }

    @Override
    public int getInterval() {
        return 0;
    }

    @Override
    public MeasurementResult getResult() {
        onResultRequested();
        // Lazily creates the shared record, so a result is never null even before any trigger
        // fired.
        if (DisplayInfoRecord.instance == null) {
            DisplayInfoRecord.instance = new DisplayInfoRecord();
        }
        return DisplayInfoRecord.instance;
    }

}
