package com.raltatia.datacollection.schedules.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltatia.datacollection.schedule.ScheduleTarget;
import com.raltatia.datacollection.support.NetworkGate;

/**
 * A receiver that is also a schedule target: start and stop switch it on and off once each, and
 * each intent it receives goes to onIntentReceived.
 */
public abstract class MonitorBase extends BroadcastReceiver implements ScheduleTarget {
    /**
     * Changed only inside the synchronized start and stop.
     */
    public boolean started;

    public abstract void onIntentReceived(Intent intent);

    public abstract void onStart();

    public abstract void onStop();

    public abstract String getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is set before the subclass handles the intent.
        NetworkGate.initContext(context);
        onIntentReceived(intent);
    }

    @Override
    public synchronized void start() {
        // Repeated calls do nothing, so a receiver is registered once and never unregistered
        // twice.
        if (!started) {
            started = true;
            onStart();
        }
    }

    @Override
    public synchronized void stop() {
        if (started) {
            started = false;
            onStop();
        }
    }
}
