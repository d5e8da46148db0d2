/*
 * Listens for service-state changes on each SIM's TelephonyManager and passes every new
 * ServiceState, together with its manager, to ServiceStateMeasurement.storeServiceState.
 * Registration, the callback thread and unregistering are handled by TelephonyMonitor.
 */
package com.raltatia.datacollection.measurements.telephony;

import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.measurements.base.ServiceStateMeasurement;

public class ServiceStateMonitor extends TelephonyMonitor {

    /**
     * The instance is built when the holder is first referenced, and building it starts its
     * handler thread.
     */
    public static final class InstanceHolder {
        public static final ServiceStateMonitor instance = new ServiceStateMonitor();
    }

    @Override
    public String getThreadName() {
        return "ServiceStateMonitor";
    }

    @Override
    public int getEventType() {
        return PhoneStateListener.LISTEN_SERVICE_STATE;
    }

    @Override
    public PhoneStateListener createListener(final TelephonyManager telephonyManager) {
        return new PhoneStateListener() {
            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                final String message = "onServiceStateChanged() called with: serviceState = ["
                        + serviceState + "] "
                        + "From thread: " + Thread.currentThread().getId() + " isMainThread ["
                        + (Looper.myLooper() == Looper.getMainLooper()) + "]";

                ServiceStateMeasurement.storeServiceState(serviceState, telephonyManager);
            }
        };
    }

    /**
     * Nothing is kept per manager here, so there is nothing to release on stop.
     */
    @Override
    public void cleanup(TelephonyManager telephonyManager) {
        // NOOP
    }
}
