package com.calldorado.util;

/**
 * Told when a job is done, with its result (RefreshTimer's ticks give none).
 */
public interface GenericCompletedListener {
    /**
     * Implementations must accept a null result.
     */
    void h(Object result);
}
