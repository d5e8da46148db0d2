package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import app.trigger.TriggerType;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

/**
 * The result is a call event only; fillValues() adds no fields.
 */
public class CallInOutResult implements MeasurementResult {

    public Boolean inCall;

    @Override
    public TriggerType getTriggerType() {
        // When no perform has ever set inCall, the result is EMPTY, not CALL_ENDED.
        if (inCall == null) {
            return TriggerType.EMPTY;
        }
        return inCall ? TriggerType.CALL_STARTED : TriggerType.CALL_ENDED;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CallInOutMeasurementResult{");
        sb.append("Reference: ").append(super.toString()).append(" ,");
        sb.append("mInCall=").append(inCall);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public ContentValues fillValues(ContentValues into) {
        return into;
    }

}
