/*
 * Reports whether a call is in progress on any SIM, by polling the call state of every
 * TelephonyManager that the SimManager returns. perform ORs the per-manager states and writes the
 * outcome into one CallInOutResult, which is created lazily under the object lock and shared with
 * getResult. Before any perform the result's inCall is null, so a result fetched that early
 * reports EMPTY rather than CALL_ENDED. Later performs update the same object in place, so a
 * caller holding an earlier result sees the new value.
 */
package com.raltatia.datacollection.measurements.base;

import android.telephony.TelephonyManager;

import java.util.List;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.support.ConnectionProvider;

import app.telephony.SimManager;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class CallInOutMeasurement extends BaseMeasurement
        implements ResultMeasurement {

    /**
     * Taken from ConnectionProvider at construction; transient, so Java serialization of the
     * measurement leaves it out.
     */
    public transient SimManager telephonyDataSource;
    public CallInOutResult result;

    public CallInOutMeasurement() {
        this.telephonyDataSource = ConnectionProvider.getSimManager();
    }

    @Override
    public synchronized void perform(MeasurementInstruction instruction) {
        String performMessage = "perform() called with: instruction = [" + instruction + "]";

        List<TelephonyManager> telephonyManagerList = telephonyDataSource.getTelephonyManagers(AppContext.context);
        String listMessage = "perform() telephonyManagerList = [" + telephonyManagerList + "]";
        boolean inCall = false;
        for (TelephonyManager telephonyManager : telephonyManagerList) {
            int callState;
            try {
                // A manager whose call state cannot be read is skipped and adds nothing, so if
                // every manager throws, inCall stays false.
                callState = telephonyManager.getCallState();
            } catch (SecurityException e) {
                continue;
            }
            // ORing across SIMs means one busy SIM is enough: SIM one idle and SIM two ringing
            // gives true, and all idle gives false.
            inCall |= callState == TelephonyManager.CALL_STATE_OFFHOOK
                    || callState == TelephonyManager.CALL_STATE_RINGING;
        }


        // Writes into the shared instance instead of replacing it, so results already handed out
        // by getResult see this value.
        getOrCreateResultSync().inCall = inCall;
    }

    /**
     * Creates the result lazily under the object lock, so that perform and getResult share one
     * instance.
     */
    private CallInOutResult getOrCreateResultSync() {
        synchronized (this) {
            if (result == null) {
                result = new CallInOutResult();
            }

            return result;
        }
    }

    @Override
    public MeasurementResult getResult() {
        onResultRequested();

        CallInOutResult result;
        synchronized (this) {
            // The monitor is re-entrant, so taking it here and again inside getOrCreateResultSync
            // does not deadlock.
            result = getOrCreateResultSync();
        }
        String resultMessage = "retrieveResult() returned: " + result;
        return result;
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.CALL_IN_OUT;
    }


    @Override
    public int getPriority() {
        return 0;
    }

}
