/*
 * Runnable that registers the owner's FiveGPhoneStateListener with a TelephonyManager. It creates
 * the listener on the owner the first time, so repeated runs reuse one listener instance.
 */
package com.raltatia.datacollection.measurements.base;

import android.telephony.TelephonyManager;

public class TelephonyListenerTask implements Runnable {
    public final FiveGMeasurement owner;
    public final TelephonyManager telephony;

    public TelephonyListenerTask(FiveGMeasurement owner, TelephonyManager telephony) {
        this.owner = owner;
        this.telephony = telephony;
    }

    @Override
    public void run() {
        if (owner.listener == null) {
            owner.listener = owner.new FiveGPhoneStateListener();
        }
        telephony.listen(owner.listener, 257);
    }
}
