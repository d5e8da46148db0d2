/*
 * Pair of thread-safe flags for the balanced-power and location-enabled settings, both false until
 * set, with a toString that prints their current values.
 */
package com.raltatia.datacollection.measurements.base;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocationSettings {
    public AtomicBoolean mBalancePowerEnabled = new AtomicBoolean(false);
    public AtomicBoolean mLocationEnabled = new AtomicBoolean(false);

    @Override
    public String toString() {
        return "LocationSettings{" +
                "mBalancePowerEnabled=" + mBalancePowerEnabled +
                ", mLocationEnabled=" + mLocationEnabled +
                '}';
    }
}
