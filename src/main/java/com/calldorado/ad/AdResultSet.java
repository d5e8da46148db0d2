package com.calldorado.ad;

import android.view.View;

/**
 * The outcome of one ad load: the provider whose view shows the ad, when there is a fill.
 */
public class AdResultSet {

    /** Where the load was asked from. */
    public enum LoadedFrom {AFTERCALL_INTENT, LIVE_NEWS}

    /** A loaded ad's view. */
    public interface AdProvider {
        View getView();
    }

    private final AdProvider adProvider;

    /**
     * A null provider means no fill.
     */
    public AdResultSet(AdProvider adProvider) {
        this.adProvider = adProvider;
    }

    public boolean hasFill() {
        return adProvider != null;
    }

    /**
     * Null whenever hasFill() is false, so check hasFill before calling getView.
     */
    public AdProvider getAdProvider() {
        return adProvider;
    }
}
