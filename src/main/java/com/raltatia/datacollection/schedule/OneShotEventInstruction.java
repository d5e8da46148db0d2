package com.raltatia.datacollection.schedule;

/**
 *
 * Instruction to run a routine once an event happens
 *
 */
public class OneShotEventInstruction extends TriggerSchedule {
    public OneShotEventInstruction(Measurement.ConditionType event, long delayInMs) {
        // Keyed by an event rather than a routine name; delay is in ms.
        super(event, delayInMs);
    }
}
