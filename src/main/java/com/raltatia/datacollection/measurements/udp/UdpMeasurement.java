/*
 * Coordinates one UDP measurement run. perform runs the SIM registry and network state
 * measurements, resolves the public IP address, builds a fresh UdpTest around a UdpTestRunner,
 * attaches a UdpFinishTask and runs the test, which blocks until its send and receive threads
 * finish. The static running flag admits one run across all instances until UdpFinishTask clears
 * it. The same object serves as the store for the "udp" table, giving a cursor over the oldest
 * rows and deleting id ranges, and reports server targets and priority through its registry.
 */
package com.raltatia.datacollection.measurements.udp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.base.NetworkState;
import com.raltatia.datacollection.measurements.core.CoreMeasurement;
import com.raltatia.datacollection.measurements.interfaces.Measurement;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.measurements.interfaces.ServerTargetProvider;
import com.raltatia.datacollection.measurements.interfaces.UdpResultStore;
import com.raltatia.datacollection.measurements.telephony.ServerTarget;
import com.raltatia.datacollection.device.PermissionState;
import com.raltatia.datacollection.support.ConnectionProvider;
import com.raltatia.datacollection.support.DatabaseHolder;
import com.raltatia.datacollection.support.DatabaseUtils;

import sdk.common.shared.lib.core.SdkExecutors;
import sdk.data.agent.core.common.config.SdkConfig;
import sdk.common.shared.lib.core.measurements.publicip.PublicIpRequester;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.common.shared.lib.core.measurements.udp.UdpConfig;
import sdk.common.shared.lib.core.measurements.udp.UdpTestRunner;
import sdk.common.shared.lib.core.utils.ConnectivityChecker;
import sdk.common.shared.lib.core.utils.PublicIpInfo;
import sdk.common.shared.lib.core.utils.PublicIpStateMachine;
import app.telephony.SimManager;

import java.util.Set;

/**
 * Runs the multi-SIM and network state measurements, then a {@link UdpTest}.
 * The combined result is handled by {@link UdpFinishTask}.
 */
public class UdpMeasurement extends CoreMeasurement implements ResultMeasurement, ServerTargetProvider, UdpResultStore {
    /**
     * Process-wide guard against overlapping runs; it is set in perform and cleared by
     * UdpFinishTask.
     */
    public static boolean running;

    /**
     * Read on each perform to build that run's runner, so a change applies from the next run on.
     */
    public UdpConfig config;

    /**
     * registry and networkState are shared with UdpFinishTask, which reads their state after the
     * test finishes.
     */
    public final NetworkState networkState;
    public final ConnectivityChecker connection;
    public final MeasurementRegistry registry;
    public final SimManager connectionFactory;

    public UdpTest udpTest;

    /**
     * Set by UdpFinishTask; transient, so Java serialization leaves it out.
     */
    public transient UdpResult result;

    /**
     * Default wiring from the app context, configuration manager and connection provider; the
     * registry and network state start fresh.
     */
    public UdpMeasurement() {
        this(
                ConfigurationManager.getInstance().getUdpConfig(),
                new ConnectivityChecker(
                        PermissionState.getInstance(),
                        (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE)
                ),
                ConnectionProvider.getSimManager(),
                PermissionState.getInstance(),
                new NetworkState(),
                new MeasurementRegistry());
    }

    public UdpMeasurement(UdpConfig config, ConnectivityChecker connection, SimManager connectionFactory,
                          PermissionState permissionChecker, NetworkState networkState, MeasurementRegistry registry) {
        this.connectionFactory = connectionFactory;
        this.config = config;
        this.connection = connection;
        this.networkState = networkState;
        this.registry = registry;
    }

    /**
     * Returns the value it was given, not the previous one.
     */
    public static boolean setRunning(boolean running) {
        UdpMeasurement.running = running;
        return running;
    }

    @Override
    public String getTableName() {
        return "udp";
    }

    @Override
    public DatabaseHolder getStore() {
        return UdpDatabase.InstanceHolder.instance;
    }

