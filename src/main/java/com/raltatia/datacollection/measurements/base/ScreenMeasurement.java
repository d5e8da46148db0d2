/*
 * Reads whether the screen is on and whether it is locked, using a DeviceStateProbe built from the
 * power and keyguard services. perform stores both flags in this instance's result and copies them
 * into the shared ScreenMeasurementResult singleton. Both perform and getResult go through
 * ensureResult, which creates the result lazily, so getResult never returns null; before any
 * perform, its flags are null. perform and ensureResult are synchronized on the instance.
 */
package com.raltatia.datacollection.measurements.base;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import sdk.data.agent.core.common.FeatureFlags;
import sdk.metrics.engine.common.core.measurement.device.DeviceStateProbe;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class ScreenMeasurement extends BaseMeasurement implements ResultMeasurement {

  public ScreenMeasurementResult result;

  /**
   * Creates the holder on first use; because the method is synchronized, concurrent callers on
   * this instance share one object.
   */
  public final synchronized ScreenMeasurementResult ensureResult() {
    if (result == null) {
      result = new ScreenMeasurementResult();
    }

    String message = "getMeasurementResult() returned: " + result;
    return result;
  }

  @SuppressLint("NewApi")
  @Override
  public synchronized void perform(MeasurementInstruction data) {
    String message = "perform() called with: instruction = [" + data + "] From thread: "
          + Thread.currentThread().getId() + " isMainThread [" + (Looper.myLooper() == Looper.getMainLooper()) + "]  Reference: " + this;

    PowerManager pm = (PowerManager) AppContext.context.getSystemService(Context.POWER_SERVICE);
    KeyguardManager km = (KeyguardManager) AppContext.context.getSystemService(Context.KEYGUARD_SERVICE);
    FeatureFlags appFeatureFlags = FeatureFlags.getInstance();
    // From here on, result is non-null for the flag writes below.
    result = ensureResult();

    DeviceStateProbe deviceStateProbe = new DeviceStateProbe(pm, km, appFeatureFlags);
    result.isScreenLocked = deviceStateProbe.isScreenLocked();
    result.isScreenOn = deviceStateProbe.isScreenOn();

    // Code that reads ScreenMeasurementResult.getInstance() sees the state from whichever instance
    // ran perform last.
    ScreenMeasurementResult.getInstance().isScreenOn = result.isScreenOn;
    ScreenMeasurementResult.getInstance().isScreenLocked = result.isScreenLocked;
  }

  @Override
  public MeasurementType getType() {
    return MeasurementType.SCREEN_ON_OFF;
  }

  @Override
  public int getPriority() {
    return 0;
  }

  public int getTimeoutMs() {
    // Zero timeout: perform reads the state synchronously and schedules nothing.
    return 0;
  }

  @Override
  public MeasurementResult getResult() {
    onResultRequested();
    // Guarantees a non-null return; without a prior perform, both flags are null and
    // getTriggerType reports EMPTY.
    ensureResult();
    String message = "retrieveResult() returned: " + result + "  Reference: " + this;
    return result;
  }
}
