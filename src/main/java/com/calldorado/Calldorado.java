package com.calldorado;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.settings.SettingsHandler;
import com.calldorado.util.third_party.CalldoradoThirdPartyCleaner;
import com.calldorado.util.third_party.ThirdPartyListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry points the host app calls. Conditions and the host's UI choices are kept in the SDK's own
 * preferences; stats go to the stats pipeline and the init to the SDK's init broadcast.
 */
public class Calldorado {
    private static final String TAG = Calldorado.class.getSimpleName();
    /**
     * Every entry point reads and writes this one preferences file; keys written here must keep
     * their names, or stored choices read as absent.
     */
    private static final String PREFS = "calldorado";

    public static CalldoradoThirdPartyCleaner thirdPartyCleaner;

    public enum Condition {EULA, PRIVACY_POLICY}

    public enum ColorElement {AccentColor, DarkAccentColor, NavigationColor}

    public enum SettingsToggle {
        COMPLETED_CALL, MISSED_CALL, NO_ANSWER_CALL, NOTIFICATION_REMINDERS, REAL_TIME_CALLER_ID,
        TUTORIALS_ENABLED, UNKNOWN_CALL, CALLER_ID_FOR_CONTACTS, LOCATION_ENABLED
    }

    public interface FullCallback {
        void onInitDone(boolean result, String[] permissionResults, int[] permissionRetries);
    }

    public interface OnPhoneReadyCallback {
        void onPhoneReady(String phoneNumber);
    }

