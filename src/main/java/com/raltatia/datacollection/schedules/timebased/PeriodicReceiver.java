package com.raltatia.datacollection.schedules.timebased;

import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedule.PeriodicInstruction;
import com.raltatia.datacollection.schedules.monitors.MonitorBase;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Runs a periodic routine when its alarm, timer or job fires; the routine name is the intent's
 * EXTRAS_ROUTINE_NAME.
 */
public class PeriodicReceiver extends MonitorBase {
    /** Timers of the short-period routines, by routine name. */
    public static final Map<String, Timer> timers = new HashMap<>();
    public static PeriodicReceiver instance;

    public final Clock clock = new Clock();

    /**
     * Lazily creates the one shared receiver; synchronized so two threads never create two
     * instances.
     */
    public static synchronized PeriodicReceiver getInstance() {
        if (instance == null) {
            instance = new PeriodicReceiver();
        }
        return instance;
    }

    /** One PendingIntent per routine name: the request code is taken from the name. */
    public static PendingIntent getPendingIntent(String routineName) {
        // Extras are not part of PendingIntent matching, so the name's hash as request code is
        // what keeps routines apart.
        Intent intent = new Intent(AppContext.context, PeriodicReceiver.class)
                .putExtra("EXTRAS_ROUTINE_NAME", routineName);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent instead of
        // keeping the old ones.
        return PendingIntent.getBroadcast(AppContext.context, routineName.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void cancelTimer(String routineName) {
        // Locked on the map itself, a plain HashMap that every caller shares.
        synchronized (timers) {
            // Removed and cancelled together, so the map never holds a cancelled Timer.
            Timer timer = timers.remove(routineName);
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    public void cancelJob(PeriodicInstruction instruction) {
        JobScheduler jobScheduler = (JobScheduler) AppContext.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            // The same id scheduleJob gave, computed from the instruction's label.
            jobScheduler.cancel(PeriodicJobService.getJobId(instruction.label));
        }
    }

    @Override
    public void onIntentReceived(Intent intent) {
        String routineName = intent.getStringExtra("EXTRAS_ROUTINE_NAME");
        // Intents without a routine name are ignored.
        if (routineName != null) {
            RoutineService.runRoutine(routineName);
        }
    }

    /** Periodic schedules are started and stopped through their alarm, timer or job. */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public String getName() {
        return "PeriodicReceiver";
    }
}
