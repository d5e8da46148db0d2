/*
 * Sets up Firebase Remote Config with no minimum fetch interval and in-app defaults, then fetches
 * and activates the latest values. When setting defaults completes, onConfigFetched runs the
 * fetch. On success it logs the provider keys, copies the two re-opt-in values into default shared
 * preferences as strings, and starts the third-party SDKs when the opt-in flow is not active.
 * initRemoteConfig is the entry point and fills the remoteConfig field that onConfigFetched relies
 * on.
 */
package callid.name.announcer.thirdparty;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import callid.name.announcer.MainActivity;
import callid.name.announcer.R;

import com.calldorado.optin.OptinApi;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigFetcher {
    /**
     * Null until initRemoteConfig runs; onConfigFetched checks it to choose between fetching and
     * initialising.
     */
    private FirebaseRemoteConfig remoteConfig;
    private static final String TAG = "h";

    /**
     * Activates the fetched values, caches the re-opt-in settings and, when the opt-in is not active,
     * starts the third parties.
     */
    private void onConfigFetched(MainActivity activity) {
        if (remoteConfig != null) {
            // The listener is tied to the activity, so it is removed if the activity stops before
            // the fetch completes.
            remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(activity, task -> {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "fetchRemoteConfigData: OS_ENABLE = " + remoteConfig.getBoolean("os_enable"));
                            Log.d(TAG, "fetchRemoteConfigData: OS_CONDITIONS = " + remoteConfig.getString("os_conditions"));
                            Log.d(TAG, "fetchRemoteConfigData: CU_CONDITIONS = " + remoteConfig.getString("cu_conditions"));
                            Log.d(TAG, "fetchRemoteConfigData: CU_ENABLE = " + remoteConfig.getString("cu_enabled"));
                            Log.d(TAG, "fetchRemoteConfigData: REOPTIN_DAYS = " + remoteConfig.getString("reoptin_days"));
                            Log.d(TAG, "fetchRemoteConfigData: REOPTIN_HOURS_INTERVAL = " + remoteConfig.getString("reoptin_hours_interval"));
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                            // Both values are stored as strings, so any reader has to parse them
                            // itself.
                            prefs.edit().putString("reoptin_days", remoteConfig.getString("reoptin_days")).apply();
                            prefs.edit().putString("reoptin_hours_interval", remoteConfig.getString("reoptin_hours_interval")).apply();
                            if (activity != null && !OptinApi.isActive()) {
                                ThirdPartyInitializer.runThirdParties(activity, "Firebase");
                            }
                        } else {
                            Log.d(TAG, "Firebase fetch failed");
                        }
                    });
        } else {
            // With the field null, initialisation runs instead, and its completion calls back here
            // with the field set.
            initRemoteConfig(activity);
        }

    }

    public void initRemoteConfig(MainActivity activity) {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // The fetch is chained after the defaults are set, so keys missing on the server fall back
        // to remote_config_defaults; the listener fires on completion whether or not setting the
        // defaults succeeded.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
                .addOnCompleteListener(task -> onConfigFetched(activity));

    }
}
