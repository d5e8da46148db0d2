package com.raltatia.reflection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The system services a reflector run reads: the active network it ran on.
 */
public class SystemServiceProvider {
    public final Context context;

    public SystemServiceProvider(Context context) {
        this.context = context;
    }

    public ConnectivityManager getConnectivityManager() {
        // getSystemService may return null; getNetworkType treats that as no network.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Type name of the active network, "none" without one, "unknown" without the permission. */
    public String getNetworkType() {
        try {
            ConnectivityManager manager = getConnectivityManager();
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // A network that exists but is not connected also reads "none".
            return info == null || !info.isConnected() ? "none" : info.getTypeName();
        } catch (SecurityException e) {
            return "unknown";
        }
    }
}
