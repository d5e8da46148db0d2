package com.calldorado.stats;

import android.content.Context;

/**
 * Alarms do not survive a reboot: the daily stats alarm is set again.
 */
public class StatsBootHandler {

    public static void handleBoot(Context context) {
        // The new alarm is due a full day after boot.
        StatsHelper.scheduleAlarm(context);
    }
}
