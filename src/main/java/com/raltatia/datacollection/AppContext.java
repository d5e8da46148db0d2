package com.raltatia.datacollection;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Process-wide state of the SDK: the application context (set by NetworkGate.initContext), the
 * cached autoExport preference and the shared HTTP client.
 */
public class AppContext {
    public static Context context;
    public static Context applicationContext;
    public static Boolean autoExport;
    /**
     * Public, so a client assigned directly here is used instead of the built one.
     */
    public static OkHttpClient httpClient;

    /**
     * Synchronized so concurrent first calls build one client; both timeouts are 30 seconds.
     */
    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }
}
