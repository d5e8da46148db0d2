/*
 * Keeps SMS and phone-state receivers registered at runtime for as long as this job service
 * instance exists. scheduleJob queues job 667 with no delay and persistence across reboots. When
 * the job runs, onCreate registers both receivers and onDestroy unregisters them. onStartJob
 * finishes at once while asking for a reschedule, so the job keeps coming back.
 */
package callid.name.announcer;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.util.Log;

public class JobSchedulerService extends JobService {

    SmsReceiver smsReceiver = new SmsReceiver();
    MyPhoneReceiver phoneStateReceiver = new MyPhoneReceiver();
    IntentFilter smsFilter = new IntentFilter();
    IntentFilter phoneStateFilter = new IntentFilter();

    public static void scheduleJob(Context context) {
        Log.d("JobSchedulerService", "Starting JobScheduler");
        JobScheduler js = (JobScheduler) context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName serviceComponent = new ComponentName(context, JobSchedulerService.class);
        // A fixed job id means scheduling again replaces the pending job rather than adding a
        // second one.
        JobInfo.Builder builder = new JobInfo.Builder(667, serviceComponent);
        // setPersisted requires the RECEIVE_BOOT_COMPLETED permission, and scheduling throws
        // without it.
        builder.setPersisted(true).setMinimumLatency(0);
        if (js != null) {
            js.schedule(builder.build());
        } else {
            Log.e("JobSchedulerService", "Jobscheduler is null");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("JobSchedulerService", "onCreate: starts");

        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        phoneStateFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        registerReceiver(smsReceiver, smsFilter);
        registerReceiver(phoneStateReceiver, phoneStateFilter);
        Log.d("JobSchedulerService", "Action Receiver registered");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
        unregisterReceiver(phoneStateReceiver);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("JobSchedulerService", "OnStartJob called");
        // Passing true asks the scheduler to run the job again under its backoff policy.
        jobFinished(params, true);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d("JobSchedulerService", "OnStopJob called");
        // Returning true asks the scheduler to reschedule the job when the system stops it early.
        return true;
    }
}
