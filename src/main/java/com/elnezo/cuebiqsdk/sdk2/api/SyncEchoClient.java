/*
 * Fetches an IpAddress from the collector's /bea/echo endpoint. buildRequest makes a GET request
 * for that path, and executeCall sends it through the SyncRestClient, parses the reply text into
 * an EchoResponse with the JsonParser, and converts that to the IpAddress model. Failures stay
 * inside the returned QTry as ElnezoError values.
 */
package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.model.raw.EchoResponse;
import com.elnezo.cuebiqsdk.sdk2.ElnezoGsonParser;
import com.elnezo.cuebiqsdk.sdk2.JsonParser;
import com.elnezo.cuebiqsdk.sdk2.models.IpAddress;
import com.elnezo.cuebiqsdk.utils.Utils;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class SyncEchoClient {

    public static final Companion Companion = new Companion();

    final SyncRestClient syncApiHelper;
    final JsonParser jsonParser;

    public SyncEchoClient(SyncRestClient syncApiHelper, JsonParser jsonParser) {
        this.syncApiHelper = syncApiHelper;
        this.jsonParser = jsonParser;
    }

    /**
     * encodedPath replaces the whole path of collectorUrl; a null URL or request is reported as a
     * Generic error instead of throwing.
     */
    private final QTry<Request, ElnezoError> buildRequest() {
        HttpUrl url = Utils.collectorUrl.newBuilder()
            .encodedPath("/bea/echo")
            .build();
        Request request = url != null ? new Request.Builder().url(url).build() : null;
        if (request != null) {
            return QTry.Companion.success(request);
        }
        return QTry.Companion.failure(new ElnezoError.Generic(new Exception("Unable to create request")));

    }

    public static final SyncEchoClient standard(OkHttpClient httpClient) {
        return Companion.standard(httpClient);
    }

    /**
     * A parse failure from fromJsonToObject ends the chain, so fromRawToModel runs only on a
     * parsed EchoResponse.
     */
    public final QTry<IpAddress, ElnezoError> executeCall() {
        return buildRequest()
            .flatMap(request ->
                syncApiHelper.<EchoResponse>executeSyncCall(request, it ->
                    jsonParser.fromJsonToObject(it, EchoResponse.class)
                )
            ).map(it -> it.fromRawToModel());
    }

    public static final class Companion {
        private Companion() {}

        public final SyncEchoClient standard(OkHttpClient httpClient) {
            return new SyncEchoClient(
                new SyncRestClient(httpClient),
                new ElnezoGsonParser(Utils.GSON)
            );
        }
    }
}
