package com.raltatia.datacollection.measurements.base;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.Listeners;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;

import sdk.data.core.common.base.config.Config;
import sdk.data.core.common.base.measurement.result.MeasurementResult;

/**
 * Waits briefly for a recent location to arrive, then reports whether one is present when the
 * result is read.
 */
public class RecentLocationMeasurement extends BaseMeasurement
        implements Listeners.ResultMeasurement, TimeFixedLocationListener {

    public RecentLocationResult locationResult;

    public transient Config config = ConfigurationManager.getInstance().getConfig();
    public transient CountDownLatch latch;
    /**
     * This flag makes a call that overlaps a running wait return at once instead of waiting again.
     */
    public AtomicBoolean running = new AtomicBoolean(false);


    @Override
    public void onLocationChanged2(TimeFixedLocation location) {
        String message = "onLocationChanged() called with: location = [" + location + "] From thread: " + Thread.currentThread().getId() + " Ref: [" + this + "]";
        // Only a location that is recent by both age limits releases the wait. Older updates are
        // ignored, and the wait runs until it times out.
        if (LocationAges.isRecentLocation2(location, config.getLocationMaxAge(), config.getLocationMaxAgeFallback())) {
            latch.countDown();
        }
    }

    @Override
    public synchronized void perform2(MeasurementInstruction instruction) {
        String message = "perform() called with: instruction = [" + instruction + "] From thread: " + Thread.currentThread().getId() + " Ref: [" + this + "]";
        // Because perform2 is synchronized, the flag is checked and set under the object lock.
        if (!running.get()) {
            running.set(true);
            latch = new CountDownLatch(1);
            LocationUpdates locationUpdates = new LocationUpdatesFactory().create();

            locationUpdates.addListener(this);

            // Wait up to three seconds for a recent location to arrive
            try {
                // The interruption is swallowed, and the thread's interrupt flag is not restored.
                latch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            // The listener is removed whether the latch was released or the wait timed out, so no
            // callbacks stay attached.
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
        prepare();

        RecentLocationResult result;
        synchronized (this) {
            // The result holds no data of its own; its event is worked out when getResultType is
            // called.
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
        return 3000;
    }
}
