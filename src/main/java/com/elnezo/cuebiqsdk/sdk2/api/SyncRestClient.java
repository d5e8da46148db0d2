package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * RestClient on OkHttp, run on the calling thread. A network error or a non-2xx answer is a
 * Generic failure.
 */
public final class SyncRestClient implements RestClient {

    public static final Companion Companion = new Companion();

    private final OkHttpClient okHttpClient;

    public SyncRestClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    @Override
    public <RawObject> QTry<RawObject, ElnezoError> executeSyncCall(
        Request request,
        Function1<? super String, ? extends QTry<RawObject, ElnezoError>> rawObjectBuilder
    ) {
        // execute blocks the calling thread. The try-with-resources closes the response on every
        // path.
        try (Response response = okHttpClient.newCall(request).execute()) {
            // isSuccessful means a code from 200 to 299; with any other code the body is not read.
            if (!response.isSuccessful()) {
                return QTry.Companion.failure(new ElnezoError.Generic(
                    new IOException("HTTP " + response.code() + " from " + request.url())));
            }
            ResponseBody body = response.body();
            // A missing body reaches the builder as an empty string; the builder decides whether
            // that is an error.
            return rawObjectBuilder.invoke(body != null ? body.string() : "");
        } catch (IOException e) {
            return QTry.Companion.failure(new ElnezoError.Generic(e));
        }
    }

    public static final class Companion {
        private Companion() {}

        /**
         * For calls whose success is all that matters.
         */
        public final Function1<String, QTry<Unit, ElnezoError>> ignoreServerOutput() {
            // The body is ignored; any 2xx answer counts as success.
            return it -> QTry.Companion.success(Unit.INSTANCE);
        }
    }
}
