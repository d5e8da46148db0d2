package sdk.common.shared.lib.core.utils;

import java.util.Timer;
import java.util.TimerTask;

/** Runs a task every interval milliseconds between start and stop. */
public class RepeatingTask {
    public final long interval;
    public final Runnable task;
    private Timer timer;

    public RepeatingTask(long interval, Runnable task) {
        this.interval = interval;
        this.task = task;
    }

    public synchronized void start() {
        // Daemon thread, so it does not keep the process alive. The first run comes one interval
        // after start, not at once.
        timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, interval, interval);
    }

    /**
     * A repeated stop does nothing. A later start makes a new timer.
     */
    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
