package util.log;

import timber.log.Timber;

/**
 * The SDK's debug log; goes through Timber, so it prints only where a tree is planted.
 */
public class Logger {

    public static void log(String message) {
        // Every message goes under the tag "Tracking" at debug level.
        Timber.tag("Tracking").d(message);
    }
}
