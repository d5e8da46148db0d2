package com.calldorado.ad;

import android.content.Context;

import sms.Logger;

/**
 * Would start the ad networks after a config reply; ads are stand-ins that show nothing here.
 */
public class AdInitializer {

    public static void init(Context context) {
        // Only logs and starts no ad network, so repeated calls change nothing.
        Logger.d("AdInitializer", "no ad network in this build");
    }
}
