package com.raltatia.datacollection.measurements;

import android.content.ContentValues;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One SIM's results of a MeasurementRegistry run: the results every SIM shares and the SIM's own
 * ones, written into one row. sim is the SIM of the instruction the row is stored for.
 */
public class SingleSimResult implements MeasurementResult {
    /**
     * -1 until the caller sets it. MeasurementRegistry does not set it.
     */
    public int sim = -1;
    public final List<MeasurementResult> results = new ArrayList<>();

    @Override
    public ContentValues fillValues(ContentValues values) {
        // Results are filled in list order, and null entries are skipped. A type without a result
        // adds null to the shared list.
        for (MeasurementResult result : results) {
            if (result != null) {
                result.fillValues(values);
            }
        }
        return values;
    }

    @Override
    public String toString() {
        return "SingleSimResult{sim=" + sim + ", results=" + results + '}';
    }
}
