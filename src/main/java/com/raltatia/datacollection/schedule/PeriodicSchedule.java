package com.raltatia.datacollection.schedule;

public class PeriodicSchedule extends ScheduleBase {

    public final long intervalMillis;
    public final String label;

    /**
     * Fixes the condition type to PERIODIC; the label and interval are stored as given, with no
     * range check.
     */
    public PeriodicSchedule(final String label, final long intervalMillis) {
        this.event = Measurement.ConditionType.PERIODIC;
        this.intervalMillis = intervalMillis;
        this.label = label;
    }
}
