package com.raltatia.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.raltatia.datacollection.apikey.ApiKeyException;
import com.raltatia.datacollection.apikey.SecretsException;
import com.raltatia.datacollection.apikey.h_2;
import com.raltatia.datacollection.forgetme.ResultListener;

/**
 * Facade the host app calls to set up, start and stop the measurement SDK. Until the SDK's core
 * is in the build, it keeps the state the host sets in the SDK's preferences.
 */
public class c_2 {
    private static final String PREFS = "oscontribution";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the SDK was set up in this app. */
    public static boolean g(Context context) {
        return prefs(context).getBoolean("initialized", false);
    }

    public static void f(Context context, h_2 key, boolean start) throws ApiKeyException, SecretsException {
        if (key == null || TextUtils.isEmpty(key.apiKey)) {
            throw new ApiKeyException("Problem with API KEY [0]. No key was given.");
        }
        prefs(context).edit().putString("key_client_key", key.apiKey).putBoolean("initialized", true).apply();
        if (start) {
            i(context);
        }
    }

    public static void i(Context context) {
        prefs(context).edit().putBoolean("collecting", true).apply();
    }

    public static void k(Context context) {
        prefs(context).edit().putBoolean("collecting", false).apply();
    }

    /** Forget-me: needs the SDK's data server, which comes with the core; reports failure until then. */
    public static void h(Context context, ResultListener listener) {
        listener.onResult(false);
    }
}
