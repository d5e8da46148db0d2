package com.calldorado.ui.debug_dialog_items;

import android.content.Context;

/**
 * When each investigated step of a call last happened, for the debug screen.
 */
public class DebugInvestigation {

    public static void addInvestigationKey(Context context, String key) {
        // The key is marked with the current time, the same as saveTimestamp.
        saveTimestamp(context, key);
    }

    public static void saveTimestamp(Context context, String key) {
        // apply writes in the background. A later save under the same key replaces the time.
        context.getSharedPreferences("investigation_prefs", Context.MODE_PRIVATE).edit().putLong(key, System.currentTimeMillis()).apply();
    }
}
