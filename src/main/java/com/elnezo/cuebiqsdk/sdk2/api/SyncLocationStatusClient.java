/*
 * Reports a known location-services status for one device and app package to the collector server.
 * executeCall converts the LocationStatus.Known into a LocationStatusRaw, buildRequest serializes
 * it into a JSON POST carrying the app key under the locationservices permission path, and the
 * RestClient runs it synchronously. Every step is chained through QTry, so any failure returns as
 * an ElnezoError and success carries only Unit.
 */
package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.sdk2.ElnezoGsonParser;
import com.elnezo.cuebiqsdk.sdk2.JsonParser;
import com.elnezo.cuebiqsdk.sdk2.models.consent.LocationStatus;
import com.elnezo.cuebiqsdk.sdk2.models.rawserver.LocationStatusRaw;
import com.elnezo.cuebiqsdk.utils.Utils;

import kotlin.Unit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class SyncLocationStatusClient {

    public static final Companion Companion = new Companion();

    private final RestClient syncApiHelper;
    private final JsonParser jsonParser;

    public SyncLocationStatusClient(RestClient syncApiHelper, JsonParser jsonParser) {
        this.syncApiHelper = syncApiHelper;
        this.jsonParser = jsonParser;
    }

    /**
     * Serialization, body, header and URL are chained, so a serialization failure skips the rest;
     * addEncodedPathSegments splits on slashes, so a slash in gaid or packageName adds path
     * segments.
     */
    private final QTry<Request, ElnezoError> buildRequest(
        LocationStatusRaw statusRaw,
        String gaid,
        String packageName,
        String appKey
    ) {
        return jsonParser.fromObjectToJson(statusRaw, LocationStatusRaw.class)
            .map(it -> RequestBody.create(MediaType.parse("application/json; charset=utf-8"), it))
            .map(it -> new Request.Builder().post(it).header("x-beintoo-auth", appKey))
            .map(it ->
                it.url(
                    Utils.collectorUrl.newBuilder()
                        .addEncodedPathSegments("devices/" + gaid + "/permissions/locationservices/platform/ANDROID/package/" + packageName)
                        .build()
                )
                    .build()
            );
    }

    public static final SyncLocationStatusClient standard(OkHttpClient okHttpClient) {
        return Companion.standard(okHttpClient);
    }

    public final QTry<Unit, ElnezoError> executeCall(
        LocationStatus.Known locationStatus,
        String gaid,
        String packageName,
        String appKey
    ) {

        LocationStatusRaw statusRaw =
            LocationStatusRaw.Companion.fromLocationService(locationStatus);

        // The reply text goes to the builder from SyncRestClient.Companion.ignoreServerOutput, and
        // the result type is Unit.
        return buildRequest(statusRaw, gaid, packageName, appKey)
            .flatMap(locationStatusRequest ->
                syncApiHelper.executeSyncCall(
                    locationStatusRequest,
                    SyncRestClient.Companion.ignoreServerOutput()
                )
            );


    }


    /**
     * Default wiring: a SyncRestClient over the given OkHttpClient and an ElnezoGsonParser over
     * Utils.GSON.
     */
    public static final class Companion {
        private Companion() {}

        public final SyncLocationStatusClient standard(OkHttpClient okHttpClient) {
            return new SyncLocationStatusClient(
                new SyncRestClient(okHttpClient),
                new ElnezoGsonParser(Utils.GSON)
            );
        }
    }
}
