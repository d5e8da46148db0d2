package com.raltatia.datacollection.schedule;

import java.util.ArrayList;
import java.util.List;

/**
 * The types list starts empty and the constructor never fills it; only type and delayMillis are
 * set.
 */
public class TriggerSchedule extends TriggerBase {
    public final long delayMillis;
    public final List<Measurement.ConditionType> types = new ArrayList<>();
    public final Measurement.ConditionType type;


    public TriggerSchedule(final Measurement.ConditionType type, final long delayMillis) {
        this.delayMillis = delayMillis;
        this.type = type;
    }
}
