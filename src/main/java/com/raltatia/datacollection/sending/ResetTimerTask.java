/*
 * Runs once to reset SendScheduler.lastSendTime to 0 and then cancels the Timer it was given,
 * stopping that timer's other scheduled tasks.
 */
package com.raltatia.datacollection.sending;

import java.util.Timer;
import java.util.TimerTask;

public class ResetTimerTask extends TimerTask {

  public final Timer timer;

  public ResetTimerTask(com.raltatia.datacollection.sending.SendScheduler scheduler, Timer timer) {
    this.timer = timer;
  }

  @Override
  public void run() {
    com.raltatia.datacollection.sending.SendScheduler.lastSendTime = 0;
    timer.cancel();
  }
}
