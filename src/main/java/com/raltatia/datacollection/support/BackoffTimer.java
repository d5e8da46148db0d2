/*
 * Yields growing retry delays: 15 s on the first call, then ×1.5 on each call (22.5 s, 33.75 s and
 * so on), capped at 600 s; currentDelay -1 means no delay has been handed out yet.
 */
package com.raltatia.datacollection.support;

public class BackoffTimer {
    public long initialDelay = 15_000;
    public double multiplier = 1.5d;
    public long maxDelay = 600_000;
    public long currentDelay = -1;

    public long nextDelay() {
        long max = maxDelay;

        if (currentDelay < max) {
            if (currentDelay < 0) {
                currentDelay = Math.min(max, initialDelay);
            } else {
                currentDelay = Math.min(max, (long) (currentDelay * multiplier));
            }
            return currentDelay;
        }

        return max;
    }
}
