/*
 * Listens for signal-strength changes on each SIM's TelephonyManager and forwards each update to
 * SignalStrengthMeasurement.updateSignal. On stop, it shuts down the executor held in that
 * manager's SignalStrengthState. There is a single shared instance, reached through
 * InstanceHolder.
 */
package com.raltatia.datacollection.measurements.telephony;

import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.measurements.base.SignalStrengthMeasurement;
import com.raltatia.datacollection.measurements.base.SignalStrengthState;

import java.util.concurrent.TimeUnit;

public class SignalStrengthMonitor extends TelephonyMonitor {

    public static final class InstanceHolder {
        public static final SignalStrengthMonitor instance = new SignalStrengthMonitor();
    }

    @Override
    public String getThreadName() {
        return "SignalStrengthMonitor";
    }

    @Override
    public int getEventType() {
        return PhoneStateListener.LISTEN_SIGNAL_STRENGTHS;
    }

    @Override
    public PhoneStateListener createListener(final TelephonyManager telephonyManager) {
        return new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                final String message = "onSignalStrengthsChanged() called with: signalStrength = ["
                        + signalStrength + "] "
                        + "From thread: " + Thread.currentThread().getId() + " isMainThread ["
                        + (Looper.myLooper() == Looper.getMainLooper()) + "]";

                // Runs on the monitor's handler thread, because the listener is created on that
                // thread's looper.
                SignalStrengthMeasurement.updateSignal(signalStrength, telephonyManager);
            }
        };
    }

    /**
     * Under the state's lock, it asks the executor to finish queued work and waits up to 5 s. If
     * work is still running, it forces shutdownNow and waits up to 5 s more, so stop() can block
     * about 10 s per manager. An interrupt during the wait also forces shutdownNow.
     */
    @Override
    public void cleanup(final TelephonyManager telephonyManager) {
        final SignalStrengthState state = SignalStrengthMeasurement.getStateFor(telephonyManager);

        synchronized (state.lock) {
            if (state.executor != null) {
                state.executor.shutdown();

                try {
                    if (!state.executor.awaitTermination(5, TimeUnit.SECONDS)) {
                        state.executor.shutdownNow();

                        state.executor.awaitTermination(5, TimeUnit.SECONDS);
                    }
                }
                catch (InterruptedException ie) {
                    state.executor.shutdownNow();
                }
            }
        }

    }
}
