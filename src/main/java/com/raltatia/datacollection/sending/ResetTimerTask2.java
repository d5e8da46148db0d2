/*
 * One-shot TimerTask that zeroes SendingScheduler.lastSendTime, so the next daily check reloads it
 * from the database, and then cancels the Timer it ran on.
 */
package com.raltatia.datacollection.sending;

import java.util.Timer;
import java.util.TimerTask;

public final class ResetTimerTask2 extends TimerTask {
    public final Timer timer;
    public ResetTimerTask2(Timer timer) {
        super();
        this.timer = timer;
    }
    @Override
    public void run() {
        SendingScheduler.lastSendTime = 0;
        this.timer.cancel();
    }
}
