/*
 * Base for monitors that register one PhoneStateListener per SIM TelephonyManager for a single
 * event type. The constructor starts a HandlerThread. start() takes a snapshot of the managers and
 * posts a runnable that creates and registers the listeners on that thread, so their callbacks
 * arrive there. stop() quits the thread, unregisters each stored listener, calls the subclass
 * cleanup and clears the map. The running flag makes repeated start or stop calls do nothing
 * further.
 */
package com.raltatia.datacollection.measurements.telephony;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.support.ConnectionProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TelephonyMonitor implements ServerTarget {

    /**
     * Replaced on each start; stop works from the listeners map, not this list.
     */
    public List<TelephonyManager> telephonyManagers = new ArrayList<>();
    /**
     * Holds only managers that got a non-null listener; stop unregisters exactly these entries.
     */
    public final Map<TelephonyManager, PhoneStateListener> listeners = new HashMap<>();

    public HandlerThread handlerThread;
    public final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * getThreadName is called during construction, before subclass fields are set, so
     * implementations must not depend on them.
     */
    public TelephonyMonitor() {
        startHandlerThread();
    }

    public abstract String getThreadName();

    abstract public int getEventType();

    @Override
    public void start() {
        if (running.compareAndSet(false, true)) {
            // remember the sims at start time
            telephonyManagers =
                    ConnectionProvider.InstanceHolder.INSTANCE.getTelephonyManagers(AppContext.context);

            // getLooper returns null once the thread has exited after a previous stop, so a new
            // thread is started.
            if (handlerThread.getLooper() == null) {
                handlerThread = new HandlerThread(getThreadName());
                handlerThread.start();
            }

            // The listener is created inside the runnable so that it binds to the handler thread's
            // looper.
            final Runnable register = new Runnable() {
                @Override
                public void run() {
                    for (final TelephonyManager tm : telephonyManagers) {
                        final PhoneStateListener listener = createListener(tm);

                        if (listener != null) {
                            final int eventType = getEventType();
                            final String message = "Registering listener for event: " + eventType;
                            tm.listen(listener, eventType);

                            listeners.put(tm, listener);
                        }
                    }
                }
            };

            // post fails when the looper is still quitting after stop(), so a fresh thread is
            // started then.
            if (!new Handler(handlerThread.getLooper()).post(register)) {
                handlerThread = new HandlerThread(getThreadName());
                handlerThread.start();
                new Handler(handlerThread.getLooper()).post(register);
            }
        }
        else {
            getThreadName();
        }
    }

    @Override
    public void stop() {
        if (running.compareAndSet(true, false)) {
            // quitSafely exists from API 18; on older releases the thread is left running.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                    handlerThread != null) {
                handlerThread.quitSafely();
            }

            for (final Map.Entry<TelephonyManager, PhoneStateListener> mListenerMap : listeners
                    .entrySet()) {
                final TelephonyManager tm = mListenerMap.getKey();
                final PhoneStateListener listener = mListenerMap.getValue();

                if (tm != null && listener != null) {
                    // LISTEN_NONE unregisters the listener from this manager.
                    tm.listen(listener, PhoneStateListener.LISTEN_NONE);
                }

                if (tm != null) {
                    cleanup(tm);
                }
            }

            // Emptied so the next start begins with no stale registrations.
            listeners.clear();
        }
        else {
            getThreadName();
        }
    }

    public final void startHandlerThread() {
        handlerThread = new HandlerThread(getThreadName());
        handlerThread.start();
    }

    public abstract PhoneStateListener createListener(TelephonyManager tm);

    public abstract void cleanup(TelephonyManager tm);

}
