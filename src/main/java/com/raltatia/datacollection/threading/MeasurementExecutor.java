/*
 * Runs measurement runnables off the caller's thread: through one process-wide pool, or through a
 * fresh thread per call on API 18 and 19. Failures to start or submit are swallowed, so a runnable
 * can be dropped without notice to the caller.
 */
package com.raltatia.datacollection.threading;

import android.os.Build;
import android.os.Looper;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs measurements on a shared thread pool.
 */
public class MeasurementExecutor {
    /**
     * Holder singleton pattern.
     */
    public static final class InstanceHolder {
        public static final MeasurementExecutor INSTANCE = new MeasurementExecutor();
    }

    /**
     * For example, 4 cores allow 9 threads.
     */
    public static final int MAX_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2 + 1;
    public static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
    /**
     * No core threads plus a SynchronousQueue mean nothing waits in a queue. Each task goes to an
     * idle thread or a new one, and idle threads end after 60 seconds. Once MAX_POOL_SIZE threads
     * are busy, submit throws RejectedExecutionException.
     */
    public final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(0,
            MAX_POOL_SIZE,
            60L,
            KEEP_ALIVE_UNIT,
            new SynchronousQueue<Runnable>(),
            new PriorityThreadFactory(10));

    public static MeasurementExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void execute(final Runnable runnable) {
        final boolean isMainThread = (Looper.myLooper() == Looper.getMainLooper());

        new StringBuilder().append("start() called with: runnable = [").append(runnable).
                append("] From thread: ").append(Thread.currentThread().getId()).
                append(" isMainThread [").append(isMainThread).append("]").toString();
        // On API 18 and 19 each measurement gets its own thread instead of the pool
        if (Build.VERSION.SDK_INT == 18 || Build.VERSION.SDK_INT == 19)
        {
            final Thread t = new Thread(runnable);
            t.setName("MEAS_API18_THR");
            try
            {
                t.start();
            }
            catch (IllegalThreadStateException ignored)
            {
            }
        }
        else
        {
            try
            {
                // submit holds any exception from the runnable inside the returned Future, which
                // is not kept here.
                threadPool.submit(runnable);
            }
            catch (RejectedExecutionException | NullPointerException ignored)
            {
            }
        }
    }
}
