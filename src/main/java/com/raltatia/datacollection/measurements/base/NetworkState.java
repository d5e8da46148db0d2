package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

/**
 * The active connection around an active test: read when the test starts and again by refresh()
 * when it ends, with a WifiConnectedMeasurement of its own.
 */
public class NetworkState extends BaseMeasurement implements ResultMeasurement {
    /**
     * A separate instance from the shared WIFI_CONNECTED measurement, so refreshing here leaves
     * the core row's Wi-Fi result alone.
     */
    public final transient WifiConnectedMeasurement connection = new WifiConnectedMeasurement();
    public transient MeasurementResult networkInfo;

    @Override
    public MeasurementType getType() {
        return MeasurementType.WIFI_CONNECTED;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        setInstruction(instruction);
        refresh();
    }

    /**
     * Replaces networkInfo, so the reading from the test's start is gone after a refresh. Uses the
     * instruction set by perform.
     */
    public void refresh() {
        connection.perform(instruction);
        networkInfo = connection.getResult();
    }

    @Override
    public MeasurementResult getResult() {
        return networkInfo;
    }
}
