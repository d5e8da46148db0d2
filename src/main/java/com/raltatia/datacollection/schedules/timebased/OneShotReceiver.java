package com.raltatia.datacollection.schedules.timebased;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.monitors.MonitorBase;
import com.raltatia.datacollection.support.AppServices;

/**
 * Runs a one-shot routine when its alarm fires; a routine that has run is remembered and not run
 * again.
 */
public class OneShotReceiver extends MonitorBase {
    public static OneShotReceiver instance;

    public final Clock clock = new Clock();

    /**
     * Lazily creates the one shared receiver; synchronized so two threads never create two
     * instances.
     */
    public static synchronized OneShotReceiver getInstance() {
        if (instance == null) {
            instance = new OneShotReceiver();
        }
        return instance;
    }

    /**
     * False until runRoutine has stored true under "one_shot_done_" plus the routine name.
     */
    public boolean hasAlreadyRun(String routineName) {
        return AppServices.InstanceHolder.INSTANCE.getPreferences().getBoolean("one_shot_done_" + routineName, false);
    }

    /** Cancels the alarm set with this intent (request code 2020, as set by the scheduler). */
    public void cancelAlarm(Intent intent) {
        // FLAG_NO_CREATE returns null rather than creating a PendingIntent when none matches, so
        // then nothing is cancelled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.context, 2020, intent,
                PendingIntent.FLAG_NO_CREATE);
        AlarmManager alarmManager = (AlarmManager) AppContext.context.getSystemService(Context.ALARM_SERVICE);
        if (pendingIntent != null && alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            // Cancelling the PendingIntent too keeps a later FLAG_NO_CREATE lookup from finding it
            // again.
            pendingIntent.cancel();
        }
    }

    public void runRoutine(String routineName) {
        // The done flag is written before the routine is started, so the routine counts as run
        // even if the call below throws.
        AppServices.InstanceHolder.INSTANCE.getPreferences().edit().putBoolean("one_shot_done_" + routineName, true).apply();
        RoutineService.runRoutine(routineName);
    }

    @Override
    public void onIntentReceived(Intent intent) {
        // Intents without a routine name are ignored.
        String routineName = intent.getStringExtra("EXTRAS_ROUTINE_NAME");
        if (routineName != null) {
            runRoutine(routineName);
        }
    }

    /** One-shot schedules are started and stopped through their alarm. */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public String getName() {
        return "OneShotReceiver";
    }
}
