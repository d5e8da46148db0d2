package com.obrazo.sdk.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import util.log.Logger;

/**
 * Watches the app's process lifecycle (dispatched through ForegroundObserver_LifecycleAdapter):
 * stamps the start of each foreground period and, when the app goes to the background, its end
 * and the added uptime in MetricsStore.
 */
public class ForegroundObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        Logger.log("ForegroundObserver: registered");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {
        // Overwritten on each start, so only the latest foreground period counts.
        MetricsStore.getInstance().setStartTime(System.currentTimeMillis());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        Logger.log("ForegroundObserver: resumed");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        Logger.log("ForegroundObserver: paused");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        MetricsStore store = MetricsStore.getInstance();
        long now = System.currentTimeMillis();
        store.setEndTime(now);
        // Zero when no start was stamped, for example after a clear; then no uptime is added.
        long start = store.getStartTime();
        if (start > 0) {
            // Example: start 1000, now 4500 adds 3500 ms.
            store.setUptime(store.getUptime() + (now - start));
        }
    }
}
