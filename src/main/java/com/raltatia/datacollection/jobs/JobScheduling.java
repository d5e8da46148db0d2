package com.raltatia.datacollection.jobs;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

/**
 * Schedules the SDK's jobs.
 */
public class JobScheduling {
    /** The number of jobs this app has pending (the platform limits them). */
    public static int checkPendingJobs(JobScheduler jobScheduler) {
        // Zero when there is no scheduler.
        return jobScheduler == null ? 0 : jobScheduler.getAllPendingJobs().size();
    }

    /**
     * Schedules the job. A pending job with the same id stays in place unless the callback lets
     * the new one replace it.
     */
    public static boolean schedule(JobInfo jobInfo, JobScheduler jobScheduler, JobCallback callback) {
        if (jobScheduler == null) {
            return false;
        }
        JobInfo pending = jobScheduler.getPendingJob(jobInfo.getId());
        // Without a pending job the callback is not asked.
        if (pending != null && !callback.shouldRun(pending.getTransientExtras(), jobInfo.getTransientExtras())) {
            return false;
        }
        // False also when the platform returns RESULT_FAILURE.
        return jobScheduler.schedule(jobInfo) == JobScheduler.RESULT_SUCCESS;
    }
}
