package com.raltatia.datacollection.schedules.timebased;

import android.content.Intent;

import com.raltatia.datacollection.AppContext;

import java.util.TimerTask;

/**
 * Timer side of a short-period routine: each tick is delivered to the receiver like an alarm.
 */
public class PeriodicTimerTask extends TimerTask {
    public final PeriodicReceiver receiver;
    public final Intent intent;

    public PeriodicTimerTask(PeriodicReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Runs on the Timer's thread and goes through onReceive, as an alarm broadcast would.
        receiver.onReceive(AppContext.context, intent);
    }
}
