/*
 * Location measurement that registers itself with the current tracker and finishes at whichever
 * comes first: a recent-enough location or a two-second timer. Both paths end in getResult, which
 * stops the timer and unregisters the listener. getResult also uses the call to evaluate routine
 * conditions: recent or lacking location while that monitor flag is on, and a significant
 * location-and-time change while that receiver is enabled. The value returned is always the
 * latestResult field.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.SharedPreferences;
import android.location.Location;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;
import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.schedules.monitors.LackingLocationState;
import com.raltatia.datacollection.schedules.monitors.MonitorFlags;
import com.raltatia.datacollection.schedules.monitors.RecentLocationState;
import com.raltatia.datacollection.schedules.monitors.SignificantLocationAndTimeChangeReceiver;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.support.AppServices;

import app.config.AppConfig;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import app.trigger.TriggerType;

import java.util.Timer;
import java.util.TimerTask;

public class LocationMeasurement extends BaseMeasurement implements ResultMeasurement, LocationChangeListener {

    /**
     * Returned by getResult and starts as an empty LocationAttributes rather than null.
     */
    public LocationAttributes latestResult = new LocationAttributes();
    /**
     * Fallback deadline created by perform. It is marked transient so any Java serialization of
     * the measurement leaves it out.
     */
    public transient Timer timer;

    @Override
    public void onLocationChanged3(TimeFixedLocation newLocation) {
        new StringBuilder("onLocationChanged() called with: newLocation = [").append(newLocation).append("]");
        AppConfig config = ConfigurationManager.getInstance().config;
        long timeout = config.getRecentLocationMillis();
        int ageThreshold = config.getLocationAgeMethod();
        // Recency is judged by the configured age method against the recent-location window in
        // milliseconds. Only a recent location ends the measurement early.
        boolean isRecentLocation = LocationAges.isRecentLocation(newLocation, ageThreshold, timeout);
        if(isRecentLocation) {
            // Ends the measurement before the timer fires; getResult cancels the timer and removes
            // this listener.
            getResult();
        }
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.LOCATION;
    }

    @Override
    public void perform(MeasurementInstruction measurementInstruction) {
        // The listener is registered before the timer starts, so a location arriving within the
        // first two seconds can finish the measurement first.
        LocationTracker client = new LocationClientFactory().createTracker();
        client.addListener(this);
        timer = new Timer();
        // After 2000 ms the measurement finishes even if no recent location has arrived.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getResult();
            }
        }, 2000);
    }

    @Override
    public MeasurementResult getResult() {
        // Cancelling stops the fallback once a location has already ended the measurement. The
        // timer is null when getResult runs without perform.
        if (timer != null) {
            timer.cancel();
        }
        // The factory returns shared trackers, so this is the instance the listener was added to,
        // as long as the location-enabled setting has not changed in between.
        LocationTracker locationTracker = new LocationClientFactory().createTracker();
        locationTracker.removeListener(this);

        if (MonitorFlags.recentLocationEnabled) {
            RecentLocationMeasurement recentMeasurement = new RecentLocationMeasurement();
            MeasurementInstruction instruction;
            // Creates the shared EMPTY instruction on first use and caches it in
            // MeasurementInstruction.emptyInstruction for later calls.
            if ((instruction = MeasurementInstruction.emptyInstruction) == null) {
                instruction = new MeasurementInstruction("empty", MeasurementType.EMPTY, false);
                MeasurementInstruction.emptyInstruction = instruction;
            }
            recentMeasurement.perform(instruction);
            MeasurementResult result = recentMeasurement.getResult();
            TriggerType status = result.getTriggerType();
            // The recent-location routine starts only when armed and not yet triggered. The
            // triggered flag is set before the routine starts, so a repeat call does not start it
            // again.
            if (status == TriggerType.HAS_RECENT_LOCATION) {
                boolean triggered = RecentLocationState.recentLocationTriggered;
                if (!triggered) {
                    boolean isArmed = RecentLocationState.recentLocationArmed;
                    if (isArmed) {
                        RecentLocationState.recentLocationTriggered = true;
                        RoutineService.startRoutine(ConditionType.HAS_RECENT_LOCATION);
                    }
                }
            } else {
                // Any other trigger type starts the lacking-location routine, but only while the
                // lacks-recent-location flag is set.
                boolean lacksLocation = LackingLocationState.lacksRecentLocation.get();
                if (lacksLocation) {
                    RoutineService.startRoutine(ConditionType.LACKS_RECENT_LOCATION);
                }
            }
        }

        // This check runs independently of the recent-location block and only when the
        // significant-change receiver is enabled.
        SignificantLocationAndTimeChangeReceiver sigChangeMonitor = SignificantLocationAndTimeChangeReceiver.getInstance();
        boolean enabled = sigChangeMonitor.getEnabled().get();
        if (enabled) {
            LocationTracker tracker = new LocationClientFactory().createTracker();
            TimeFixedLocation location = tracker.getLocation();
            // Without a current location there is nothing to compare, so nothing is stored and no
            // routine starts.
            if (location != null) {
                long currentTime = System.currentTimeMillis();

                GeoPoint currentLocation = new GeoPoint(location);
                AppServices provider = AppServices.InstanceHolder.INSTANCE;
                // These keys are written below as the raw long bits of each double
                // (Double.doubleToLongBits).
                double lastLat = provider.getDouble("pref_significant_change_last_lat");
                double lastLng = provider.getDouble("pref_significant_change_last_lng");
                GeoPoint lastKnownSglocLoc = new GeoPoint(lastLat, lastLng);
                float[] distance = new float[1];
                Location.distanceBetween(currentLocation.latitude, currentLocation.longitude,
                        lastKnownSglocLoc.latitude, lastKnownSglocLoc.longitude, distance);
                // The distance rule requires more than 30 metres between the stored point and the
                // current one, as computed into distance[0] by Location.distanceBetween.
                boolean isDistanceExceeded = distance[0] > 30.0F;

                long lastKnownTime = provider.getPreferences().getLong("pref_significant_change_last_time", 0L);
                // The time rule requires at least 1,500,000 ms (25 minutes) since the stored time.
                // A stored time in the future fails, and a stored 0 is passed by any current time.
                // Example: stored 1,000,000 and now 2,600,000 gives 1,600,000, which passes.
                boolean isTimeExceeded = currentTime >= lastKnownTime && currentTime - lastKnownTime >= 1500000L;

                // Both rules must hold. The current point and time then become the reference for
                // the next check, saved in two edits, before the routine starts.
                if (isDistanceExceeded && isTimeExceeded) {
                    SharedPreferences.Editor editor = provider.getPreferences().edit();
                    editor.putLong("pref_significant_change_last_lat", Double.doubleToLongBits(currentLocation.latitude));
                    editor.putLong("pref_significant_change_last_lng", Double.doubleToLongBits(currentLocation.longitude));
                    editor.apply();
                    provider.getPreferences().edit().putLong("pref_significant_change_last_time", currentTime).apply();
                    RoutineService.startRoutine(ConditionType.SIGNIFICANT_LOCATION_AND_TIME_CHANGE);
                }
            }
        }

        // The base class is notified only after all condition checks have run.
        onResultRequested();
        return latestResult;
    }

    @Override
    public int getPriority() {
        // Returns 2000, compared with the 0 returned by DeviceBootMeasurement,
        // ServiceStateMeasurement and WifiOnOffMeasurement.
        return 2000;
    }
}
