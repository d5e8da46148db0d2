/*
 * Records one time value per perform call and hands it out as a TimeData result through getResult.
 */
package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class TimeMeasurement
        extends BaseMeasurement
        implements ResultMeasurement {

    public TimeData timeData;

    @Override
    public MeasurementType getType() {
        return MeasurementType.TIME;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        String message = "perform() called with: instruction = [" + instruction + "]";

        // A new TimeData on each call means an earlier result object keeps its own timestamp.
        this.timeData = new TimeData();

        long time = 0L;

        // An instruction without a positive time falls back to the current time
        if ((instruction != null) && (instruction.timestamp > 0L)) {
            // Example: a timestamp of 1500 is used as is, while 0, -1 or a null instruction all
            // take System.currentTimeMillis().
            time = instruction.timestamp;
        } else {
            time = System.currentTimeMillis();
        }

        this.timeData.timestamp = time;
    }

    @Override
    public MeasurementResult getResult() {
        // onResultRequested runs before the result is returned.
        onResultRequested();
        // Returns null if perform has not run yet.
        return this.timeData;
    }

    @Override
    public int getPriority() {
        // Fixed priority of 0, the same value WifiMeasurement returns.
        return 0;
    }
}
