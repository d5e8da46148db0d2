package com.elnezo.cuebiqsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.sdk2.PreferencesSDKStatusAccessor;
import com.elnezo.cuebiqsdk.sdk2.SDKStatusAccessor;
import com.elnezo.cuebiqsdk.sdk2.SDKStatusAccessorKt;
import com.elnezo.cuebiqsdk.sdk2.SdkContext;
import com.elnezo.cuebiqsdk.sdk2.api.SyncConsentClient;
import com.elnezo.cuebiqsdk.sdk2.api.SyncEchoClient;
import com.elnezo.cuebiqsdk.sdk2.api.SyncLocationStatusClient;
import com.elnezo.cuebiqsdk.sdk2.models.IpAddress;
import com.elnezo.cuebiqsdk.sdk2.models.SDKStatus;
import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID;
import com.elnezo.cuebiqsdk.sdk2.models.consent.LocationStatus;
import com.elnezo.cuebiqsdk.sdk2.models.consent.RegulationStatus;
import com.elnezo.cuebiqsdk.sdk2.regulation.RegulationConsentEvent;
import com.elnezo.cuebiqsdk.sdk2.regulation.Requirements;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.OkHttpClient;

/**
 * The consent SDK's entry points. The user's answer is stored first and sent to the collector
 * for this device and package once the SDK is initialized; echo and location status follow only
 * while consent is granted and data collection is on. Network work runs on one background thread.
 */
public final class ElnezoSDK {

    private static final String TAG = "ElnezoSDK";
    // the version of the sdk2 package
    static final String SDK_VERSION = "2";

    public enum RegulationConsentFlow {
        CONSENT_NOTICE,
        EXPANSION_NOTICE,
        SETTINGS
    }

    /**
     * One thread runs each sync in turn, so two syncs never send at the same time.
     */
    static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final OkHttpClient httpClient = new OkHttpClient();
    private static final Object statusLock = new Object();
    /**
     * volatile, so the executor thread sees the flag that initialize sets.
     */
    private static volatile boolean initialized;

    private ElnezoSDK() {}

    public static void initialize(Context context) {
        Context appContext = context.getApplicationContext();
        initialized = true;
        // an answer stored before initialize is sent now
        executor.execute(() -> sync(appContext));
    }

    public static void setDataCollectionEnabled(Context context, boolean enabled) {
        // Only stored; the new value counts from the next sync on.
        update(context, status -> status.withDataCollection(enabled));
    }

    public static void userUpdatedConsentGranting(Context context, boolean granted,
            RegulationConsentFlow consentFlow, String consentText) {
        Context appContext = context.getApplicationContext();
        RegulationStatus.Answered consent = new RegulationStatus.Answered(
            new RegulationConsentEvent(granted, consentFlow, consentText), System.currentTimeMillis());
        // stored before anything is sent
        update(appContext, status -> status.withConsent(consent));
        // Queued behind any running sync. That sync finds a different answer stored and leaves it
        // unsent, so this sync sends it.
        executor.execute(() -> sync(appContext));
    }

    static SDKStatusAccessor statusAccessor(Context context) {
        // A new accessor on each call; all of them use the same preference store.
        return new PreferencesSDKStatusAccessor(context);
    }

    // read and write under one lock, so the caller's thread and the sync thread lose no change
    private static void update(Context context, Function1<SDKStatus, SDKStatus> change) {
        synchronized (statusLock) {
            SDKStatusAccessorKt.modify(statusAccessor(context), change);
        }
    }

