/*
 * Handles the outcome of a location-settings check for a GoogleLocationMeasurement and then gets
 * that measurement a location. onResult stores whether the settings were satisfied in the
 * measurement's locationState. If any location permission is held, it hands a recent-enough last
 * known fused location straight to handleLocation. Otherwise it requests updates with the
 * measurement as the listener. The stored flag and the fine-location permission together choose
 * the priority of that request. All state it reads and writes belongs to the measurement:
 * permissions, apiClient, fusedApi, config and locationState.
 */
package com.raltatia.datacollection.measurements.base;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;

import com.raltatia.datacollection.device.PermissionState;

public class LocationSettingsCallback
        implements ResultCallback {

    /**
     * The measurement whose state this callback reads and updates; fixed at construction.
     */
    public final GoogleLocationMeasurement measurement;

    public LocationSettingsCallback(GoogleLocationMeasurement measurement) {
        this.measurement = measurement;
    }

    @Override
    public void onResult(Result result) {
        // The cast assumes the delivered Result is a LocationSettingsResult; any other type throws
        // ClassCastException here.
        LocationSettingsResult locationSettingsResult = (LocationSettingsResult) result;
        String settingsString = "null";
        // Builds only a descriptive string. Any exception while reading states or status is
        // swallowed, so it cannot stop the steps below, and the string stays "null" when the
        // result or its states are missing.
        if (locationSettingsResult != null) {
            try {
                LocationSettingsStates states = locationSettingsResult.getLocationSettingsStates();
                if (states != null) {
                    String status = "null";
                    if (locationSettingsResult.getStatus() != null) {
                        try {
                            status = "Status: {message: " + locationSettingsResult.getStatus().getStatusMessage() + ", statusCode: " + locationSettingsResult.getStatus().getStatusCode() + "}";
                        } catch (Exception e) {
                            status = "null";
                        }
                    }
                    settingsString = "LocationSettingsResult: [" + status + ", LocationSettingsStates: {" + "isNetworkLocationPresent: " + states.isNetworkLocationPresent() + ", isNetworkLocationUsable: " + states.isNetworkLocationUsable() + ", isGpsPresent: " + states.isGpsPresent() + ", isGpsUsable: " + states.isGpsUsable() + ", isLocationPresent: " + states.isLocationPresent() + ", isLocationUsable: " + states.isLocationUsable() + "}" + "]";
                }
            } catch (Exception e) {
            }
        }
        String resultMessage = "onResult() called with: locationSettingsResult = [" + settingsString + "] From thread: " + Thread.currentThread().getId();

        // The flag stored below is read back further down to pick the request priority, so it must
        // be set before the location steps.
        Status settingsStatus = locationSettingsResult.getStatus();
        // A status code of 0 means the location settings are satisfied
        measurement.locationState.mBalancePowerEnabled.set(settingsStatus.getStatusCode() == 0);

        GoogleLocationMeasurement locationMeasurement = measurement;
        // Without any location permission, nothing is done beyond recording the settings flag.
        if (locationMeasurement.permissions.hasAnyLocation()) {
            GoogleApiClient apiClient = locationMeasurement.apiClient;
            Location lastLocation = locationMeasurement.fusedApi.getLastLocation(apiClient);
            String lastLocationMessage = "getRecentLocation() called with: lastLocation = [" + lastLocation + "]";
            TimeFixedLocation recentLocation = null;
            if (lastLocation != null) {
                TimeFixedLocation fixedLocation = new TimeFixedLocation(lastLocation);
                // The last fix is used only if it is recent under the configured age method and
                // millisecond limit; a stale or missing fix leaves recentLocation null and leads
                // to an update request.
                if (LocationAges.isRecentLocation(fixedLocation, locationMeasurement.config.getLocationAgeMethod(), locationMeasurement.config.getRecentLocationMillis())) {
                    recentLocation = fixedLocation;
                }
            }
            if (recentLocation != null) {
                // A recent cached fix is delivered at once, and no update request is made.
                locationMeasurement.handleLocation(recentLocation);
            } else {
                String requestMessage = "requestLocationUpdate() called From thread: " + Thread.currentThread().getId();
                if (locationMeasurement.permissions.hasAnyLocation()) {
                    GoogleApiClient client = locationMeasurement.apiClient;
                    // With no client, or a client that is not connected, nothing is requested and
                    // this callback delivers no location.
                    if (client != null && client.isConnected()) {
                        PermissionState permissionState = locationMeasurement.permissions;
                        boolean hasFineLocation = permissionState.hasFineLocation();
                        boolean settingsSatisfied = locationMeasurement.locationState.mBalancePowerEnabled.get();
                        // High accuracy only when fine location is granted but the settings check did not succeed
                        LocationRequest request;
                        // For example, fine location granted and a non-zero status code gives
                        // HIGH_ACCURACY. Coarse-only permission, or satisfied settings, gives
                        // BALANCED_POWER.
                        if (hasFineLocation && !settingsSatisfied) {
                            request = locationMeasurement.createLocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY);
                        } else {
                            request = locationMeasurement.createLocationRequest(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                        }
                        String requestLogMessage = "requestLocationUpdate() will perform with request: " + request;
                        // The measurement itself is passed as the listener, so the update lands in
                        // it and not in this callback.
                        locationMeasurement.fusedApi.requestLocationUpdates(locationMeasurement.apiClient, request, locationMeasurement);
                    }
                }
            }
        }
    }
}
