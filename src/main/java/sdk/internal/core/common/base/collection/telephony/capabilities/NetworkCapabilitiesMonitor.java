package sdk.internal.core.common.base.collection.telephony.capabilities;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.raltatia.datacollection.device.PermissionState;

import sdk.core.common.utils.device.DeviceSdk;

/**
 * Reads the capabilities of the active network (API 23, with the network state permission).
 */
public class NetworkCapabilitiesMonitor {
    public final ConnectivityManager connectivityManager;
    public final PermissionState permissions;
    public final DeviceSdk sdk;

    public NetworkCapabilitiesMonitor(ConnectivityManager connectivityManager, PermissionState permissions, DeviceSdk sdk) {
        this.connectivityManager = connectivityManager;
        this.permissions = permissions;
        this.sdk = sdk;
    }

    /** The active network's capabilities; null without it, the permission or API 23. */
    public NetworkCapabilities read() {
        // All three conditions are checked before any connectivity call, and getActiveNetwork
        // exists only from API 23.
        if (connectivityManager == null || sdk.getSdkVersion() < 23 || !permissions.hasNetworkStatePermission()) {
            return null;
        }
        Network network = connectivityManager.getActiveNetwork();
        // Null both when there is no active network and when the manager returns no capabilities
        // for it.
        return network == null ? null : connectivityManager.getNetworkCapabilities(network);
    }
}
