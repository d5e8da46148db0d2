package com.calldorado.configs;

/**
 * When the SDK started in this process, for the timing log lines.
 */
public class TimingConfig {

    /**
     * Set when the instance is created, so each new TimingConfig has its own start time.
     */
    private final long startTime = System.currentTimeMillis();

    public long getStartTime() {
        return startTime;
    }
}
