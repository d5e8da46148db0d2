/*
 * Registers one BroadcastReceiver on AppContext.context with a single IntentFilter built from all
 * the given action strings; AppContext.context must already be set.
 */
package com.raltatia.datacollection.support;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.raltatia.datacollection.AppContext;

public class ReceiverRegistrar {
    public static void registerActions(final BroadcastReceiver receiver, final String... actions) {
        final IntentFilter filter = new IntentFilter();
        for (final String action : actions) {
            filter.addAction(action);
        }
        AppContext.context.registerReceiver(receiver, filter);
    }
}
