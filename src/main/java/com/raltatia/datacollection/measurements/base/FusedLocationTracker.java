/*
 * Tracks device location through the fused location provider client and passes each known location
 * to registered listeners. Adding a listener first refreshes the cached location from the last
 * known location. If that location counts as recent under the configured age rule, listeners are
 * notified at once. Otherwise a settings check runs and, when location is present and permitted,
 * updates are requested on a dedicated handler thread. Removing the last listener stops updates,
 * ends that thread and saves the cached location through AppServices. config, provider,
 * permissionChecker, fusedClient, settingsClient and locationCallback are not set here and must be
 * assigned before listeners are added.
 */
package com.raltatia.datacollection.measurements.base;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.raltatia.datacollection.device.PermissionState;
import com.raltatia.datacollection.support.AppServices;
import app.config.AppConfig;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * This class will handle receiving location updates from the fused Google Location Service in a
 * background thread.
 */

public class FusedLocationTracker implements LocationTracker {


    /**
     * Copy-on-write, so listeners can be iterated for notification while others are added or
     * removed.
     */
    public CopyOnWriteArrayList<LocationChangeListener> listeners;

    /**
     * Latest known location. It is replaced only by a non-null last location, read by getLocation,
     * and saved when the last listener leaves.
     */
    public TimeFixedLocation location;

    public AppConfig config;

    public AppServices provider;

    public PermissionState permissionChecker;

    public FusedLocationProviderClient fusedClient;

    public SettingsClient settingsClient;

    /**
     * Thread whose looper receives location callbacks. requestlocationUpdate creates it lazily,
     * and removing the last listener quits it.
     */
    public HandlerThread callbackThread;

    public LocationCallback locationCallback;

    /**
     * Null until a settings check returns states. requestlocationUpdate and isActive read it.
     */
    public SettingsStates settingsStates;

    public FusedLocationTracker() {
        listeners = new CopyOnWriteArrayList<>();
    }

    @Override
    public void addListener(LocationChangeListener listener) {

        "addListener() called with: listener = [".concat(String.valueOf(listener)).concat("]");

        // A listener already present is not added twice, but the location check below still runs
        // for it.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        updateLastLocation();

        TimeFixedLocation location = this.location;

        "isRecentLocation() called with: location = [".concat(String.valueOf(location)).concat("]");

        if (LocationAges.isRecentLocation(
                location,
                config.getLocationAgeMethod(),
                config.getRecentLocationMillis()
        )) {
            // Every registered listener, not only the new one, receives the recent location.
            for (LocationChangeListener listener1 : listeners) {
                listener1.onLocationChanged3(this.location);
            }
        } else {
            requestlocationUpdate();
        }

    }

    @Override
    public void removeListener(LocationChangeListener listener) {
        "removeListener() called with: listener = [".concat(String.valueOf(listener)).concat("]");

        listeners.remove(listener);
        // Updates and the callback thread are kept while any listener remains.
        if (listeners.isEmpty()) {
            fusedClient.removeLocationUpdates(locationCallback);

            if (callbackThread != null) {
                callbackThread.quit();
                callbackThread = null;
            }

            provider.saveLocation(this.location);
        }
    }

    /**
     * Builds a request from the configured intervals. Expiration and update count are only set
     * when positive, so zero or negative config values leave the request's defaults in place.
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
     * Copies the three usability flags into the shared SettingsStates and creates that object on
     * first use. A null argument leaves the previous states untouched.
     */
    public final void updateLocationSettings(final LocationSettingsStates locationSettingsStates) {

        if (locationSettingsStates == null) {
            return;
        }
        if (settingsStates == null) {
            settingsStates = new SettingsStates();
        }

        settingsStates.gpsUsable.set(locationSettingsStates.isGpsUsable());
        settingsStates.networkUsable.set(locationSettingsStates.isNetworkLocationUsable());
        settingsStates.locationPresent.set(locationSettingsStates.isLocationPresent());


        "updateLocationSettings() New locationSettingsStates = [".concat(String.valueOf(settingsStates)).concat("]");
    }


    /**
     * Blocks the calling thread for up to two seconds while waiting for the last known location.
     * The cached location is left as it was when no location permission is held, on timeout, on
     * interruption or failure, and when the result is null.
     */
    @SuppressLint("MissingPermission")
    public void updateLastLocation() {

        "updateLastLocation() called From thread: ".concat(String.valueOf(Thread.currentThread().getId()));

        if (!permissionChecker.hasAnyLocation()) {
            return;
        }

        Task<Location> lastLocation = fusedClient.getLastLocation();
        try {
            Tasks.await(lastLocation, 2, TimeUnit.SECONDS);
            Location result = lastLocation.getResult();

            "updateLastLocation() task returned: ".concat(String.valueOf(result));

            if (result != null) {
                this.location = new TimeFixedLocation(result);
            }

        } catch (ExecutionException | InterruptedException | TimeoutException ignored) {
        }

    }

    /**
     * Ensures the callback thread exists, then checks location settings with a no-power request
     * and waits at most two seconds. Updates are requested only if location is present and some
     * location permission is held.
     */
    private void requestlocationUpdate() {

        "requestLocationUpdate() called From thread: ".concat(String.valueOf(Thread.currentThread().getId()));

        if (callbackThread == null) {
            callbackThread = new HandlerThread("FusedLocationCallback");
            callbackThread.start();
        }
        LocationRequest locationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_NO_POWER);
        LocationSettingsRequest.Builder locationSettingRequest = new LocationSettingsRequest.Builder();
        locationSettingRequest.addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> locationSettingsResponse = settingsClient.checkLocationSettings(locationSettingRequest.build());

        try {
            LocationSettingsStates result = Tasks.await(locationSettingsResponse, 2, TimeUnit.SECONDS).getLocationSettingsStates();
            updateLocationSettings(result);
        } catch (ExecutionException | InterruptedException | TimeoutException ignored) {
        }

        try {

            // If no settings check has ever succeeded, settingsStates is null here. The
            // NullPointerException caught below then ends the method without requesting updates.
            if (!settingsStates.locationPresent.get()) {
                return;
            }
            if (!permissionChecker.hasAnyLocation()) {
                return;
            }

            LocationRequest request;

            // With fine location permission and usable GPS request high accuracy,
            // otherwise balanced power accuracy.
            if (permissionChecker.hasFineLocation() && settingsStates.gpsUsable.get()) {
                request = createLocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY);
            } else {
                request = createLocationRequest(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            }

            // Updates are delivered on the callback thread's looper, not on the caller's thread.
            LocationCallback localLocationCallback = locationCallback;
            Looper looper = callbackThread.getLooper();
            "requestLocationUpdate() called: ".concat(String.valueOf(request));
            fusedClient.requestLocationUpdates(request, localLocationCallback, looper);

        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Refreshes from the last known location before returning, so this call can block for up to
     * two seconds. It returns null if no location was ever obtained.
     */
    @Override
    public TimeFixedLocation getLocation() {
        updateLastLocation();

        "getLocation() returned: ".concat(String.valueOf(location));
        return location;
    }

    @Override
    public boolean isActive() {
        // This returns false if no settings check has succeeded yet.
        SettingsStates states = settingsStates;
        return states != null && states.locationPresent.get();
    }

    /**
     * Single shared instance, created when this holder class is first accessed.
     */
    public static final class FusedLocationHolder {
        public static final FusedLocationTracker INSTANCE = new FusedLocationTracker();
    }
}
