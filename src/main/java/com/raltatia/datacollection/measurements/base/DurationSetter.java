/*
 * Single-method contract through which a trigger result receives its detection duration in
 * milliseconds.
 */
package com.raltatia.datacollection.measurements.base;

public interface DurationSetter {
    void setDurationMs(long duration);
}
