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

    /** Reported by the location measurement (no broadcast): armed while started. */
    @Override
    public void onStart() {
        // The trigger is cleared before arming, so each start allows one run.
        RecentLocationState.recentLocationTriggered = false;
        RecentLocationState.recentLocationArmed = true;
        MonitorFlags.recentLocationEnabled = true;
    }

    @Override
    public void onStop() {
        RecentLocationState.recentLocationArmed = false;
        // The shared flag stays on while LACKS_RECENT_LOCATION is still started.
        MonitorFlags.recentLocationEnabled = LackingLocationState.lacksRecentLocation.get();
    }
}
