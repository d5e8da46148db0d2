package com.calldorado.stats;

import android.content.Context;
import android.content.Intent;

/**
 * Where the SDK's stat events enter: each is queued for StatsCommunicationService to store.
 */
public class StatsReceiver {

    /**
     * The time is taken here, when the event is raised, not when the service stores it. adUnitId
     * may be null, and every shortcut below passes null.
     */
    public static void broadcastStats(Context context, String event, String adUnitId) {
        Intent intent = new Intent();
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string", event);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
        intent.putExtra("PARAM_EXTRA_AD_UNIT_ID_STRING", adUnitId);
        StatsCommunicationService.insertStatEvent(context, intent);
    }

    public static void broadcastStats(Context context, String event) {
        // Same as the three-argument call with no ad unit.
        broadcastStats(context, event, null);
    }

    public static void onBootCompleted(Context context) {
        broadcastStats(context, "phone_boot_completed", null);
    }

    public static void onCallStarted(Context context) {
        broadcastStats(context, "call_started", null);
    }

    public static void onCallEnded(Context context) {
        broadcastStats(context, "call_ended", null);
    }

    public static void onNoShow(Context context) {
        broadcastStats(context, "aftercall_noshow", null);
    }

    public static void onDeactivated(Context context) {
        broadcastStats(context, "sdk_deactivated", null);
    }
}
