package com.raltatia.datacollection.schedule;

/**
 *
 * Instruction to run a routine periodically after an event.
 *
 */
public class PeriodicEventInstruction extends TriggerSchedule {
    public final long period;

    public PeriodicEventInstruction(Measurement.ConditionType event, long delayInMs, long period) {
        super(event, delayInMs);
        // Only the period lives here; event and delay go to TriggerSchedule.
        this.period = period;
    }
}
