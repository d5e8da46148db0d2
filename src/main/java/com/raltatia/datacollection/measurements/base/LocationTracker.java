package com.raltatia.datacollection.measurements.base;

/**
 * User Location Tracker interface
 */
public interface LocationTracker {

    /**
     * Returns the tracker's current location; addListener is for receiving updates without
     * polling.
     */
    TimeFixedLocation getLocation();

    /**
     * @return true if the location tracker is active.
     */
    boolean isActive();

    /**
     * Adds a listener that will receive location update events.
     */
    void addListener(LocationChangeListener listener);

    /**
     * Removes a listener that was registered to the location tracker to
     * stop receiving location update events.
     */
    void removeListener(LocationChangeListener listener);
}
