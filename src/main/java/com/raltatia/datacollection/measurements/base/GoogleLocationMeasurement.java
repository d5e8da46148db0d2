/*
 * Tracks location through the GoogleApiClient-based fused location API, with client callbacks
 * delivered on a background HandlerThread. Construction and addListener create and connect the
 * client when a context and a location permission are available. onConnected records whether
 * system location is enabled, then sends an asynchronous settings check whose outcome goes to
 * LocationSettingsCallback. Incoming locations pass through handleLocation, which caches them,
 * saves them at a limited rate and dispatches them to all listeners. When the last listener
 * leaves, a stop is posted five seconds later, and it does nothing if a listener has been added by
 * then.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.SettingsApi;
import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.device.PermissionState;
import com.raltatia.datacollection.support.AppServices;
import sdk.core.common.utils.device.DeviceSdk;
import app.config.AppConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class will handle receiving location updates from the fused Google Location Service in a
 * background thread.
 */

public class GoogleLocationMeasurement extends LocationMeasurementBase implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {


    public Context context;
    public GoogleApiClient apiClient;
    public GoogleApiClient.Builder clientBuilder;
    public SystemInfo systemInfo;
    public PermissionState permissions;
    public FusedLocationProviderApi fusedApi;
    public SettingsApi settingsApi;
    /**
     * True while a delayed stop is scheduled. addListener and createApiClient clear it.
     */
    public AtomicBoolean stopPending = new AtomicBoolean(false);


    /**
     * Single instance built on first use of this holder class. It is wired with the application
     * context, the shared AppServices, the current configuration, a new client builder, and the
     * fused and settings APIs.
     */
    public static final class GoogleLocationHolder {

        public static final GoogleLocationMeasurement INSTANCE;

        static {
            Context context = AppContext.context;

            AppServices provider = AppServices.InstanceHolder.INSTANCE;

            AppConfig ctx = ConfigurationManager.getInstance().config;

            GoogleApiClient.Builder context2 = new GoogleApiClient.Builder(AppContext.context);

            SystemInfo systemInfo = new SystemInfo(AppContext.context);

            PermissionState permissions = PermissionState.InstanceHolder.INSTANCE;
            FusedLocationProviderApi fusedApi = LocationServices.FusedLocationApi;
            SettingsApi settingsApi = LocationServices.SettingsApi;

            INSTANCE = new GoogleLocationMeasurement(context, provider, ctx, context2, systemInfo, permissions, fusedApi, settingsApi);
        }
    }

    /**
     * Connects at once when a client can be built. Without a context or a location permission the
     * client stays null until a later addListener retries.
     */
    public GoogleLocationMeasurement(Context context, AppServices locationProvider, AppConfig config, GoogleApiClient.Builder builder, SystemInfo systemInfo, PermissionState stateChecker, FusedLocationProviderApi fusedApi,
                              SettingsApi settingsApi) {
        super(config, locationProvider);

        this.context = context;
        this.clientBuilder = builder;
        this.systemInfo = systemInfo;
        this.permissions = stateChecker;
        this.fusedApi = fusedApi;
        this.settingsApi = settingsApi;

        GoogleApiClient apiClient = createApiClient();
        this.apiClient = apiClient;
        if (apiClient != null) {
            connectClient(apiClient);
        }
    }