    @Override
    public Cursor getCursor() {
        // Reads at most 1000 rows, lowest _id first; with 2500 stored rows, only the 1000 lowest
        // ids come back.
        return UdpDatabase.InstanceHolder.instance.getWritableDatabase().
                rawQuery("select * from " + getTableName() + " order by _id asc limit " + 1000, null);
    }

    @Override
    public Set<ServerTarget> getTargets() {
        return registry.getTargets();
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.CORE_X_UDP;
    }

    @Override
    public int getPriority() {
        // Before the first perform udpTest is null and the registry's priority is used alone;
        // UdpTest always reports -1, so a registry priority of 3 gives 3 and one of -5 gives -1.
        final int threshold = registry.getPriority();
        if (udpTest == null) {
            return threshold;
        }
        return Math.max(threshold, udpTest.getPriority());
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        String message = "perform() called with: instruction = [" + instruction + "]";

        // A null instruction or a run already in progress returns without doing anything, so
        // overlapping calls are dropped, not queued.
        if (instruction == null) {
            return;
        }

        if (running) {
            return;
        }

        // Set before any dependency runs; only UdpFinishTask.onComplete clears it.
        running = true;

        setInstruction(instruction);

        instruction.timestamp = System.currentTimeMillis();

        // Do this so you don't save the SingleSimResult. The results are saved in the udp result instead
        MeasurementInstruction singleSimInstruction = new MeasurementInstruction(instruction);
        singleSimInstruction.saveToDatabase = false;

        // Run in array order, registry first, then network state, both with the non-saving copy.
        Measurement[] dependencies = {
                registry,
                networkState
        };
        for (Measurement dependency : dependencies) {
            dependency.perform(singleSimInstruction);
        }

        // Both the screen-off network type choice and the address-check IP come from the current
        // SDK config and steer the public IP lookup.
        SdkConfig clientConfig = ConfigurationManager.getInstance().config;
        boolean useAppNetworkTypeForScreenOff = clientConfig.useAppNetworkTypeForScreenOff();
        String addrCheckIp = clientConfig.getAddrCheckIp();

        TelephonyManager telephonyManager = connectionFactory.getDefaultTelephonyManager(AppContext.context);
        PublicIpRequester publicIpRequester = new PublicIpRequester(SdkExecutors.getExecutor());
        PublicIpStateMachine publicIpStateMachine = new PublicIpStateMachine(publicIpRequester);

        PublicIpInfo addressInfo = publicIpStateMachine.resolve(telephonyManager, useAppNetworkTypeForScreenOff, addrCheckIp);

        UdpTestRunner udpTestRunner = new UdpTestRunner(addressInfo, connection, config);
        // A new UdpTest is built on every run, replacing the one getPriority consults.
        udpTest = new UdpTest(udpTestRunner);

        // Runs with the original instruction, so saveToDatabase keeps the caller's value when
        // UdpFinishTask reads it.
        runUdpMeasurement(instruction);
    }

    @Override
    public MeasurementResult getResult() {
        return result;
    }

    private void runUdpMeasurement(MeasurementInstruction instruction) {
        String message = "runUdpMeasurement() called with: instruction = [" + instruction + "]";
        // The finish task must be attached before perform runs the test, because completion
        // triggers it.
        udpTest.addListener(new UdpFinishTask(this, registry, instruction, udpTest, networkState));
        Measurement[] measurements = {
                udpTest
        };
        for (Measurement measurement : measurements) {
            // UdpTest.perform waits on its latch, so this call returns only after the send and
            // receive threads count down or the wait is interrupted.
            measurement.perform(instruction);
        }
    }

    @Override
    public void deleteRange(int firstId, int lastId) {
        SQLiteDatabase database = getStore().getWritableDatabase();
        // Both ends are inclusive: firstId 5 and lastId 9 delete ids 5 through 9, five rows.
        DatabaseUtils.execute(database,
                "delete from " + getTableName() + " where _id>=" + firstId + " AND _id<=" + lastId
        );
        // VACUUM rebuilds the database file so the space the deleted rows used is given back.
        DatabaseUtils.execute(database,
                "vacuum;"
        );
    }
}
