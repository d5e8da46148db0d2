/*
 * Binds to the constructing thread's looper through super() and keeps a listener that callers
 * fetch with getListener.
 */
package com.calldorado.phone;

import android.os.Handler;

/**
 * A Handler that holds a ChangeListener.
 */
public final class CallbackHandler extends Handler {

    public final ChangeListener getListener() {
        return listener;
    }

    private ChangeListener listener;

    public CallbackHandler(ChangeListener callbackListener) {
        super();
        listener = callbackListener;
    }
}
