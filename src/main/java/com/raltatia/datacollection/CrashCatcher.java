package com.raltatia.datacollection;

/**
 * Default handler for uncaught exceptions: the delegate sees each one, then the handler that was
 * in place before gets it.
 */
public class CrashCatcher implements Thread.UncaughtExceptionHandler {
    public static CrashCatcher instance;

    public final CrashCatcherDelegate delegate;
    public final Thread.UncaughtExceptionHandler previous;

    /**
     * Constructing installs it: the previous default handler is saved first, then replaced.
     */
    public CrashCatcher(CrashCatcherDelegate delegate) {
        this.delegate = delegate;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        delegate.onCrash(throwable);
        // Null when no handler was installed before; the crash then ends with the delegate.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
