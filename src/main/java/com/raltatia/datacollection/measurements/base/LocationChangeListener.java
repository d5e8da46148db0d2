/*
 * Callback through which a location tracker hands each new time-stamped location to a registered
 * listener.
 */
package com.raltatia.datacollection.measurements.base;

public interface LocationChangeListener {

    void onLocationChanged3(TimeFixedLocation location);
}
