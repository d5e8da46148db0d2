package com.calldorado.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads an ad for a placement of the after-call screens. Ads are stand-ins (no ad network in
 * this build): the result, delivered on the main thread, has no fill, so the screens hide the ad slot.
 */
public class AdLoader2 {

    public enum AdPlacement {WEATHER_PLACEMENT, NEWS_PLACEMENT}

    public interface AdLoadedListener {
        void onAdLoaded(AdResultSet adResultSet);
    }

    public AdLoader2(Context context, AdLoadedListener listener, AdPlacement placement, AdResultSet.LoadedFrom loadedFrom) {
        // Posted even when built on the main thread, so the listener never runs inside the
        // constructor. The result never has a fill. A null listener throws later, on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(new AdResultSet(null)));
    }
}
