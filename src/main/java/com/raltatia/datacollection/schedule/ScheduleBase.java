/*
 * Holds the target a schedule starts and stops. The string constructor needs the exact name of a
 * ConditionType constant.
 */
package com.raltatia.datacollection.schedule;

/**
 * Base class for all schedules.
 */
public class ScheduleBase {

    public ScheduleTarget event;

    public ScheduleBase() {

    }
    public ScheduleBase(String startEventStr) {
        this.event = Measurement.ConditionType.valueOf(startEventStr);
    }
}
