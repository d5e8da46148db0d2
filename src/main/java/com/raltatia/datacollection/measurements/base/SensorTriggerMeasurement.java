/*
 * Arms a one-shot trigger sensor of a subclass-chosen type for up to two seconds, and records in
 * the subclass result when it fires. perform requests the trigger on the default sensor and
 * schedules a timer task that cancels the request after 2000 ms. getResult cancels the request at
 * once, then returns getTriggerResult cast to MeasurementResult. Both methods skip the sensor work
 * below API 18. The SensorManager is static and so is shared by every instance.
 */
package com.raltatia.datacollection.measurements.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.os.Build;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import sdk.data.agent.core.common.FeatureFlags;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

import java.util.Timer;
import java.util.TimerTask;

@TargetApi(18)
public abstract class SensorTriggerMeasurement extends BaseMeasurement implements ResultMeasurement {
    /**
     * Static: looked up by the first perform on API 18 or later and shared from then on.
     */
    public static SensorManager sensorManager;
    public Sensor sensor;

    /**
     * On firing, sets the subclass result's duration to 2000 ms, the same length as the listening
     * window.
     */
    public final TriggerEventListener triggerListener = new TriggerEventListener() {
        @Override
        public void onTrigger(TriggerEvent event) {
            // The trigger event itself is not used,
            // only that it fired is recorded.
            getTriggerResult().setDurationMs(2 * 1000);
        }
    };

    @Override
    public void perform(MeasurementInstruction data) {
        FeatureFlags.getInstance();

        // Below API 18, nothing is requested and no timer is started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        if (sensorManager == null) {
            sensorManager = (SensorManager) AppContext.context.getSystemService(Context.SENSOR_SERVICE);
        }

        sensor = sensorManager.getDefaultSensor(getSensorType());
        // Without a sensor of this type nothing is requested, but the timer below is still
        // scheduled.
        if (sensor != null) {
            sensorManager.requestTriggerSensor(triggerListener, sensor);
        }

        // Stop listening for the trigger after a fixed 2s.
        new Timer().schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        if (triggerListener != null) {
                            try {
                                // Cancels the request if it is still armed; by now it may already
                                // have fired or been cancelled by getResult.
                                sensorManager.cancelTriggerSensor(triggerListener, sensor);
                            } catch (IllegalArgumentException ignore) {
                                // Sensor missing or not a trigger sensor.
                            }
                        }
                    }
                },
                2 * 1000);
    }

    @Override
    public MeasurementResult getResult() {
        FeatureFlags.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                // Stops listening as soon as the result is asked for, without waiting for the 2000
                // ms timer.
                sensorManager.cancelTriggerSensor(triggerListener, sensor);
            } catch (IllegalArgumentException ignore) {
                // Sensor missing or not a trigger sensor.
            }
        }
        onResultRequested();
        // The subclass's DurationSetter must also be a MeasurementResult, or this cast throws
        // ClassCastException.
        return (MeasurementResult) getTriggerResult();
    }


    public abstract int getSensorType();

    /**
     * The listener and getResult each call this, so it needs to return the same object every time
     * for the fired duration to reach the returned result.
     */
    public abstract DurationSetter getTriggerResult();
}
