/*
 * Collects a scan of the cells the device reports and passes the results on. perform picks an
 * operator code, asks CellInfoRequester for the current CellInfo list and wraps each entry in a
 * CellScanResult. It hands the whole list to every registered ResultCollector and, when the
 * instruction asks for it, writes each result as a row of the cell_scan table. The telephony
 * manager, the listener set and the latest result list are static, so all instances share them,
 * and each perform replaces the previous telephonyManager and results.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.Measurement;
import com.raltatia.datacollection.measurements.interfaces.ResultCollector;
import com.raltatia.datacollection.device.PermissionState;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.core.common.utils.device.DeviceSdk;
import sdk.measurement.core.lib.common.util.SdkExecutor;

public class CellScanMeasurement
        extends BaseMeasurement
        implements Measurement {

    /**
     * Overwritten on each perform with the service looked up under the "phone" key, which is the
     * platform's telephony service name.
     */
    public static TelephonyManager telephonyManager;

    /**
     * Shared by every instance. A copy-on-write set lets collectors join or leave while perform
     * iterates it, and adding the same collector twice keeps one entry.
     */
    public static final Set<ResultCollector> listeners = new CopyOnWriteArraySet<>();
    /**
     * Null until the first perform. Each perform assigns a fresh list before filling it, so the
     * previous scan's list is replaced rather than cleared.
     */
    public static List<MeasurementResult> results;

    @Override
    public MeasurementType getType() {
        return MeasurementType.CELL_SCAN;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        Context context = AppContext.context;
        String networkOperator;
        telephonyManager = (TelephonyManager) context.getSystemService(
                "phone");
        networkOperator = telephonyManager.getNetworkOperator();
        String simOperator = telephonyManager.getSimOperator();
        // Falls back to the SIM operator code when the network code is shorter than four
        // characters, e.g. an empty string. Every result of this scan is tagged with the chosen
        // code.
        if (networkOperator.length() < 4) {
            networkOperator = simOperator;
        }
        results = new CopyOnWriteArrayList<>();

        List<CellInfo> cellInfoList = new CellInfoRequester(
                context,
                DeviceSdk.getInstance(),
                PermissionState.InstanceHolder.INSTANCE,
                Executors.newSingleThreadExecutor(),
                new SdkExecutor(),
                ConfigurationManager.getInstance().config)
                .requestCellInfo(telephonyManager);

        // Map our CellInfo into CellScanResult
        if (!cellInfoList.isEmpty()) {
            for (CellInfo cellInfo : cellInfoList) {
                CellScanResult result = new CellScanResult(instruction, cellInfo, networkOperator);
                results.add(result);
            }
        }

        // Pass the results to each registered listener
        for (ResultCollector listener : listeners) {
            // Listeners get results before storage, even when saveToDatabase is false.
            listener.addAll(results);
        }

        if (instruction.saveToDatabase) {

            MeasurementDatabase database = MeasurementDatabase.getInstance();
            onResultRequested();
            List<MeasurementResult> scanResults = results;

            if (database == null) {
                throw null;
            }

            for (MeasurementResult scanResult : scanResults) {

                ContentValues csrContent = scanResult.fillValues(new ContentValues());

                // Each result supplies its own columns through fillValues on a fresh
                // ContentValues, giving one insert per result. An empty scan writes nothing.
                MeasurementDatabase.db.insert("cell_scan",
                        null,
                        csrContent);
            }
        }
    }

    public int getDuration() {
        return 0;
    }
}
