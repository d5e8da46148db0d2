package com.calldorado.util.third_party;

import android.content.Context;

/**
 * Set by the host app through Calldorado.p; run when the user asks to delete their data.
 */
public abstract class CalldoradoThirdPartyCleaner {
    protected static final String TAG = CalldoradoThirdPartyCleaner.class.getSimpleName();

    /**
     * Reports its result through the listener's onAllDone or onAllFail.
     */
    public abstract void doCleaningWork(Context appContext, ThirdPartyListener listener);
}
