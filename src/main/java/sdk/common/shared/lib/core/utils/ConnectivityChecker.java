package sdk.common.shared.lib.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltatia.datacollection.device.PermissionState;

/**
 * Watches the active network during a test: start notes it, changed tells whether it differs
 * now.
 */
public class ConnectivityChecker {
    public final PermissionState permissions;
    public final ConnectivityManager connectivityManager;
    private volatile String startNetwork;

    public ConnectivityChecker(PermissionState permissions, ConnectivityManager connectivityManager) {
        this.permissions = permissions;
        this.connectivityManager = connectivityManager;
    }

    /** Type name of the active network, "none" without one. */
    public String currentNetwork() {
        // No manager, no active network or a disconnected one all read as "none". A
        // SecurityException reads as "unknown", which changed counts as a change.
        try {
            NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
            return info == null || !info.isConnected() ? "none" : info.getTypeName();
        } catch (SecurityException e) {
            return "unknown";
        }
    }

    public void start(Context context) {
        startNetwork = currentNetwork();
    }

    public boolean changed() {
        // Copied once so a concurrent stop cannot null it between the check and the compare. This
        // is always false before start and after stop.
        String start = startNetwork;
        return start != null && !start.equals(currentNetwork());
    }

    public void stop() {
        startNetwork = null;
    }
}
