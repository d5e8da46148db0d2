package com.calldorado.stats;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import sms.Logger;

/**
 * Helpers of the stats upload: checks, the request's common fields and the alarms.
 */
public class StatsHelper {

    private static final String TAG = StatsHelper.class.getSimpleName();
    private static final long DAY = AlarmManager.INTERVAL_DAY;

    /** A stat name is lower-case letters, digits and underscores. */
    public static void validateStat(String stat) {
        // Null throws too. E.g. "daily_init_data" passes and "Daily-Init" throws.
        if (stat == null || !stat.matches("[a-z0-9_]+")) {
            throw new IllegalArgumentException("Invalid stat: " + stat);
        }
    }

    /** Kept for the debug notification, which names what started the dispatch. */
    public static void setDispatchReason(Context context, String reason) {
        // Overwrites the previous reason; apply writes asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_work_manager_activator", reason).apply();
    }

    public static void onDispatchFinished(Context context) {
        // Wall-clock milliseconds.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("cdo_last_stats_dispatch", System.currentTimeMillis()).apply();
    }

    public static void updateBatchStatus(Context context, StatBatch batch) {
        // Set the batch's status first; a null status counts as a failure.
        StatsDatabase.getInstance(context).update(batch);
    }

    /** The form fields sent before the events: who sends them. */
    public static String getRequestPrefix(Context context, StatBatch batch) {
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        // Null ids are sent as empty values. count is the number of events in the batch, e.g.
        // "&count=3".
        return "apid=" + encode(configs.getClientConfig().getAppId())
                + "&clid=" + encode(configs.getClientConfig().getClid())
                + "&package=" + encode(context.getPackageName())
                + "&count=" + batch.size();
    }

    /** The daily alarm (CDOAlarmReceiver), a day from now; it replaces an earlier one. */
    public static void scheduleAlarm(Context context) {
        // Request code 50 with an equal intent yields the same PendingIntent, so set() on it
        // replaces the earlier alarm.
        Intent intent = new Intent(context, CDOAlarmReceiver.class);
        set(context, PendingIntent.getBroadcast(context, 50, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    public static void sendPing(Context context) {
        StatsReceiver.broadcastStats(context, "ping", null);
    }

    public static void schedulePing(Context context) {
        // Distinct request codes and actions keep the ping, inactive-ping and daily alarms from
        // replacing one another.
        Intent intent = new Intent(context, StatsCommunicationService.class).setAction("com.calldorado.stats.action.ping_event");
        set(context, PendingIntent.getService(context, 51, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    public static void sendInactivePing(Context context) {
        StatsReceiver.broadcastStats(context, "inactive_ping", null);
    }

    public static void scheduleInactivePing(Context context) {
        Intent intent = new Intent(context, StatsCommunicationService.class).setAction("com.calldorado.stats.action.inactive_ping_event");
        set(context, PendingIntent.getService(context, 52, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    private static void set(Context context, PendingIntent operation) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set() lets the system batch the alarm, so it may fire later than exactly a day.
        // RTC_WAKEUP wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DAY, operation);
        Logger.d(TAG, "alarm set in a day: " + operation);
    }

    private static String encode(String value) {
        try {
            // Null becomes an empty value rather than "null".
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
