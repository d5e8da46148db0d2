package app.speedtest.sdk.core.engine.server;

/**
 * How the download server was chosen from the latency results.
 */
public enum SelectionStatus {
    /** No server answered the latency test. */
    UNKNOWN,
    /** A server answered within the latency threshold; the first such one is taken. */
    WITHIN_LATENCY_THRESHOLD,
    /** Servers answered, none within the threshold; the lowest latency is taken. */
    MAX_LATENCY_THRESHOLD
}
