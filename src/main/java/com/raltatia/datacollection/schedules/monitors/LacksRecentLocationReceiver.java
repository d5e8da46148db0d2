package com.raltatia.datacollection.schedules.monitors;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;

/**
 * Monitor of the LACKS_RECENT_LOCATION event.
 */
public class LacksRecentLocationReceiver extends EventMonitor {
    public LacksRecentLocationReceiver() {
        super(ConditionType.LACKS_RECENT_LOCATION);
    }
}
