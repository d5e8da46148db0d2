/*
 * Keeps a small, sorted buffer of ad results and hands them out one at a time. addAd first drops
 * entries whose e(context) is true. It then appends the new ad while the list is below maxSize;
 * otherwise it swaps the ad in for an entry with i() false or, failing that, for an entry chosen
 * by k(), and re-sorts. consumeAd takes the head of the list, but it reuses the last consumed ad
 * within a 10 second window or when nothing usable is queued. updateMaxSize sets the capacity from
 * config, and hasFilledAd and containsNoFillResults scan the list without changing it.
 */
package sms;

import android.content.Context;

import com.calldorado.ad.AdResultSet;
import com.calldorado.configs.Configs;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class AdQueue extends ArrayList<AdResultSet> {

    private static final String TAG = AdQueue.class.getSimpleName();
    private final int initialLimit = 0;
    private final int defaultLimit = -1;
    /**
     * Capacity is checked only in addAd. It is 2 until updateMaxSize runs, and lowering it does
     * not trim ads already queued.
     */
    private int maxSize = 2;
    /**
     * Time and ad of the last successful consumeAd. They drive the 10 second reuse window and the
     * fallback when the queue yields nothing. Starting at 0 puts the first call outside the
     * window.
     */
    private long lastConsumeTime = 0;
    private AdResultSet lastConsumedAd = null;

    /**
     * Replaces the first ad for which i() is false with the given ad.
     */
    private boolean replaceInvalidAd(AdResultSet adresult) {
        // Matches are collected first and removed after the loop, because removing while the
        // for-each iterator runs would throw ConcurrentModificationException. The new ad is
        // appended at the end, and addAd re-sorts afterwards.
        AdQueue invalid = new AdQueue();
        boolean itemFound = false;

        for (AdResultSet adResultSet : this) {
            if (!adResultSet.i()) {
                itemFound = true;
                invalid.add(adResultSet);
                break;
            }
        }
        if (itemFound) {
            super.removeAll(invalid);
            super.add(adresult);
            return true;
        }
        return false;
    }

    /**
     * Returns true at the first ad that has i() false, or that has i() true with a non-null b()
     * whose f() is false. An empty list gives false, as does a list where every ad has i() true
     * and b() null or b().f() true.
     */
    public final boolean containsNoFillResults() {
        for (AdResultSet adResultSet : this) {
            if (adResultSet.i()) {
                if (adResultSet.b() == null || adResultSet.b().f()) {
                    continue;
                }
            }
            Logger.d(TAG, "containsNoFillResults: AD IS VALID = "
                    + (adResultSet.b() != null && adResultSet.b().f()));

            return true;
        }
        return false;
    }

    public final AdResultSet consumeAd(Context context) {
        AdResultSet adResultSet = null;
        long currentTimeLng = System.currentTimeMillis();
        Logger.d(TAG, "CAXX: currentTime = " + currentTimeLng);
        Logger.d(TAG, "CAXX: lastConsumeAdTimeLng = " + lastConsumeTime);

        // check existence of recent ad first and check timestamp
        if (currentTimeLng - lastConsumeTime < 10000 && lastConsumedAd != null) {
            // Example: an ad consumed at 8000 ms and a call at 15000 ms give 7000 < 10000, so the
            // same ad is returned and the queue is untouched. The timestamp is not refreshed here,
            // so the window stays anchored to the original consume.
            Logger.d(TAG, "CAXX: reuse ad consumed within the last 10 seconds");
            Logger.d(TAG, "CAXX: adkey = " + lastConsumedAd.n() + ", adid = " + lastConsumedAd.o());
            return lastConsumedAd;
        }

        // With nothing queued, the previous ad is still offered while its e(context) is false,
        // even after the 10 second window has passed.
        if (super.isEmpty()) {
            if (lastConsumedAd != null) {
                if (lastConsumedAd.e(context)) {
                    Logger.d(TAG, "CAXX: no ads in queue and recent expired, returning null");
                    return null;
                } else {
                    Logger.d(TAG, "CAXX: reuse ad previously consumed because not expired");
                    Logger.d(TAG, "CAXX: adkey = " + lastConsumedAd.n() + ", adid = " + lastConsumedAd.o());
                    return lastConsumedAd;
                }
            } else {
                Logger.d(TAG, "CAXX: no ads in queue and no recent, returning null");
                return null;
            }
        }

        // if the above hasn't returned anything, proceed here

        adResultSet = super.get(0);

        // A null head is left in place, and the previous ad serves as the fallback under the same
        // expiry rule.
        if (adResultSet == null) {
            if (lastConsumedAd != null) {
                if (lastConsumedAd.e(context)) {
                    Logger.d(TAG, "CAXX: ad in queue was null and recent expired, returning null");
                    return null;
                } else {
                    Logger.d(TAG, "CAXX: ad in queue was null, reusing recent ad");
                    Logger.d(TAG, "CAXX: adkey = " + lastConsumedAd.n() + ", adid = " + lastConsumedAd.o());
                    return lastConsumedAd;
                }
            } else {
                Logger.d(TAG, "CAXX: no ads in queue and no recent, returning null");
                return null;
            }
        }

        // if the above is not true, proceed here
        super.remove(0);

        // The head has already been removed, so an ad with e(context) true is discarded here. In
        // that case lastConsumedAd and its timestamp keep their old values.
        if (adResultSet.e(context)) {
            Logger.d(TAG, "CAXX: first ad in queue expired. returning null");
            return null;
        } else { // ad is fine
            Logger.d(TAG, "CAXX: first ad in queue valid :-)");
        }
        // set ad as lastConsumed and set timestamp
        lastConsumeTime = System.currentTimeMillis();
        // Only a fresh ad taken from the queue restarts the reuse window; the reuse paths above
        // return before reaching this point.
        lastConsumedAd = adResultSet;
        Logger.d(TAG, "CAXX: adkey = " + adResultSet.n() + ", adtimestamp = " + adResultSet.o());
        return adResultSet;
    }

    public final int getMaxSize() {
        return maxSize;
    }

    public final void addAd(Context context, AdResultSet ad) {
        if (ad == null) {
            return;
        }
        // An empty list takes the ad directly and skips the expiry scan and the sort. A single
        // entry needs no ordering, and maxSize is never below 1.
        if (super.isEmpty()) {
            super.add(ad);
            return;
        }

        // remove expired ads
        AdQueue expired = new AdQueue();
        for (AdResultSet result : this) {
            if (result.e(context)) {
                expired.add(result);
            }
        }
        Logger.d(TAG, "removed expired ads=" + expired.size());
        super.removeAll(expired);

        // add new if there is room
        if (super.size() < maxSize) {
            super.add(ad);
        } else if (!replaceInvalidAd(ad)) { // try to replace an invalid ad with this one
            // otherwise replace the last ad whose k() is not below the new ad's
            int replaceIndex = -1;
            // Example with maxSize 2, k() values [3, 5] and a new ad with k() 4: index 0 fails (4
            // > 3) and index 1 matches (4 <= 5), so the ad with 5 is removed. If no entry has a
            // k() at least as large as the new one, the new ad is dropped.
            for (int i = 0; i < size(); i++) {
                if (ad.k() <= get(i).k()) {
                    replaceIndex = i;
                }
            }
            if (replaceIndex != -1) {
                super.remove(replaceIndex);
                super.add(ad);
            }
        }
        // Sorts by AdResultSet's natural ordering, which decides which ad consumeAd takes next
        // from index 0.
        Collections.sort(this);
    }

    /**
     * True only if some ad has i(), g(), a non-null b() and b().f() all true; an empty list gives
     * false.
     */
    public final boolean hasFilledAd() {
        for (AdResultSet adResultSet : this) {
            if (adResultSet.i()) {
                if (adResultSet.g()) {
                    if (adResultSet.b() != null) {
                        if (adResultSet.b().f()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Maps config value 0 to capacity 1, 1 to 2 and anything else to 99. The new limit applies
     * only to later addAd calls.
     */
    public final void updateMaxSize(Configs cfg) {
        int opt = cfg.a().j();
        if (opt == 0) {
            maxSize = 1;
        } else if (opt == 1) {
            maxSize = 2;
        } else {
            maxSize = 99;
        }
    }
}
