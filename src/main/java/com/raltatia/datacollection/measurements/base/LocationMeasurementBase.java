/*
 * Shared state and helpers for location trackers: a listener list, the cached location, the
 * callback thread and a LocationSettings state. The constructor seeds the cached location from
 * AppServices.loadLocation, so listeners can receive a stored location before any new fix arrives.
 * dispatchLocationChanged sends the current cached location to every registered listener.
 */
package com.raltatia.datacollection.measurements.base;

import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.raltatia.datacollection.support.AppServices;
import app.config.AppConfig;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LocationMeasurementBase implements LocationTracker {

    /**
     * Wall-clock millis of the last saved location, used by subclasses to limit how often they
     * save; it is 0 until the first save.
     */
    public long lastUpdateTime;

    public AppConfig config;

    public TimeFixedLocation location;

    public HandlerThread handlerThread;

    public CopyOnWriteArrayList<LocationChangeListener> listeners;

    public AppServices provider;

    public LocationSettings locationState;

    public LocationMeasurementBase(AppConfig config, AppServices provider) {
        this.config = config;
        this.provider = provider;
        locationState = new LocationSettings();
        listeners = new CopyOnWriteArrayList<>();
        initLocation();
    }

    /**
     * Intervals come from config. Expiration and update count are applied only when greater than
     * zero.
     */
    public final LocationRequest createLocationRequest(final int priority) {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(config.getInterval());
        locationRequest.setFastestInterval(config.getFastestInterval());
        long expirationDuration = config.getExpirationDuration();
        if (expirationDuration > 0) {
            locationRequest.setExpirationDuration(expirationDuration);
        }
        int numUpdates = config.getNumUpdates();
        if (numUpdates > 0) {
            locationRequest.setNumUpdates(numUpdates);
        }
        locationRequest.setPriority(priority);

        return locationRequest;
    }

    /**
     * Notifies on the calling thread and passes every listener the same cached location object,
     * which may be null.
     */
    public void dispatchLocationChanged() {

        "dispatchLocationChanged() called From thread: ".concat(String.valueOf(Thread.currentThread().getId())).concat(" isMainThread [").concat(String.valueOf(Looper.myLooper() == Looper.getMainLooper())).concat("]");

        for (LocationChangeListener listener : listeners) {
            listener.onLocationChanged3(location);
        }
    }

    /**
     * Runs from the constructor, so provider must already be assigned, and a subclass's own fields
     * are not yet set at this point.
     */
    public final void initLocation() {
        this.location = provider.loadLocation();
    }
}
