/*
 * On each perform, captures a LastPublicIpData built from the experimental-measurements setting
 * and the shared AppServices instance, and returns the latest capture as its result.
 */
package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.support.AppServices;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class LastPublicIpMeasurement extends BaseMeasurement
        implements ResultMeasurement {

    /**
     * Null until the first perform. Each perform replaces it, so getResult returns only the most
     * recent capture, or null if perform has not run.
     */
    public LastPublicIpData ipEvent;

    @Override
    public MeasurementType getType() {
        return MeasurementType.LAST_PUBLIC_IP;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        // The setting is read on each call, so a configuration change takes effect from the next
        // perform.
        boolean experimentalMeasurementsEnabled = ConfigurationManager.getInstance().config.areExperimentalMeasurementsEnabled();
        AppServices appServices = AppServices.InstanceHolder.INSTANCE;
        ipEvent = new LastPublicIpData(experimentalMeasurementsEnabled, appServices);
    }

    @Override
    public MeasurementResult getResult() {
        onResultRequested();
        return ipEvent;
    }

    public int getDuration() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
