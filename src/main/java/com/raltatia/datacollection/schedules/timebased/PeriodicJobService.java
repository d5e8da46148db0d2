package com.raltatia.datacollection.schedules.timebased;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedule.PeriodicInstruction;
import com.raltatia.datacollection.support.NetworkGate;

/**
 * Job side of a short-period routine (used when the configuration asks for the job scheduler).
 */
public class PeriodicJobService extends JobService {

    /**
     * Equal names always give equal ids, so scheduling a routine again replaces its job and
     * cancelJob finds the same one.
     */
    public static int getJobId(String routineName) {
        return ("periodic_" + routineName).hashCode();
    }

    /**
     * The routine name travels in the job's extras; instruction.period is the job period in
     * milliseconds.
     */
    public static void scheduleJob(Context context, PeriodicInstruction instruction) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("EXTRAS_ROUTINE_NAME", instruction.label);
        JobInfo jobInfo = new JobInfo.Builder(getJobId(instruction.label),
                new ComponentName(context, PeriodicJobService.class))
                .setPeriodic(instruction.period)
                .setExtras(extras)
                .build();
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Without a scheduler service the job is silently not scheduled.
        if (jobScheduler != null) {
            jobScheduler.schedule(jobInfo);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        NetworkGate.initContext(this);
        // Jobs built by scheduleJob always carry the name; a job without it runs nothing.
        String routineName = params.getExtras().getString("EXTRAS_ROUTINE_NAME");
        if (routineName != null) {
            RoutineService.runRoutine(routineName);
        }
        // The routine runs on the measurement executor; the job itself is done.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False: a stopped run is not retried on its own; the periodic job still runs at its next
        // period.
        return false;
    }
}
