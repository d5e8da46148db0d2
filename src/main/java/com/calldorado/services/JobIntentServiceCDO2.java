package com.calldorado.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's work-queue service: enqueued intents are handled one after the other on a background
 * thread, in the order they were enqueued; the service stops when its queue is empty.
 */
public abstract class JobIntentServiceCDO2 extends Service {

    /** One queue for all of the SDK's services. */
    public static final ExecutorService queue = Executors.newSingleThreadExecutor();

    /**
     * Works started on this instance and not yet finished; guarded by this.
     */
    private int pending;

    public static void enqueueWork(Context context, Class<?> cls, int jobId, Intent work) {
        // Sets the component so the intent reaches cls, whatever it was addressed to before.
        work.setComponent(new ComponentName(context, cls));
        context.startService(work);
    }

    protected abstract void onHandleWork(Intent intent);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        synchronized (this) {
            pending++;
        }
        // One thread for every subclass: works run strictly one at a time, so one slow work holds
        // up all the others.
        queue.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onHandleWork(intent);
                } finally {
                    synchronized (JobIntentServiceCDO2.this) {
                        if (--pending == 0) {
                            // stopSelf(startId) takes effect only if no later start has arrived.
                            stopSelf(startId);
                        }
                    }
                }
            }
        });
        // If the process dies, queued works are not redelivered.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
