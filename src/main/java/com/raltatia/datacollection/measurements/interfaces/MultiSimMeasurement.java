/*
 * A measurement that also exposes one result per SIM, keyed by that SIM's TelephonyManager.
 */
package com.raltatia.datacollection.measurements.interfaces;

import android.telephony.TelephonyManager;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

import java.util.Map;

public interface MultiSimMeasurement extends Measurement {
    Map<TelephonyManager, MeasurementResult> getSimResults();
}
