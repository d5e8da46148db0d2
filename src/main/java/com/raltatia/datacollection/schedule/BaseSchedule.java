/*
 * A schedule that also carries a list of events to monitor; the list stays null until it is
 * assigned.
 */
package com.raltatia.datacollection.schedule;

import java.util.List;

public class BaseSchedule extends TriggerBase {
    public List<Measurement.ConditionType> monitorEvents;
}
