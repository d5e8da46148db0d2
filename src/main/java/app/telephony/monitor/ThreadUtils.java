package app.telephony.monitor;

/**
 * Thread helpers.
 */
public class ThreadUtils {
    /** Sleeps; an interrupt ends the sleep early and stays set on the thread. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so that the caller's loop can see it and stop.
            Thread.currentThread().interrupt();
        }
    }
}
