/*
 * Creates threads named MEASUREMENT_THREAD that set their own Android thread priority before
 * running their task.
 */
package com.raltatia.datacollection.threading;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory creating threads with the specified priority.
 */
public class PriorityThreadFactory implements ThreadFactory {
    /**
     * Values outside 1..10 fall back to 10.
     */
    public final int priority;

    public PriorityThreadFactory(final int priority) {
        // For example, 0 or 15 become 10 and 5 stays 5. On Android's scale, larger values mean
        // lower priority, and 10 is the background level.
        if (priority < 1) {
            this.priority = 10;
        } else if (priority > 10) {
            this.priority = 10;
        } else {
            this.priority = priority;
        }
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        final Runnable runnableWrapper = new Runnable() {
            @Override
            public void run() {
                try {
                    // Process.setThreadPriority(int) applies to the calling thread, so it must run
                    // inside the new thread rather than in newThread.
                    android.os.Process.setThreadPriority(priority);
                } catch (Throwable t) {
                    // run with the default priority
                }
                runnable.run();
            }
        };

        final Thread thread = new Thread(runnableWrapper);
        thread.setName("MEASUREMENT_THREAD");
        return thread;
    }
}
