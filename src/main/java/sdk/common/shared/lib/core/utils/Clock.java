package sdk.common.shared.lib.core.utils;

/** Wall-clock time in milliseconds. */
public final class Clock {
    /**
     * Wall-clock time jumps when the device clock is set, so it does not suit measuring durations.
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}
