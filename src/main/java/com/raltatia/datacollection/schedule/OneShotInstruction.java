package com.raltatia.datacollection.schedule;

/**
 *
 * A one-shot instruction - a routine to be run once after a delay.
 *
 */
public class OneShotInstruction extends PeriodicSchedule {

    public OneShotInstruction(String routineName, long delay) {
        // event stays null; Measurement tells one-shots apart by type, never by event.
        super(routineName, delay);
    }
}
