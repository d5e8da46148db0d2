package callid.name.announcer.thirdparty;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception with the activity it happened in, then hands it on to the handler
 * that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Key of every log line this handler writes.
     */
    private static final String TAG = "CrashHandler";
    private final Activity activity;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Activity activity) {
        this.activity = activity;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Takes over the earlier handler's predecessor, so creating handlers again never chains
        // them inside one another.
        this.previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "uncaught in " + activity.getClass().getSimpleName(), throwable);
        // With no earlier handler the exception ends here, after the log line.
        if (previous != null && !(previous instanceof CrashHandler)) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
