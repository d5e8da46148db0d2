package com.calldorado.util;

import android.content.Context;

import com.calldorado.ui.debug_dialog_items.DebugInvestigation;

/**
 * Internal events of the SDK's receivers, kept with their time for the debug screen.
 */
public class Analytics {

    public void track(Context context, String event) {
        // There is no filtering here: every tracked event reaches the debug list.
        DebugInvestigation.addInvestigationKey(context, event);
    }
}
