package com.raltatia.datacollection.schedule;

/**
 * A schedule target that does nothing on start and stop
 */
public class NoOpSchedulable implements ScheduleTarget {
  /**
   * The monitor class of ConditionType.REFRESH_BASE_ROUTINES.
   */
  @Override public void start() {
  }

  @Override public void stop() {
  }
}
