package com.raltatia.datacollection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.raltatia.datacollection.apikey.ApiKeyException;
import com.raltatia.datacollection.apikey.ClientConfig;
import com.raltatia.datacollection.apikey.SecretsException;
import com.raltatia.datacollection.apikey.InitData;
import com.raltatia.datacollection.forgetme.ForgetMeTask;
import com.raltatia.datacollection.forgetme.ResultListener;
import com.raltatia.datacollection.measurements.attribution.DataColumns;
import com.raltatia.datacollection.measurements.attribution.InstallationProvider;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.sending.SendingCoreReceiver;
import com.raltatia.datacollection.sending.SendingCoreService;
import com.raltatia.datacollection.support.AppServices;
import com.raltatia.datacollection.support.NetworkGate;

/**
 * Facade the host app calls: set up with a key, start and stop collection, forget the device's
 * data, and whether the SDK is set up in this app.
 */
public class DataCollectionSdk {

    public static SharedPreferences prefs(Context context) {
        // Done on every preferences access, so whichever entry point runs first hands over the
        // context first.
        NetworkGate.initContext(context);
        return AppServices.InstanceHolder.INSTANCE.getPreferences();
    }

    /** Whether a key was accepted in this app. */
    public static boolean isInitialised(Context context) {
        // A stored empty key counts as not set up.
        return !TextUtils.isEmpty(prefs(context).getString("key_client_key", ""));
    }

    /**
     * Reads the key (ApiKeyException when it cannot be decrypted or parsed, SecretsException when it
     * lacks the client id, HMAC key or API endpoint), keeps it, and starts collection if asked.
     */
    public static void initialiseSdk(Context context, InitData key, boolean start) throws ApiKeyException, SecretsException {
        SharedPreferences prefs = prefs(context);
        // Null or empty keys are rejected before any parsing.
        if (key == null || TextUtils.isEmpty(key.apiKey)) {
            throw new ApiKeyException("Problem with API KEY [0]. No key was given.");
        }
        ClientConfig config = ClientConfig.ClientConfigHolder.INSTANCE;
        ClientCredentials credentials = config.parseApiKey(key.apiKey);
        if (TextUtils.isEmpty(credentials.clientId) || TextUtils.isEmpty(credentials.hmacKey)
                || TextUtils.isEmpty(credentials.apiUrl)) {
            throw new SecretsException("Problem with API KEY secrets. Client id, HMAC key and API endpoint are required.");
        }
        // Stored only once both checks pass, so a rejected key leaves an earlier accepted key in
        // place.
        prefs.edit().putString("key_client_key", key.apiKey).apply();
        config.loadApiKey(key.apiKey);
        if (start) {
            startDataCollection(context);
        }
    }

    /** Starts collection: the base routines are scheduled. Does nothing before a key was accepted. */
    public static void startDataCollection(Context context) {
        // Returns without a trace; the "collecting" flag keeps its value.
        if (!isInitialised(context)) {
            return;
        }
        prefs(context).edit().putBoolean("collecting", true).apply();
        RoutineService.startBaseRoutines();
    }

    /** Stops collection: the routines' alarms, timers and jobs and any pending upload are cancelled. */
    public static void stopDataCollection(Context context) {
        // The flag is cleared first, even when no key was ever accepted.
        prefs(context).edit().putBoolean("collecting", false).apply();
        RoutineService.stopBaseRoutines();
        // Uses the SDK's own application context, not the one passed in.
        Context app = AppContext.context;
        JobScheduler jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(SendingCoreService.JOB_ID);
        }
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // FLAG_NO_CREATE returns null when no such pending intent exists, so there is then nothing
        // to cancel. Request code and receiver class must match those used when the upload was
        // scheduled.
        PendingIntent sending = PendingIntent.getBroadcast(app, SendingCoreReceiver.REQUEST_CODE,
                new Intent(app, SendingCoreReceiver.class), PendingIntent.FLAG_NO_CREATE);
        if (alarmManager != null && sending != null) {
            alarmManager.cancel(sending);
        }
    }

    /**
     * Forget-me: asks the data server to delete what it holds for this device; the listener gets
     * the outcome on the main thread.
     */
    public static void deleteUserData(Context context, ResultListener listener) {
        SharedPreferences prefs = prefs(context);
        // Without a stored key an empty client key is sent.
        new ForgetMeTask(InstallationProvider.getInstance().getDeviceIdFromTime2(), context.getPackageName(),
                NetworkGate.getVersionCode(context),
                String.valueOf(DataColumns.getAppInfoValue(DataColumns.DataUsageField.DC_VRS_CODE)),
                listener, prefs.getString("key_client_key", "")).execute(context);
    }
}