    /**
     * Add a {@link LocationChangeListener} that will begin receiving notifications of location updates.
     * A listener is only added once.
     *
     * @param listener Listener to add.
     */
    @Override
    public synchronized void addListener(LocationChangeListener listener) {
        "addListener() called with: listener = [".concat(String.valueOf(listener)).concat("]");

        // Clears the pending-stop flag. stopRunnable also returns early on its own whenever a
        // listener is registered.
        stopPending.set(false);
        if (handlerThread != null && handlerThread.getLooper() != null) {
            Handler handler = new Handler(handlerThread.getLooper());
            handler.removeCallbacks(stopRunnable);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        // A recent cached location is delivered to every listener at once. Otherwise the client is
        // created if needed and connected, which leads to a settings check once it is connected.
        if (LocationAges.isRecentLocation(location, config.getLocationAgeMethod(),
                config.getRecentLocationMillis())) {
            dispatchLocationChanged();
        } else {
            if (apiClient == null) {
                apiClient = createApiClient();
            }
            if (apiClient != null) {
                connectClient(apiClient);
            }
        }
    }

    /**
     * Stopping is deferred. The stop is posted to the callback thread's looper 5000 ms later, and
     * only if that thread is running.
     */
    @Override
    public synchronized void removeListener(LocationChangeListener listener) {

        "removeListener() called with: listener = [".concat(String.valueOf(listener)).concat("]");

        listeners.remove(listener);
        if (listeners.isEmpty()) {
            stopPending.set(true);
            // Stop after a delay, so that a listener added in the meantime cancels the stop.

            if (handlerThread != null && handlerThread.getLooper() != null) {
                if (stopPending.get()) {
                    Handler handler = new Handler(handlerThread.getLooper());
                    handler.postDelayed(stopRunnable, 5000);
                }
            }
        }
    }

    /**
     * Runs on the callback thread and returns early if listeners were added meanwhile. Otherwise
     * it removes updates, disconnects, quits the thread and drops the client, so the next
     * addListener builds a new client. apiClient is only cleared when the thread existed.
     */
    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopPending.set(false);

            if (!listeners.isEmpty()) {
                return;
            }
            if (apiClient != null && (apiClient.isConnected() || apiClient.isConnecting())) {
                fusedApi.removeLocationUpdates(apiClient, GoogleLocationMeasurement.this);
                apiClient.disconnect();
            }
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
                apiClient = null;
            }
        }
    };

    /**
     * A connected client goes straight to the settings check. A disconnected client connects and
     * reaches the check through onConnected. A client that is already connecting is left alone.
     */
    public final void connectClient(GoogleApiClient client) {
        if (client.isConnected()) {
            requestLocationSettings();
        } else if (!client.isConnecting()) {
            client.connect();
        }
    }

    /**
     * Caches each location and notifies all listeners, but saves to AppServices at most once per
     * 10000 ms. lastUpdateTime starts at 0, so the first non-null location is saved. For example,
     * a location at time t is saved, one at t+4000 ms is only cached and dispatched, and one at
     * t+10001 ms is saved again. A null location replaces the cache and is dispatched but never
     * saved.
     */
    public void handleLocation(TimeFixedLocation location) {

        "onLocationUpdate() called with: location = [".concat(String.valueOf(location)).concat("]").concat(" From thread: ").concat(String.valueOf(Thread.currentThread().getId())).concat(" isMainThread [").concat(String.valueOf(Looper.myLooper() == Looper.getMainLooper())).concat("]");

        this.location = location;
        if (this.location != null && System.currentTimeMillis() > lastUpdateTime + 10000) {
            lastUpdateTime = System.currentTimeMillis();

            "saveLocationToPreferences() Location ".concat(String.valueOf(this.location)).concat(" saved at: ").concat(String.valueOf(lastUpdateTime));
            provider.saveLocation(this.location);
        }
        dispatchLocationChanged();
    }

    @Override
    public TimeFixedLocation getLocation() {
        "getLocation() returned: ".concat(String.valueOf(location));
        return location;
    }

    /**
     * Reports the location-enabled flag last set in onConnected, not a live reading.
     */
    @Override
    public boolean isActive() {
        return locationState.mLocationEnabled.get();
    }

    /**
     * Returns null when there is no context or no location permission. Otherwise it starts the
     * callback thread if needed, clears any pending stop, and builds a client from the shared
     * builder with this object as its connection and failure listener and the callback thread's
     * looper as its handler.
     */
    public GoogleApiClient createApiClient() {
        if (context == null) {
            return null;
        }
        if (!permissions.hasAnyLocation()) {
            return null;
        }
        if (handlerThread == null) {
            handlerThread = new HandlerThread("LocationCallback");
            handlerThread.start();
        }

        Handler connectionHandler = new Handler(handlerThread.getLooper());
        stopPending.set(false);
        connectionHandler.removeCallbacks(stopRunnable);
        GoogleApiClient client = clientBuilder
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .setHandler(new Handler(handlerThread.getLooper()))
                .build();

        return client;
    }

    /**
     * Needs a connected apiClient, so it is called only from connectClient and onConnected. It
     * asks the settings API whether balanced, low-power and no-power requests can be served,
     * adding high accuracy when fine permission is held. The answer is handled asynchronously by
     * LocationSettingsCallback.
     */
    public void requestLocationSettings() {

        if (!permissions.hasAnyLocation()) {
            return;
        }

        SettingsApi settingsApi = this.settingsApi;
        GoogleApiClient apiClient = this.apiClient;
        PermissionState permissionState = permissions;

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(createLocationRequest(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY))
                .addLocationRequest(createLocationRequest(LocationRequest.PRIORITY_LOW_POWER))
                .addLocationRequest(createLocationRequest(LocationRequest.PRIORITY_NO_POWER));

        if (locationState == null) {
            throw null;
        }

        if (permissionState.hasFineLocation()) {
            builder.addLocationRequest(createLocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY));
        }

        PendingResult<LocationSettingsResult> result = settingsApi
                .checkLocationSettings(apiClient, builder.build());

        result.setResultCallback(new LocationSettingsCallback(this));

        "updateBalancedPowerLocationEnabled() Ended  From thread: ".concat(String.valueOf(Thread.currentThread().getName())).concat(" isMainThread [").concat(String.valueOf(Looper.myLooper() == Looper.getMainLooper())).concat("]");
    }

    /**
     * Reads the system location setting before the settings check. From SDK 19 on it reads the
     * location mode, where any nonzero value counts as enabled. On earlier releases it reads the
     * allowed-providers list, where any non-empty value counts as enabled. A missing setting, an
     * exception, or a SystemInfo without a context counts as disabled.
     */
    @Override
    public void onConnected(Bundle bundle) {

        "onConnected() called with: bundle = [".concat(String.valueOf(bundle)).concat("]");

        boolean enabled;
        SystemInfo systemInfo = this.systemInfo;

        if (systemInfo.context != null) {

            if (DeviceSdk.getInstance() == null) {
                throw null;
            }

            if (Build.VERSION.SDK_INT >= 19) {
                try {
                    int locationMode = Settings.Secure.getInt(systemInfo.context.getContentResolver(), "location_mode");
                    enabled = locationMode != 0;

                } catch (Settings.SettingNotFoundException ignored) {
                    enabled = false;

                }
            } else {
                try {
                    String providers = Settings.Secure.getString(systemInfo.context.getContentResolver(), "location_providers_allowed");
                    enabled = !TextUtils.isEmpty(providers);

                } catch (Exception ignored) {
                    enabled = false;
                }
            }

        } else {
            enabled = false;

        }
        "updateLocationEnabled() returned: ".concat(String.valueOf(enabled));
        locationState.mLocationEnabled.set(enabled);

        requestLocationSettings();
    }

    /**
     * Failures and suspensions are not acted on here. A later addListener, made while no recent
     * location is cached, calls connect again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        "onConnectionFailed() called with: connectionResult = [".concat(String.valueOf(connectionResult)).concat("]");

    }

    @Override
    public void onConnectionSuspended(int i) {
        "onConnectionSuspended() called with: i = [".concat(String.valueOf(i)).concat("]");

    }

    /**
     * Null locations from the provider are dropped before reaching handleLocation.
     */
    @Override
    public void onLocationChanged(Location location) {

        "onLocationChanged() called with: location = [".concat(String.valueOf(location)).concat("]").concat(" From thread: ").concat(String.valueOf(Thread.currentThread().getId())).concat(" isMainThread [").concat(String.valueOf(Looper.myLooper() == Looper.getMainLooper())).concat("]");

        if (location == null) {
            return;
        }
        handleLocation(new TimeFixedLocation(location));
    }
}
