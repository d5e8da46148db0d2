package com.calldorado.search.manual_search;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the screens that started a manual search how it ended.
 */
public class ManualSearchNotifier {

    public interface Listener {
        void onSearchSuccess(boolean fromWic);

        void onSearchFailed(String error);
    }

    private static ManualSearchNotifier instance;

    /**
     * Copy-on-write: a listener added during a notification is not called by that notification,
     * and notifying never throws ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized ManualSearchNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new ManualSearchNotifier();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        // A listener added twice is called twice.
        listeners.add(listener);
    }

    public void onSearchSuccess(boolean fromWic) {
        // Listeners run on the caller's thread, in the order they were added.
        for (Listener listener : listeners) {
            listener.onSearchSuccess(fromWic);
        }
    }

    public void onSearchFailed(String error) {
        for (Listener listener : listeners) {
            listener.onSearchFailed(error);
        }
    }
}
