/*
 * Holds the screen-on and screen-locked flags, writes them as the SCREEN_ON and SCREEN_LOCKED
 * columns, and turns the on flag into a trigger type. A static instance, created lazily by
 * getInstance, serves as shared latest state that ScreenMeasurement updates alongside its own
 * result object.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import app.trigger.TriggerType;

/**
 * Screen state data holder, used by {@link ScreenMeasurement},
 * to determine the results via the
 * {@link com.raltatia.datacollection.measurements.interfaces.ResultMeasurement}
 * interface.
 */
public class ScreenMeasurementResult implements MeasurementResult {

  /**
   * Boxed so that null means not measured yet.
   */
  public Boolean isScreenOn;
  public Boolean isScreenLocked;

  public static ScreenMeasurementResult instance;

  public static ScreenMeasurementResult getInstance() {
    if (instance == null) {
      instance = new ScreenMeasurementResult();
    }
    return instance;
  }

  @Override
  public ContentValues fillValues(ContentValues cv) {
    // One column per ScreenField constant, named by the enum name; a null flag is passed to
    // DbUtils.putValue as is.
    for (ScreenField field : ScreenField.values()) {
      Boolean result;
      if (field == ScreenField.SCREEN_ON) {
        result = isScreenOn;
      } else if (field == ScreenField.SCREEN_LOCKED) {
        result = isScreenLocked;
      } else {
        result = null;
      }
      DbUtils.putValue(cv, field.getName(), result);
    }
    return cv;
  }

  @Override
  public String toString() {
    return "ScreenMeasurementResult {"
        + "Reference: " + super.toString()
        + " , mIsScreenOn=" + isScreenOn
        + " , mIsScreenLocked=" + isScreenLocked
        + "}";
  }

  @Override
  public TriggerType getTriggerType() {
    // Unmeasured state gives EMPTY; true gives SCREEN_ON and false gives SCREEN_OFF.
    if (isScreenOn == null) {
        return TriggerType.EMPTY;
    }

    return isScreenOn ? TriggerType.SCREEN_ON : TriggerType.SCREEN_OFF;
  }

  public enum ScreenField implements ColumnDefinition {
    SCREEN_ON(3000000, Boolean.class),
    /**
     * Introduced later than SCREEN_ON: 3007000 against 3000000.
     */
    SCREEN_LOCKED(3007000, Boolean.class);

    public final Class valueType;
    public final int id;

    ScreenField(int id, Class valueType) {
      this.valueType = valueType;
      this.id = id;
    }

    @Override
    public int getIntroducedVersion() {
      return id;
    }

    @Override
    public String getName() {
      return name();
    }

    @Override
    public Class<?> getType() {
      return valueType;
    }
  }

}
