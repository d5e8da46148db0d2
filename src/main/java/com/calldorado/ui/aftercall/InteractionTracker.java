package com.calldorado.ui.aftercall;

/**
 * When the user last touched one of the after-call pages (0: not yet).
 */
public class InteractionTracker {

    private long lastInteraction;

    public void registerInteraction() {
        // Wall-clock milliseconds, so a change of the device clock moves it too.
        lastInteraction = System.currentTimeMillis();
    }

    public long getLastInteraction() {
        return lastInteraction;
    }
}
