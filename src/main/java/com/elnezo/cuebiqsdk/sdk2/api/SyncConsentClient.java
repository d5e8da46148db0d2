/*
 * Sends an answered regulation consent for one device and app package to the collector server.
 * executeCall turns the consent and the app, SDK, OS and locale details into a
 * RegulationConsentRaw, buildRequest serializes it into a JSON POST carrying the app key, and the
 * RestClient runs it synchronously. Each step is chained through QTry, so a failure ends the chain
 * as an ElnezoError, and on success the reply text is ignored and Unit is returned.
 */
package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.sdk2.ElnezoGsonParser;
import com.elnezo.cuebiqsdk.sdk2.JsonParser;
import com.elnezo.cuebiqsdk.sdk2.models.consent.RegulationStatus;
import com.elnezo.cuebiqsdk.sdk2.models.rawserver.RegulationConsentRaw;
import com.elnezo.cuebiqsdk.utils.Utils;

import kotlin.Unit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class SyncConsentClient {

    public static final Companion Companion = new Companion();

    private final RestClient syncApiHelper;
    private final JsonParser jsonParser;

    public SyncConsentClient(RestClient syncApiHelper, JsonParser jsonParser) {
        this.syncApiHelper = syncApiHelper;
        this.jsonParser = jsonParser;
    }

    /**
     * Each map runs only if the previous step succeeded, so a failed JSON serialization is
     * returned as is and no request is built; appKey is sent in the x-beintoo-auth header.
     */
    private final QTry<Request, ElnezoError> buildRequest(
        RegulationConsentRaw consentRaw,
        String gaid,
        String packageName,
        String appKey
    ) {
        // addEncodedPathSegments treats its input as already encoded and splits it on slashes, so
        // a slash inside gaid or packageName adds extra path segments.
        return jsonParser.fromObjectToJson(consentRaw, RegulationConsentRaw.class)
            .map(it -> RequestBody.create(MediaType.parse("application/json; charset=utf-8"), it))
            .map(it -> new Request.Builder().post(it).header("x-beintoo-auth", appKey))
            .map(it ->
                it.url(
                    Utils.collectorUrl.newBuilder()
                        .addEncodedPathSegments("devices/" + gaid + "/permissions/appspecific/platform/ANDROID/package/" + packageName)
                        .build()
                )
                    .build()
            );
    }

    public static final SyncConsentClient standard(OkHttpClient okHttpClient) {
        return Companion.standard(okHttpClient);
    }

    public final QTry<Unit, ElnezoError> executeCall(
        RegulationStatus.Answered regulationConsent,
        String gaid,
        String packageName,
        String appVersion,
        String sdkVersion,
        String osVersion,
        String locale,
        String appKey
    ) {

        RegulationConsentRaw consentRaw = RegulationConsentRaw.Companion.fromConsent(
            regulationConsent,
            appVersion,
            sdkVersion,
            osVersion,
            locale
        );

        // the server output is not needed, a successful call is enough
        return buildRequest(consentRaw, gaid, packageName, appKey)
            .flatMap(regConsentRequest ->
                syncApiHelper.<Unit>executeSyncCall(regConsentRequest, it ->
                    QTry.Companion.success(Unit.INSTANCE)
                )
            );


    }


    /**
     * Holds the default wiring: a SyncRestClient over the given OkHttpClient and an
     * ElnezoGsonParser over the shared Utils.GSON.
     */
    public static final class Companion {
        private Companion() {}

        public final SyncConsentClient standard(OkHttpClient okHttpClient) {
            return new SyncConsentClient(
                new SyncRestClient(okHttpClient),
                new ElnezoGsonParser(Utils.GSON)
            );
        }
    }
}
