/*
 * Alarm-driven trigger for an upload pass. scheduleAlarm sets a one-shot RTC_WAKEUP alarm that
 * broadcasts to this receiver. onIntentReceived then runs MeasurementSender's pass on AsyncTask's
 * background executor and records in preferences that the first core reading was sent. The
 * MonitorBase start and stop hooks do nothing.
 */
package com.raltatia.datacollection.sending;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.raltatia.datacollection.schedules.monitors.MonitorBase;
import com.raltatia.datacollection.support.AppServices;

public class SendingCoreReceiver extends MonitorBase {
    public static final int REQUEST_CODE = 20191009;

    public static void scheduleAlarm(Context context, long delay) {
        // The fixed request code together with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a
        // new call replaces the pending alarm instead of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(context, SendingCoreReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            try {
                // The delay is added to wall-clock time. A SecurityException is swallowed, which
                // leaves no alarm set and gives no signal to the caller.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pi);
            } catch (SecurityException unused) {}
        }
    }

    @Override
    public void onIntentReceived(Intent intent) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                MeasurementSender.sendPendingMeasurements();
                // The flag is written only if the pass returns normally; an exception from the
                // pass leaves it unset.
                AppServices.InstanceHolder.INSTANCE.getPreferences().edit().putBoolean("is_first_core_reading_sent", true).apply();
            }
        });
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public String getName() {
        return "SendingCoreReceiver";
    }
}
