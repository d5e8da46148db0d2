/*
 * Maps the two readings kept by SensorDataSource to light columns, primaryValue to LIGHT and
 * secondaryValue to LIGHT_ACC, and lists both as the fields to store.
 */
package com.raltatia.datacollection.measurements.base;

import app.telephony.monitor.ColumnDefinition;

public class LightFields extends SensorDataSource {
  @Override
  public Object getValue(ColumnDefinition col) {
    // The cast throws ClassCastException for a column that is not a LightField.
    switch ((LightField) col) {
      case LIGHT:
        return primaryValue;
      case LIGHT_ACC:
        return secondaryValue;
    }
    // Reached only for a constant with no case above.
    return null;
  }

  @Override
  public ColumnDefinition[] getFields() {
    return LightField.values();
  }

  /**
   * Both columns report 3000000 as their introduced version; LIGHT holds a Float and LIGHT_ACC an
   * Integer.
   */
  public enum LightField implements ColumnDefinition {
    LIGHT(3000000, Float.class),
    LIGHT_ACC(3000000, Integer.class);

    public final Class valueType;
    public final int id;

    @Override
    public Class<?> getType() {
      return valueType;
    }

    LightField(int id, Class valueType) {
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
  }
}
