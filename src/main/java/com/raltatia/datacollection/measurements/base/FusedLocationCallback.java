package com.raltatia.datacollection.measurements.base;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

/**
 * Takes the fused provider's updates into the tracker and hands each one to its listeners.
 */
public class FusedLocationCallback extends LocationCallback {
    public final FusedLocationTracker tracker;

    public FusedLocationCallback(FusedLocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onLocationResult(LocationResult result) {
        Location last = result == null ? null : result.getLastLocation();
        // A result without a fix keeps the tracker's location.
        if (last == null) {
            return;
        }
        // The tracker holds and saves the new location before any listener hears of it. Every
        // listener gets the same object.
        tracker.location = new TimeFixedLocation(last);
        tracker.provider.saveLocation(tracker.location);
        for (LocationChangeListener listener : tracker.listeners) {
            listener.onLocationChanged3(tracker.location);
        }
    }
}
