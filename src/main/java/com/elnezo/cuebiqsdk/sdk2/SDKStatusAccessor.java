/*
 * Reads and replaces a stored SDKStatus, with set reporting success or an ElnezoError through a
 * QTry.
 */
package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.sdk2.models.SDKStatus;

import kotlin.Unit;

public interface SDKStatusAccessor {
    QTry<Unit, ElnezoError> set(SDKStatus status);

    SDKStatus get();
}