    private static SharedPreferences prefs(Context context) {
        // Any context the host passes, activity or not, leads to the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Queues the event for the stats upload. */
    public static void sendStat(Context context, String event) {
        Log.d(TAG, "sendStat: " + event);
        StatsReceiver.broadcastStats(context, event, null);
    }

    public static Map<Condition, Boolean> getAcceptedConditions(Context context) {
        Map<Condition, Boolean> conditions = new HashMap<>();
        SharedPreferences prefs = prefs(context);
        for (Condition condition : Condition.values()) {
            // Key is "condition_" plus the constant's name, e.g. "condition_EULA"; a missing key
            // reads as not accepted, and renaming a constant loses the stored answer.
            conditions.put(condition, prefs.getBoolean("condition_" + condition, false));
        }
        return conditions;
    }

    public static void acceptConditions(Context context, Map<Condition, Boolean> conditions) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<Condition, Boolean> entry : conditions.entrySet()) {
            // Only conditions in the map are written; the others keep their stored value. A null
            // value unboxes to a NullPointerException.
            editor.putBoolean("condition_" + entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /** Initializes the SDK for the activity; it runs only when both conditions are accepted. */
    public static void start(Activity activity, FullCallback callback) {
        Map<Condition, Boolean> conditions = getAcceptedConditions(activity);
        // A missing entry counts as not accepted, so both must be true to start.
        boolean enabled = Boolean.TRUE.equals(conditions.get(Condition.EULA))
                && Boolean.TRUE.equals(conditions.get(Condition.PRIVACY_POLICY));
        if (enabled) {
            CalldoradoApplication.initSdk(activity, "Calldorado.start");
        }
        // Permissions are only checked here, never requested.
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // 1 when granted, 0 otherwise, in the order of the permissions array.
            results[i] = activity.checkCallingOrSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
        }
        // Called whether or not the init ran; result is false when a condition is not accepted.
        callback.onInitDone(enabled, permissions, results);
    }

    /** Turns call blocking on or off; a non-null fragment name is the settings page to show. */
    public static void setCallBlocking(Context context, boolean enabled, String fragment) {
        CalldoradoApplication.getInstance(context).getConfigs().getBlockingConfig().setBlockingActivated(enabled);
        // A null fragment name removes the stored one, as SharedPreferences treats putString with
        // null.
        prefs(context).edit().putString("call_blocking_fragment", fragment).apply();
    }

    /** Asks for the SDK's interstitial ad; ads are a stand-in here, so none is shown. */
    public static void requestInterstitial(Activity activity) {
        sendStat(activity, "interstitial_requested");
    }

    /** CCPA: whether the user's data may be sold; a refusal has the host's cleaner delete its third-party data. */
    public static void setDataSaleAllowed(Context context, boolean dataSaleAllowed) {
        prefs(context).edit().putBoolean("ccpa_data_sale_allowed", dataSaleAllowed).apply();
        // Without a cleaner only the choice is stored; no deletion runs and the deleted flag is
        // left as it was.
        if (!dataSaleAllowed && thirdPartyCleaner != null) {
            // The listener may run later, so it keeps this handle rather than the passed context.
            final SharedPreferences prefs = prefs(context);
            thirdPartyCleaner.doCleaningWork(context.getApplicationContext(), new ThirdPartyListener() {
                @Override
                public void onAllDone() {
                    // Records the outcome of the last cleaning run: true after success.
                    prefs.edit().putBoolean("third_party_data_deleted", true).apply();
                }

                @Override
                public void onAllFail() {
                    // A failed run sets the flag back to false, even after an earlier success.
                    prefs.edit().putBoolean("third_party_data_deleted", false).apply();
                }
            });
        }
    }

    /** Colours of the after-call screen's text, header and accent. */
    public static void setAftercallColors(Context context, int textColor, int headerColor, int accentColor) {
        prefs(context).edit().putInt("color_text", textColor).putInt("color_header", headerColor)
                .putInt("color_accent", accentColor).apply();
    }

    /** Log settings, e.g. the log level string; the debug dialog's config is not touched. */
    public static void setLogConfig(Context context, Bundle params, boolean enabled) {
        prefs(context).edit().putBoolean("debug_log_enabled", enabled)
                .putString("debug_log_level", params.getString("logLevelString")).apply();
    }

    public static void setColors(Context context, Map<ColorElement, Integer> colors) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<ColorElement, Integer> entry : colors.entrySet()) {
            // Key is "color_" plus the constant's name, e.g. "color_AccentColor"; a null value
            // unboxes to a NullPointerException.
            editor.putInt("color_" + entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public static void setThirdPartyCleaner(Context context, CalldoradoThirdPartyCleaner cleaner) {
        // Static, so one cleaner serves the whole process and the last call wins.
        thirdPartyCleaner = cleaner;
    }

    /** The host app's choice of after-call settings, taken into the SDK's call settings. */
    public static void setSettingsToggles(Context context, Map<SettingsToggle, Boolean> toggles) {
        SettingsHandler settings = SettingsHandler.getInstance(context);
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<SettingsToggle, Boolean> entry : toggles.entrySet()) {
            // A null value unboxes to a NullPointerException.
            boolean on = entry.getValue();
            switch (entry.getKey()) {
                case COMPLETED_CALL: settings.setCompletedCalls(on); break;
                case MISSED_CALL: settings.setMissedCalls(on); break;
                case NO_ANSWER_CALL: settings.setDismissedCalls(on); break;
                case UNKNOWN_CALL: settings.setUnknownCalls(on); break;
                case CALLER_ID_FOR_CONTACTS: settings.setContacts(on); break;
                case LOCATION_ENABLED: settings.setYourLocation(on); break;
                case TUTORIALS_ENABLED: settings.setTutorials(on); break;
                case NOTIFICATION_REMINDERS: settings.setShowReminder(on); break;
                // Only toggles without a settings setter reach here, such as REAL_TIME_CALLER_ID,
                // kept as "setting_REAL_TIME_CALLER_ID".
                default: editor.putBoolean("setting_" + entry.getKey(), on);
            }
        }
        // The settings handler calls above do not go through this editor; it holds only the
        // default-branch keys.
        editor.apply();
    }

    /** Records that the host activity is in front, for the after-call screen's "open app" flow. */
    public static void setHostActivity(Activity activity) {
        // The full class name, e.g. "com.example.MainActivity", is stored, not the activity.
        prefs(activity).edit().putString("host_activity", activity.getClass().getName()).apply();
    }
}
