package com.raltatia.datacollection.schedules.monitors;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether the LACKS_RECENT_LOCATION monitor is started.
 */
public class LackingLocationState {
    /**
     * Read by HasRecentLocationReceiver.onStop to keep the shared flag on.
     */
    public static final AtomicBoolean lacksRecentLocation = new AtomicBoolean(false);
}
