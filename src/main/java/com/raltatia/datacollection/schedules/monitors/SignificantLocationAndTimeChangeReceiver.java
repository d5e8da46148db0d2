package com.raltatia.datacollection.schedules.monitors;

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
}
