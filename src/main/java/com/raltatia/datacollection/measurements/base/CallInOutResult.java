package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import sdk.data.core.common.base.event.EventType;
import sdk.data.core.common.base.measurement.result.MeasurementResult;

/**
 * The result is a call event only; fill() adds no fields.
 */
public class CallInOutResult implements MeasurementResult {

    public Boolean inCall;

    @Override
    public EventType getResultType() {
        // When no perform2 has ever set inCall, the result is EMPTY, not CALL_ENDED.
        if (inCall == null) {
            return EventType.EMPTY;
        }
        return inCall ? EventType.CALL_STARTED : EventType.CALL_ENDED;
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
    public ContentValues fill(ContentValues into) {
        return into;
    }

}
