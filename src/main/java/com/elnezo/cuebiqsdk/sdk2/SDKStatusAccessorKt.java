/*
 * Performs a read-modify-write on an SDKStatusAccessor: it gets the current status, passes it to
 * the transform, and sets the transformed value, returning set's QTry outcome.
 */
package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.sdk2.models.SDKStatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SDKStatusAccessorKt {

    public static final QTry<Unit, ElnezoError> modify(SDKStatusAccessor accessor,
            Function1<? super SDKStatus, SDKStatus> transform) {
        SDKStatus existingState = accessor.get();
        return accessor.set(transform.invoke(existingState));
    }
}
