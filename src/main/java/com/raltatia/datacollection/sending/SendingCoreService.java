/*
 * JobScheduler counterpart of the alarm receiver. scheduleJob queues a job that waits at least the
 * given delay and needs a connected network of any type. When the job starts, SendTask runs
 * MeasurementSender's pass off the main thread, sets the first-core-reading preference, and then
 * reports the job finished without asking for a reschedule.
 */
package com.raltatia.datacollection.sending;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;

import com.raltatia.datacollection.jobs.JobScheduling;
import com.raltatia.datacollection.support.AppServices;

import java.lang.ref.WeakReference;

public class SendingCoreService extends JobService {
    public static final int JOB_ID = -1930356100;

    public static void scheduleJob(Context context, long delayMillis) {
        ComponentName serviceName = new ComponentName(context, SendingCoreService.class);
        // Every scheduled send is built with the same fixed JOB_ID, so the system sees them as one
        // job.
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, serviceName);
        builder.setMinimumLatency(delayMillis);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        JobInfo jobInfo = builder.build();
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JobScheduler.class);
        JobScheduling.checkPendingJobs(jobScheduler);

        DenyingJobCallback callback = new DenyingJobCallback();
        JobScheduling.schedule(jobInfo, jobScheduler, callback);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        new SendTask(this).execute(new JobParameters[]{params});
        // Returning true tells the system that the work goes on in another thread; the jobFinished
        // call in onPostExecute ends it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters topJob) {
        // Returning false asks the system not to reschedule a job stopped early; the running
        // SendTask is not cancelled.
        return false;
    }

    public static class SendTask extends AsyncTask<JobParameters, Void, JobParameters> {
        /**
         * The weak reference lets the service be collected while the task runs. If the service is
         * gone by onPostExecute, jobFinished is skipped.
         */
        public WeakReference<JobService> serviceRef;

        public SendTask(SendingCoreService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public JobParameters doInBackground(JobParameters... params) {
            JobParameters returnedParams = params[0];
            MeasurementSender.sendPendingMeasurements();
            AppServices.InstanceHolder.INSTANCE.getPreferences().edit().putBoolean("is_first_core_reading_sent", true).apply();
            return returnedParams;
        }

        @Override
        public void onPostExecute(JobParameters params) {
            super.onPostExecute(params);
            JobService service = serviceRef.get();
            if (service != null) {
                // false means no reschedule, even when the pass failed partway.
                service.jobFinished(params, false);
                return;
            }
        }
    }
}
