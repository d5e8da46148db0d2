package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;

/**
 * Monitor of the CALL_STARTED event.
 */
public class CallStartedReceiver extends EventMonitor {
    public static CallStartedReceiver instance;

    public static synchronized CallStartedReceiver getInstance() {
        if (instance == null) {
            instance = new CallStartedReceiver();
        }
        return instance;
    }

    public CallStartedReceiver() {
        super(ConditionType.CALL_STARTED, TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    }

    @Override
    public boolean matches(Intent intent) {
        // Only OFFHOOK matches; RINGING and IDLE broadcasts on the same action are ignored.
        return TelephonyManager.EXTRA_STATE_OFFHOOK.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE));
    }
}
