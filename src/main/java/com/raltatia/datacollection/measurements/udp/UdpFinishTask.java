/*
 * Finishes a UDP run once the UDP test completes. It clears the run guard, then combines the UDP
 * test result, each SIM's result and refreshed network info into a UdpResult, optionally stores
 * one row per SIM, and may request an immediate upload. UdpMeasurement builds it with its own
 * registry and network state and attaches it to the UdpTest before running it, so whatever those
 * objects hold after perform is what gets reported.
 */
package com.raltatia.datacollection.measurements.udp;

import android.content.ContentValues;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.apikey.ClientConfig;
import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.measurements.MeasurementAction;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.SingleSimResult;
import com.raltatia.datacollection.measurements.base.NetworkState;
import com.raltatia.datacollection.measurements.attribution.DataColumns;
import com.raltatia.datacollection.sending.SendScheduler;
import com.raltatia.datacollection.sending.UploadManager;
import com.raltatia.datacollection.support.AppServices;

import sdk.data.agent.core.common.config.SdkConfig;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

import java.util.Map;

public class UdpFinishTask implements MeasurementAction {
    public final UdpMeasurement udpMeasurement;
    public final MeasurementInstruction instruction;
    public final UdpTest udpTest;
    public final NetworkState networkState;
    public final MeasurementRegistry registry;

    public UdpFinishTask(UdpMeasurement udpMeasurement, MeasurementRegistry registry, MeasurementInstruction instruction,
            UdpTest udpTest, NetworkState networkState) {
        this.udpMeasurement = udpMeasurement;
        this.registry = registry;
        this.instruction = instruction;
        this.udpTest = udpTest;
        this.networkState = networkState;
    }

    @Override
    public void onComplete() {
        // The guard is cleared first, so a new UdpMeasurement.perform may start while results are
        // still being stored and uploaded.
        UdpMeasurement.setRunning(false);

        Map<TelephonyManager, MeasurementResult> simResults = registry.getSimResults();

        String message = "Multi Sim results: " + simResults;

        for (MeasurementResult result : simResults.values()) {
            // SIMs without a result are skipped; if every entry is skipped, the measurement's
            // result keeps its previous value and no row is written.
            if (result == null) {
                continue;
            }
            // Every non-null entry must be a SingleSimResult or the cast throws; its sim is
            // overwritten with the instruction's SIM.
            final SingleSimResult resultImpl = (SingleSimResult) result;
            resultImpl.sim = instruction.sim;

            UdpResult.UdpResultBuilder builder = new UdpResult.UdpResultBuilder();

            builder.addResult(udpTest.getResult())
                    .addResult(resultImpl);
            networkState.refresh();
            builder.addResult(networkState.networkInfo);

            // Each pass replaces the measurement's result, so with two SIMs only the last one
            // iterated remains for getResult, while a row is stored for both when saving.
            udpMeasurement.result = new UdpResult(builder);

            if (instruction.saveToDatabase) {
                UdpResult udpResult = udpMeasurement.result;
                UdpDatabase udpDatabase = UdpDatabase.InstanceHolder.instance;
                // A row gets app info first, then the columns of each combined result, and goes
                // into the same "udp" table UdpDatabase creates.
                ContentValues values = new ContentValues();
                DataColumns.fillAppInfo(values);
                udpResult.fillValues(values);
                udpDatabase.database.insert("udp", null, values);
            }

        }

        // The send scheduler's delay config is replaced with the current SDK config before it
        // decides whether CORE_X_UDP is reportable.
        SdkConfig config = ConfigurationManager.getInstance().config;

        SendScheduler sendScheduler = SendScheduler.SchedulerHolder.INSTANCE;
        sendScheduler.delayConfig = config;

        if (sendScheduler.isReportable(MeasurementType.CORE_X_UDP)) {
            ClientConfig clientConfig = ClientConfig.fromPreferences(AppServices.InstanceHolder.INSTANCE);
            final UploadManager uploadManager = UploadManager.UploadManagerHolder.INSTANCE;
            uploadManager.credentials = clientConfig;
            // Uploads from the shared UdpDatabase with credentials read from preferences, passing
            // udpMeasurement as the table source.
            uploadManager.sendTable(MeasurementType.CORE_X_UDP, udpMeasurement, UdpDatabase.InstanceHolder.instance,
                    UploadManager.UploadPriority.IMMEDIATE, config);
        }

        // Runs after storing and any upload request, whatever the SIM results were.
        udpMeasurement.onResultRequested();
    }
}
