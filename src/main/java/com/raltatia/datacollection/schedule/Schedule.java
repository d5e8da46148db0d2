package com.raltatia.datacollection.schedule;

/**
 * Marker type: a Schedule is a ScheduleTarget and declares nothing of its own.
 */
public interface Schedule extends ScheduleTarget {
}
