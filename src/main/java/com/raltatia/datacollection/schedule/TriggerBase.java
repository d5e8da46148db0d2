/*
 * Serializable base holding a schedule's name and the events that interrupt it. The list starts
 * empty rather than null, and toString prints both.
 */
package com.raltatia.datacollection.schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Base class for schedules
 */
public class TriggerBase implements Serializable {
	public List<Measurement.ConditionType> interrupterEvents = new ArrayList<Measurement.ConditionType>();
	public String name;

	public TriggerBase() {

	}

	@Override
	public String toString() {
		return "Schedule{" + "name='" + name + '\'' + ", interrupterEvents=" + interrupterEvents + '}';
	}
}
