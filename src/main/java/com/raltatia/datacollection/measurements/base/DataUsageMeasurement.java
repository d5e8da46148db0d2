package com.raltatia.datacollection.measurements.base;

import android.app.ActivityManager;
import android.content.Context;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;

import java.util.Timer;
import java.util.TimerTask;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

/**
 * Samples per-uid traffic now and again after delayMillis, then reports the uid whose traffic grew
 * most.
 */
public class DataUsageMeasurement extends BaseMeasurement
        implements ResultMeasurement {
    public DataUsageTracker tracker;
    public int delayMillis;

    /**
     * Leaves tracker null, so perform and getResult need the int constructor.
     */
    public DataUsageMeasurement() {
    }

    public DataUsageMeasurement(int delayMillis) {
        Context context = AppContext.context;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        this.tracker = new DataUsageTracker(context, activityManager);
        this.delayMillis = delayMillis;
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.DATA_USAGE;
    }

    /**
     * A longer sampling window gives a larger priority: a 5000 ms delay gives 5100.
     */
    @Override
    public int getPriority() {
        return 100 + delayMillis;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        tracker.trackStart();
        // trackEnd runs later on the Timer's own thread, not on the caller's. getResult called
        // before then sees no end snapshot.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                tracker.trackEnd();
            }
        }, delayMillis);
    }

    @Override
    public MeasurementResult getResult() {
        onResultRequested();
        return this.tracker;
    }
}
