/*
 * Waits briefly for a recent location to arrive. perform registers this object with a
 * LocationTracker and blocks the calling thread until onLocationChanged3 sees a location recent
 * under the configured age rules, or until three seconds pass. Then it removes the listener. The
 * wait's outcome is not stored: the RecentLocationResult returned by getResult decides on its own,
 * at read time, whether a recent location exists.
 */
package com.raltatia.datacollection.measurements.base;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;

import app.config.AppConfig;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class RecentLocationMeasurement extends BaseMeasurement
        implements ResultMeasurement, LocationChangeListener {

    public RecentLocationResult locationResult;

    /**
     * Read once when the object is built; later configuration changes are not seen.
     */
    public transient AppConfig config = ConfigurationManager.getInstance().getConfig();
    /**
     * Replaced by a fresh count-of-one latch on each run, so the first recent location ends that
     * run's wait.
     */
    public transient CountDownLatch latch;
    /**
     * Set while a run is waiting; perform skips its body when the flag is already set.
     */
    public AtomicBoolean running = new AtomicBoolean(false);


    @Override
    public void onLocationChanged3(TimeFixedLocation location) {
        String message = "onLocationChanged() called with: location = [" + location + "] From thread: " + Thread.currentThread().getId() + " Ref: [" + this + "]";
        // Stale locations are ignored, and the wait goes on until timeout.
        if (LocationAges.isRecentLocation(location, config.getLocationAgeMethod(), config.getRecentLocationMillis())) {
            latch.countDown();
        }
    }

    @Override
    public synchronized void perform(MeasurementInstruction instruction) {
        String message = "perform() called with: instruction = [" + instruction + "] From thread: " + Thread.currentThread().getId() + " Ref: [" + this + "]";
        if (!running.get()) {
            running.set(true);
            latch = new CountDownLatch(1);
            LocationTracker locationUpdates = new LocationClientFactory().createTracker();

            locationUpdates.addListener(this);

            // Wait up to three seconds for a recent location to arrive
            try {
                // The return value is ignored, so a timeout and a countdown are handled the same
                // way; an interrupt also just ends the wait early.
                latch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            // Removing the listener after the wait stops the tracker from calling this object
            // between runs.
            locationUpdates.removeListener(this);
            running.set(false);
        }
    }


    @Override
    public MeasurementType getType() {
        return MeasurementType.CHECK_HAS_RECENT_LOCATION;
    }


    @Override
    public MeasurementResult getResult() {
        onResultRequested();

        RecentLocationResult result;
        synchronized (this) {
            if (locationResult == null) {
                locationResult = new RecentLocationResult();
            }

            String message = "getMeasurementResult() returned: " + locationResult;
            result = locationResult;
        }
        String resultMessage = "retrieveResult() returned: " + result;
        return result;
    }


    @Override
    public int getPriority() {
        // A fixed priority, higher than the 0 returned by the other measurements in this package.
        return 3000;
    }
}