    /**
     * Sends the stored, unsent answer; after a granted one, echo and location status if collection
     * is on. Any failure leaves the answer unsent for the next call.
     */
    private static void sync(Context context) {
        SDKStatusAccessor accessor = statusAccessor(context);
        SDKStatus status = accessor.get();
        // Nothing is sent before initialize, for an answer already sent, or while the user has
        // never answered.
        if (!initialized || status.getConsentSynced()
                || !(status.getRegulationStatus() instanceof RegulationStatus.Answered)) {
            return;
        }
        RegulationStatus.Answered consent = (RegulationStatus.Answered) status.getRegulationStatus();
        GAID gaid = readGaid(context, status.getGaid());
        // Stored even if the send below fails, so a later failure of Play services falls back to
        // this id.
        update(context, it -> it.withGaid(gaid));
        Requirements requirements = requirements(context, gaid);
        // Without an id or an app key the answer stays unsent until the next sync.
        if (requirements == null) {
            Log.d(TAG, "sync: no advertising id or app key, consent kept unsent");
            return;
        }
        QTry<Unit, ElnezoError> sent = SyncConsentClient.standard(httpClient).executeCall(consent,
            requirements.getGaid(), requirements.getPackageName(), requirements.getAppVersion(),
            requirements.getElnezoSDKVersion(), requirements.getOsVersion(), requirements.getLocale(),
            requirements.getAppKey());
        if (sent instanceof QTry.Failure) {
            Log.w(TAG, "sync: consent not sent: " + ((QTry.Failure<Unit, ElnezoError>) sent).getError());
            return;
        }
        // an answer given meanwhile stays unsent
        update(context, it -> it.getRegulationStatus().equals(consent) ? it.consentSent() : it);
        // Granted comes from the answer just sent; the collection switch is read again from the
        // store.
        if (consent.getEvent().getGranted() && accessor.get().getDataCollectionEnabled()) {
            collect(context, requirements);
        }
    }

    private static void collect(Context context, Requirements requirements) {
        // Echo and location status are independent. A failed echo still lets the location status
        // go out, and neither failure touches the answer's sent mark.
        QTry<IpAddress, ElnezoError> echo = SyncEchoClient.standard(httpClient).executeCall();
        if (echo instanceof QTry.Success) {
            IpAddress ipAddress = ((QTry.Success<IpAddress, ElnezoError>) echo).getValue();
            update(context, it -> it.withIpAddress(ipAddress));
        } else {
            Log.w(TAG, "collect: echo failed: " + ((QTry.Failure<IpAddress, ElnezoError>) echo).getError());
        }
        QTry<Unit, ElnezoError> location = SyncLocationStatusClient.standard(httpClient).executeCall(
            locationStatus(context), requirements.getGaid(), requirements.getPackageName(),
            requirements.getAppKey());
        if (location instanceof QTry.Failure) {
            Log.w(TAG, "collect: location status not sent: " + ((QTry.Failure<Unit, ElnezoError>) location).getError());
        }
    }

    /**
     * The advertising id from Play services; where they can't give it, the one stored before.
     */
    private static GAID readGaid(Context context, GAID stored) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            // A null id counts the same as no answer from Play services.
            if (info.getId() == null) {
                return stored;
            }
            return GAID.available(info.getId(),
                info.isLimitAdTrackingEnabled() ? GAID.Status.Disabled : GAID.Status.Enabled);
        } catch (Exception e) {
            Log.d(TAG, "readGaid: " + e);
            return stored;
        }
    }

    /**
     * Everything a collector call needs, or null while the advertising id or the app key is missing.
     */
    private static Requirements requirements(Context context, GAID gaid) {
        String appKey = new SdkContext(context).getAppKey();
        if (!(gaid instanceof GAID.Available) || appKey == null) {
            return null;
        }
        // Empty when the version name is missing or can't be read; the call still goes ahead.
        String appVersion = "";
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName != null) {
                appVersion = versionName;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Requirements(((GAID.Available) gaid).getGaid(), context.getPackageName(), appVersion,
            SDK_VERSION, Build.VERSION.RELEASE, Locale.getDefault().toString(), appKey);
    }

    private static LocationStatus.Known locationStatus(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location manager the service counts as off. Either fine or coarse permission
        // counts as permitted.
        boolean serviceOn = locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
        boolean permitted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return new LocationStatus.Known(
            serviceOn ? LocationStatus.LocationServiceStatus.Enabled : LocationStatus.LocationServiceStatus.Disabled,
            permitted ? LocationStatus.LocationPermissionStatus.Granted : LocationStatus.LocationPermissionStatus.Denied);
    }
}
