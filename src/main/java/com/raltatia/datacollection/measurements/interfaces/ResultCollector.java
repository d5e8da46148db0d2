/*
 * Sink that accepts measurement results one at a time or as a whole list.
 */
package com.raltatia.datacollection.measurements.interfaces;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

import java.util.List;

public interface ResultCollector {

    void add(MeasurementResult result);

    void addAll(List<MeasurementResult> results);
}
