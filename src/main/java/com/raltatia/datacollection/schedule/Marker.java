package com.raltatia.datacollection.schedule;

/**
 * Marker interface for monitors whose events are collected by ConditionType.getMarkedEvents()
 */
public interface Marker {
}
