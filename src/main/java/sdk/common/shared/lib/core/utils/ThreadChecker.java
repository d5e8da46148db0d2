package sdk.common.shared.lib.core.utils;

/** Tells whether the caller runs on the main thread. */
public class ThreadChecker {
    public static final class Holder {
        public static final ThreadChecker INSTANCE = new ThreadChecker();
    }

    public boolean isMainThread() {
        // Threads without a looper get null here, so they count as not main.
        return android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
    }
}
