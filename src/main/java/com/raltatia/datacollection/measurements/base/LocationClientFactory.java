/*
 * Picks the location tracker from the current configuration. When location is enabled in the
 * config, it returns the shared FusedLocationTracker and connects it to Google Play location
 * services on first use. Otherwise it returns the shared GoogleLocationMeasurement instance. Each
 * call reads the configuration again, but the fused tracker is filled only once, so its stored
 * config stays the one from that first setup.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.Context;

import com.google.android.gms.location.LocationServices;
import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.device.PermissionState;
import com.raltatia.datacollection.support.AppServices;

import app.config.AppConfig;

public class LocationClientFactory {

    public LocationTracker createTracker() {
        AppConfig config = ConfigurationManager.getInstance().config;
        boolean isGplEnabled = config.isLocationEnabled();
        return isGplEnabled ? createGoogleTracker(config) : createSystemTracker(config);

    }

    private LocationTracker createGoogleTracker(AppConfig config) {
        Context context = AppContext.context;
        AppServices provider = AppServices.InstanceHolder.INSTANCE;
        PermissionState permissionChecker = PermissionState.InstanceHolder.INSTANCE;

        FusedLocationTracker tracker = FusedLocationTracker.FusedLocationHolder.INSTANCE;
        // A null fusedClient marks the shared tracker as not yet set up. After this block assigns
        // it, later calls skip the block and return the tracker as it is.
        if (tracker.fusedClient == null) {
            tracker.permissionChecker = permissionChecker;
            tracker.settingsStates = new SettingsStates();
            tracker.fusedClient = LocationServices.getFusedLocationProviderClient(context);
            tracker.settingsClient = LocationServices.getSettingsClient(context);
            tracker.provider = provider;
            tracker.config = config;
            // Seeds the tracker with the location AppServices last saved, before the callback is
            // attached and updateLastLocation runs.
            tracker.location = provider.loadLocation();
            tracker.locationCallback = new FusedLocationCallback(tracker);
            tracker.updateLastLocation();
        }
        return tracker;
    }

    private LocationTracker createSystemTracker(AppConfig config) {
        return GoogleLocationMeasurement.GoogleLocationHolder.INSTANCE;
    }
}
