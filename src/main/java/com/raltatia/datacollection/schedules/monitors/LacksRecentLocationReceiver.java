package com.raltatia.datacollection.schedules.monitors;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;

/**
 * Monitor of the LACKS_RECENT_LOCATION event.
 */
public class LacksRecentLocationReceiver extends EventMonitor {
    public static final class Holder {
        public static final LacksRecentLocationReceiver INSTANCE = new LacksRecentLocationReceiver();
    }

    public LacksRecentLocationReceiver() {
        super(ConditionType.LACKS_RECENT_LOCATION);
    }

    /** Reported by the location measurement (no broadcast). */
    @Override
    public void onStart() {
        // Set before the shared flag, so HasRecentLocationReceiver.onStop reads it as started.
        LackingLocationState.lacksRecentLocation.set(true);
        MonitorFlags.recentLocationEnabled = true;
    }

    @Override
    public void onStop() {
        LackingLocationState.lacksRecentLocation.set(false);
        // The shared flag stays on while HAS_RECENT_LOCATION is still armed.
        MonitorFlags.recentLocationEnabled = RecentLocationState.recentLocationArmed;
    }
}
