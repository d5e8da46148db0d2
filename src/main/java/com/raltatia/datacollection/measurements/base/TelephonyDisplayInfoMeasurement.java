/*
 * Starts the shared TelephonyDisplayInfoMonitor on Android 11 (API level R) and later, and reports
 * the shared DisplayInfoRecord.instance as its result. perform does not write the record itself.
 * getResult creates an empty record when none exists, so it never returns null, and callers get
 * whatever has been stored in that shared record. getTargets returns the monitor itself as the
 * single server target.
 */
package com.raltatia.datacollection.measurements.base;

import android.os.Build;

import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.measurements.interfaces.ServerTargetProvider;
import com.raltatia.datacollection.measurements.telephony.ServerTarget;
import com.raltatia.datacollection.measurements.telephony.TelephonyDisplayInfoMonitor;

import java.util.HashSet;
import java.util.Set;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class TelephonyDisplayInfoMeasurement extends BaseMeasurement implements ResultMeasurement,
        ServerTargetProvider {

    @Override
    public Set<ServerTarget> getTargets() {
        Set<ServerTarget> targets = new HashSet<>();
        // The target is the same shared monitor that perform starts, so both methods work on one
        // object.
        targets.add(TelephonyDisplayInfoMonitor.InstanceHolder.instance);
        return targets;
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.TELEPHONY_DISPLAY_INFO;
    }


    @Override
    public void perform(MeasurementInstruction measurementInstruction) {
        String message = "perform() called with: instruction = [" + measurementInstruction + "]";

        // Below API level R the monitor is not started, so getResult returns the existing record
        // or a new empty one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            TelephonyDisplayInfoMonitor.InstanceHolder.instance.start();
        }
    }

    public int getInterval() {
        return 0;
    }

    @Override
    public MeasurementResult getResult() {
        onResultRequested();
        // Created on first request and kept in the static field, so later calls from any instance
        // return the same record.
        if (DisplayInfoRecord.instance == null) {
            DisplayInfoRecord.instance = new DisplayInfoRecord();
        }
        return DisplayInfoRecord.instance;
    }

}
