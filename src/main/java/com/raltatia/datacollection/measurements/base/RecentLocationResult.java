/*
 * Decides at read time whether the device has a recent location: getTriggerType asks a freshly
 * created tracker for its location and tests its age against the configuration. The answer
 * reflects the moment of the call, not the moment the measurement ran. fillValues adds no columns.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import com.raltatia.datacollection.configurations.ConfigurationManager;

import app.config.AppConfig;
import app.trigger.TriggerType;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class RecentLocationResult implements MeasurementResult {

    /**
     * Captured when the result is built and used for every later age check.
     */
    public AppConfig config = ConfigurationManager.getInstance().getConfig();

    @Override
    public ContentValues fillValues(ContentValues into) {
        return into;
    }

    @Override
    public TriggerType getTriggerType() {
        TimeFixedLocation location = new LocationClientFactory().createTracker().getLocation();

        String message = "getCorrespondingEvent() last known location: " + location;
        if (LocationAges.isRecentLocation(location, config.getLocationAgeMethod(), config.getRecentLocationMillis())) {
            return TriggerType.HAS_RECENT_LOCATION;
        }

        return TriggerType.LACKS_RECENT_LOCATION;
    }

}
