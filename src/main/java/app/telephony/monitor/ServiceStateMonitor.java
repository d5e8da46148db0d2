/*
 * Watches the device service state on its own handler thread. start3 starts the thread and posts
 * MonitorStartTask, which registers a ServiceStateListener; stop posts MonitorStopTask, which
 * unregisters it and quits the thread. For each update the listener builds an InternalServiceState
 * from the probes. It reports the first one as detected, and later ones only when they differ from
 * lastState.
 */
package app.telephony.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import java.util.concurrent.atomic.AtomicBoolean;

import app.sms.probe.ServiceStateProbe;

/**
 * Listens for service state changes from the device.
 *
 */
public abstract class ServiceStateMonitor {
    public HandlerThread handlerThread;
    public Handler handler;
    public PhoneStateListener phoneStateListener;
    /**
     * Stays true until the first update after start3 is handled. start3 resets it, so a restarted
     * monitor reports its first state as detected again.
     */
    public AtomicBoolean initialNotify = new AtomicBoolean(true);
    public ServiceStateCallback listener;
    public TelephonyManager telephonyManager;
    /**
     * The last reported state; it is set on the first update and compared with equals on later
     * ones.
     */
    public InternalServiceState lastState;

    public ServiceStateMonitor(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    /**
     * Does nothing unless start3 has run and its thread is still alive. Otherwise the stop task is
     * queued behind any work already posted to that thread.
     */
    public void stop() {
        final TelephonyManager tempTelephonyManager = telephonyManager;

        if (handler != null && handlerThread.isAlive()) {
            handler.post(new MonitorStopTask(ServiceStateMonitor.this, tempTelephonyManager));
        }
    }

    public void start3(Context context) {
        String msg = "start() called with: context = [" + context + "]";

        initialNotify.set(true);

        // Each call creates a new thread and handler and replaces the fields. The listener is then
        // built on that thread, so its callbacks arrive there.
        handlerThread = new HandlerThread("service-state-detector");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        handler.post(new MonitorStartTask(ServiceStateMonitor.this, telephonyManager));
    }

    /**
     * May be set at any time; while it is null, updates still move lastState but nothing is
     * notified.
     */
    public void setListener(ServiceStateCallback listener3) {
        this.listener = listener3;
    }

    public static class ServiceStateListener extends PhoneStateListener {
        public ServiceStateMonitor monitor;

        public ServiceStateListener(ServiceStateMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            String msg = "onServiceStateChanged() called with: serviceState = [" + serviceState + "]";
            super.onServiceStateChanged(serviceState);

            // The monitor must be a CellMonitor, since the probes and key are read from it.
            CellMonitor cellMonitor = (CellMonitor) monitor;
            String key = cellMonitor.key;
            ServiceStateProbe mainProbe = null;
            String currentMax = "";

            // The probe reporting the longest info string provides the NR fields
            for(ServiceStateProbe probe : cellMonitor.probes){
                // Every probe is updated before its info is read, so each one reflects this
                // serviceState.
                probe.update(serviceState, key);
                String str = probe.getInfo();
                // While currentMax is empty, any probe takes over; after that, only a strictly
                // longer string does, so on equal lengths the earlier probe wins. For example,
                // info lengths 4, 7 and 7 pick the second probe.
                if (currentMax.isEmpty() || str.length() > currentMax.length()) {
                    currentMax = str;
                    mainProbe = probe;
                }
            }
            int state = serviceState.getState();
            Integer nrStatus = mainProbe.getNrStatus();
            Integer nrBearer = mainProbe.getNrBearer();
            Integer nrState = mainProbe.getNrState();

            InternalServiceState internalServiceState =  new InternalServiceState(state, nrStatus, nrBearer, nrState);
            msg = "onNewServiceState() called with: serviceState = [" + serviceState.toString() + "]";

            // getAndSet sends only the first update after start3 down the detected path.
            if (monitor.initialNotify.getAndSet(false)) {
                monitor.lastState = internalServiceState;
                if (monitor.listener != null) {
                    monitor.listener.onServiceStateDetected2(internalServiceState);
                }
            } else {
                // An equal state is dropped, and lastState moves only when a change is reported.
                if (!monitor.lastState.equals(internalServiceState)) {
                    monitor.lastState = internalServiceState;
                    if (monitor.listener != null) {
                        monitor.listener.onServiceStateChanged2(internalServiceState);
                    }
                }
            }
        }
    }
}
