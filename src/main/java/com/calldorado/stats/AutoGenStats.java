package com.calldorado.stats;

import java.util.Arrays;
import java.util.List;

/**
 * Stats that are sent as soon as they are stored instead of waiting for the daily alarm.
 */
public class AutoGenStats {

    /**
     * Fixed-size list: add or remove throws UnsupportedOperationException.
     */
    private static final List<String> critical = Arrays.asList("daily_init_data", "sdk_first_handshake");

    public static List<String> getCriticalStats() {
        return critical;
    }
}
