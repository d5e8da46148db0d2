package com.raltatia.datacollection.schedules.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedule.Measurement.ConditionType;
import com.raltatia.datacollection.support.NetworkGate;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Gets the SDK's own intensive-data-transfer actions (a test that moves much data starts or ends):
 * keeps whether such a transfer is on and runs the event's routine.
 */
public class IntensiveDataTransferReceiver extends BroadcastReceiver {
    public static final String ACTION_ON = "com.raltatia.action.INTENSIVE_DATA_TRANSFER_ON";
    public static final String ACTION_OFF = "com.raltatia.action.INTENSIVE_DATA_TRANSFER_OFF";

    public static final AtomicBoolean intensiveTransferOn = new AtomicBoolean(false);
    /** Set when the end of a transfer was asked for and its action is not handled yet. */
    public static final AtomicBoolean offRequested = new AtomicBoolean(false);

    public static IntensiveDataTransferReceiver instance;

    public static synchronized IntensiveDataTransferReceiver getInstance() {
        if (instance == null) {
            instance = new IntensiveDataTransferReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is handed to NetworkGate before anything else, as MonitorBase.onReceive
        // does.
        NetworkGate.initContext(context);
        if (ACTION_ON.equals(intent.getAction())) {
            // Set before the routine starts, so the routine sees the transfer as on.
            intensiveTransferOn.set(true);
            RoutineService.startRoutine(ConditionType.INTENSIVE_DATA_TRANSFER_ON);
        } else if (ACTION_OFF.equals(intent.getAction())) {
            intensiveTransferOn.set(false);
            // Handling the end clears any pending request for it. Actions other than these two are
            // ignored.
            offRequested.set(false);
            RoutineService.startRoutine(ConditionType.INTENSIVE_DATA_TRANSFER_OFF);
        }
    }
}
