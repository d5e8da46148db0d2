package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import com.raltatia.datacollection.configurations.ConfigurationManager;

import sdk.data.core.common.base.config.Config;
import sdk.data.core.common.base.event.EventType;
import sdk.data.core.common.base.measurement.result.MeasurementResult;

/**
 * Produces no fields of its own; its event comes from the latest known location.
 */
public class RecentLocationResult implements MeasurementResult {

    public Config config = ConfigurationManager.getInstance().getConfig();

    @Override
    public ContentValues fill(ContentValues into) {
        return into;
    }

    @Override
    public EventType getResultType() {
        // The location is read again each time, so the event shows the state at the time of this
        // call, not at perform time.
        TimeFixedLocation location = new LocationUpdatesFactory().create().getLocation();

        String message = "getCorrespondingEvent() last known location: " + location;
        if (LocationAges.isRecentLocation2(location, config.getLocationMaxAge(), config.getLocationMaxAgeFallback())) {
            return EventType.HAS_RECENT_LOCATION;
        }

        return EventType.LACKS_RECENT_LOCATION;
    }

}
