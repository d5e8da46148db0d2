package com.raltatia.datacollection.measurements.targets;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.measurements.base.CallParametersData;
import com.raltatia.datacollection.measurements.telephony.TelephonyMonitor;

/**
 * Listens to the call state of each SIM and keeps the direction of the last call in
 * CallParametersData: a call that rang is incoming, one that went off-hook from idle is outgoing.
 */
public class CallTarget extends TelephonyMonitor {

    public static final class Provider {
        public static final CallTarget target = new CallTarget();
    }

    @Override
    public String getThreadName() {
        return "CallTarget";
    }

    @Override
    public int getEventType() {
        return PhoneStateListener.LISTEN_CALL_STATE;
    }

    @Override
    public PhoneStateListener createListener(TelephonyManager telephonyManager) {
        return new PhoneStateListener() {
            // Starts at idle, so an off-hook before any ring is taken as an outgoing call. Each
            // listener keeps its own state, one per SIM.
            int lastState = TelephonyManager.CALL_STATE_IDLE;

            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // A ring sets IN whatever came before. The off-hook that answers it then keeps IN,
                // because lastState is no longer idle.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    CallParametersData.getInstance().direction = CallParametersData.CallDirection.IN;
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK
                        && lastState == TelephonyManager.CALL_STATE_IDLE) {
                    CallParametersData.getInstance().direction = CallParametersData.CallDirection.OUT;
                }
                // Updated only after the checks, so the off-hook test compares against the
                // previous state.
                lastState = state;
            }
        };
    }

    @Override
    public void cleanup(TelephonyManager telephonyManager) {
        // NOOP
    }
}
