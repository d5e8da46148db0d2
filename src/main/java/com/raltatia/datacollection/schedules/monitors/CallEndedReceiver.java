package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;

/**
 * Monitor of the CALL_ENDED event.
 */
public class CallEndedReceiver extends EventMonitor {
    public static CallEndedReceiver instance;

    public static synchronized CallEndedReceiver getInstance() {
        if (instance == null) {
            instance = new CallEndedReceiver();
        }
        return instance;
    }

    public CallEndedReceiver() {
        super(ConditionType.CALL_ENDED, TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    }

    @Override
    public boolean matches(Intent intent) {
        // Shares its action with CallStartedReceiver; only the IDLE state matches. An intent
        // without the extra gives null and does not match.
        return TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE));
    }
}
