package com.calldorado.stats;

import android.content.Context;

/**
 * Starts a dispatch of the stored stats now, naming why.
 */
public class StatsDispatcher {

    public static void dispatch(Context context, String reason) {
        StatsCommunicationService.sendStatEvent(context, reason);
    }
}
