package com.raltatia.datacollection.schedules.monitors;

import java.util.concurrent.atomic.AtomicBoolean;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;

/**
 * Monitor of the SIGNIFICANT_LOCATION_AND_TIME_CHANGE event.
 */
public class SignificantLocationAndTimeChangeReceiver extends EventMonitor {
    public static SignificantLocationAndTimeChangeReceiver instance;

    public static synchronized SignificantLocationAndTimeChangeReceiver getInstance() {
        if (instance == null) {
            instance = new SignificantLocationAndTimeChangeReceiver();
        }
        return instance;
    }

    public SignificantLocationAndTimeChangeReceiver() {
        super(ConditionType.SIGNIFICANT_LOCATION_AND_TIME_CHANGE);
    }

    /** Reported by the location measurement (no broadcast): it checks the move while this is on. */
    public final AtomicBoolean enabled = new AtomicBoolean(false);

    public AtomicBoolean getEnabled() {
        return enabled;
    }

    @Override
    public void onStart() {
        // With no actions, start and stop only toggle this flag; no receiver is registered.
        enabled.set(true);
    }

    @Override
    public void onStop() {
        enabled.set(false);
    }
}
