/*
 * Declares a synchronous OkHttp call whose returned text is turned into a typed QTry result by the
 * caller's builder, with failures as ElnezoError.
 */
package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;

import kotlin.jvm.functions.Function1;

import okhttp3.Request;

public interface RestClient {

    <RawObject> QTry<RawObject, ElnezoError> executeSyncCall(
        Request request,
        Function1<? super String, ? extends QTry<RawObject, ElnezoError>> rawObjectBuilder
    );

}
