/*
 * A routine that repeats on a timer. intervalMillis is the delay before the first run and period
 * is the repeat interval in ms; Measurement uses period to pick a job, a Timer or an alarm.
 */
package com.raltatia.datacollection.schedule;

/**
 *
 * A timer based instruction, repeated periodically.
 *
 */
public class PeriodicInstruction extends PeriodicSchedule {
    public final long period;

    public PeriodicInstruction(String routineName, long startDelay, long repeatPeriod) {
        super(routineName, startDelay);
        // The event is fixed to PERIODIC, so ConditionType.stop ignores it and Measurement handles
        // it by class.
        this.event = Measurement.ConditionType.PERIODIC;
        this.period = repeatPeriod;
    }

    @Override
    public String toString() {
        return "PeriodicMonitorInstruction{" +
                "delay=" + intervalMillis +
                ", period=" + period +
                ", name='" + label + '\'' +
                '}';
    }
}
