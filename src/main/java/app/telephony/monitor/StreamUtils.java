package app.telephony.monitor;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public class StreamUtils {
    /** Closes the stream if there is one; a failure to close is ignored. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only IOException is swallowed, so a runtime exception from close still propagates.
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
