package com.elnezo.cuebiqsdk.sdk2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the Android context together with the private "elnezo_preference" store it reads from.
 */
public final class SdkContext {
    private final Context context;
    private final SharedPreferences sharedPref;

    public SdkContext(Context context) {
        this.context = context;
        this.sharedPref = context.getSharedPreferences("elnezo_preference", Context.MODE_PRIVATE);
    }

    public final String getAppKey() {
        // Returns null when no app key has been stored yet.
        return sharedPref.getString("beaudience_appkey", null);
    }

    public final Context getContext() {
        return context;
    }
}
