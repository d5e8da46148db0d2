package com.calldorado;

import android.content.Context;

/**
 * Tells the host app when the SDK finished or failed loading its config.
 */
public class CalldoradoEventsManager {

    public interface CalldoradoEventCallback {
        void onLoadingFinished();

        void onLoadingError(String error);
    }

    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final CalldoradoEventsManager instance = new CalldoradoEventsManager();

    private CalldoradoEventCallback callback;

    public static CalldoradoEventsManager getInstance() {
        return instance;
    }

    /**
     * Only one callback is held: a new one replaces the old, and null turns events off.
     */
    public void setEventCallback(CalldoradoEventCallback callback) {
        this.callback = callback;
    }

    /**
     * With no callback set, the event is dropped and is not kept for a later callback.
     */
    public void onLoadingFinished(Context context) {
        if (callback != null) {
            callback.onLoadingFinished();
        }
    }

    public void onLoadingError(String error, Context context) {
        if (callback != null) {
            callback.onLoadingError(error);
        }
    }
}
