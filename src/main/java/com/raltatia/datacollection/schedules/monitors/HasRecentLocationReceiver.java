package com.raltatia.datacollection.schedules.monitors;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;

/**
 * Monitor of the HAS_RECENT_LOCATION event.
 */
public class HasRecentLocationReceiver extends EventMonitor {
    public static final class Holder {
        public static final HasRecentLocationReceiver INSTANCE = new HasRecentLocationReceiver();
    }

    public HasRecentLocationReceiver() {
        super(ConditionType.HAS_RECENT_LOCATION);
    }
}
