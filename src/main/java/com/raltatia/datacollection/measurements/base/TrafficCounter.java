/*
 * Lookup for one cumulative counter, selected by network, direction and metric; TrafficFields
 * obtains one and callers read every start and end value through it.
 */
package com.raltatia.datacollection.measurements.base;

public interface TrafficCounter {

  Long getCounterValue(TrafficFields.NetworkType net,
                       TrafficFields.TrafficDirection dir,
                       TrafficFields.CounterMetric counterMetric);


}
