package com.elnezo.cuebiqsdk.utils;

import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.IpAddressRawV1;
import com.elnezo.cuebiqsdk.sdk2.models.rawserver.Base64String;
import com.elnezo.cuebiqsdk.sdk2.models.serializer.Base64StringSerializer;
import com.elnezo.cuebiqsdk.sdk2.models.serializer.IpAddressRawV1Serializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.HttpUrl;

/**
 * Static holders only. collectorUrl is a mutable static with no synchronization, so set it before
 * any collector call reads it.
 */
public final class Utils {

    /**
     * The SDK's one Gson, with the serializers of its raw types.
     */
    public static final Gson GSON = new GsonBuilder()
        .registerTypeAdapter(IpAddressRawV1.class, new IpAddressRawV1Serializer())
        .registerTypeAdapter(Base64String.class, new Base64StringSerializer())
        .create();

    /**
     * Base of every collector call; a setting so a run can use a local collector.
     */
    public static HttpUrl collectorUrl = HttpUrl.get("https://in.collector.example/");

    /**
     * Not instantiable.
     */
    private Utils() {}
}
