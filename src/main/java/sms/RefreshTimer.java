/*
 * Process-wide timer that calls the current listener's h(null) at a fixed interval on a
 * java.util.Timer background thread. startTimer cancels any running task before scheduling a new
 * one, and stopTimer cancels it without scheduling.
 */
package sms;

import com.calldorado.util.GenericCompletedListener;

import java.util.Timer;
import java.util.TimerTask;

public class RefreshTimer {

    private static final String TAG = "_QO";
    private static RefreshTimer sInstance;
    private Timer timer;
    private TimerTask timerTask;
    private GenericCompletedListener listener;

    private RefreshTimer() {
        Logger.d(TAG, "TimerHandler constructed");
        timer = new Timer();
    }

    public final void setListener(GenericCompletedListener listener) {
        this.listener = listener;
    }

    public final void stopTimer() {
        Logger.d(TAG, "cancelTimer");
        cancelAndPurge();
    }

    public static RefreshTimer getInstance() {
        if (sInstance == null) {
            synchronized (RefreshTimer.class) {
                if (sInstance == null) {
                    Logger.d(TAG, "New timer handler instance");
                    sInstance = new RefreshTimer();
                }
            }
        }
        return sInstance;
    }

    private void cancelAndPurge() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            // purge drops cancelled tasks from the Timer's queue. The Timer thread itself stays
            // alive for later startTimer calls.
            int purged = timer.purge();
            Logger.d(TAG, "cancelTimer timertasks purged from manager=" + purged);
        }
    }

    /**
     * Notifies the listener repeatedly, every refreshInterval milliseconds.
     */
    public final void startTimer(final long refreshInterval) {
        Logger.d(TAG, "startTimer " + refreshInterval);

        cancelAndPurge();

        timerTask = new TimerTask() {

            @Override
            public final void run() {

                Logger.d(TAG, "TimerHandler - exec at: " + System.currentTimeMillis()
                        + ", refreshInterval=" + refreshInterval);
                // The listener is read on each run, so setListener takes effect on the next tick.
                // An exception from h ends the Timer thread, after which schedule throws
                // IllegalStateException.
                if (listener != null) {
                    listener.h(null);
                }
            }
        };
        // The first run comes after refreshInterval ms, then runs repeat every refreshInterval ms
        // with fixed delay. A period of 0 or less makes schedule throw IllegalArgumentException.
        timer.schedule(timerTask, refreshInterval, refreshInterval);
    }
}
