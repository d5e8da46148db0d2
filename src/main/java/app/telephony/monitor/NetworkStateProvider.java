/*
 * Reads the active network from ConnectivityManager, guarded by the network state permission.
 * getCurrentNetwork returns (-1, -1) when the permission, the manager or an active network is
 * missing, so callers always get a non-null NetworkType. isConnected reports false in those same
 * cases.
 */
package app.telephony.monitor;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.device.capabilities.DeviceCapabilities;

public class NetworkStateProvider {
  public final ConnectivityManager connectivityManager;
  public final DeviceCapabilities capabilities;

  public NetworkStateProvider(DeviceCapabilities capabilities, ConnectivityManager connectivityManager) {
    this.connectivityManager = connectivityManager;
    this.capabilities = capabilities;
  }

  public NetworkType getCurrentNetwork() {
    NetworkType networkType;
    NetworkInfo networkInfo = capabilities.hasNetworkStatePermission() && connectivityManager != null
        ? connectivityManager.getActiveNetworkInfo()
        : null;

    if (networkInfo == null) {
      networkType = new NetworkType(-1, -1);
    } else {
      networkType = new NetworkType(networkInfo.getType(), networkInfo.getSubtype());
    }
    return networkType;
  }

  public boolean isConnected() {
    if (!capabilities.hasNetworkStatePermission()) {
      return false;
    }

    NetworkInfo networkInfo = capabilities.hasNetworkStatePermission() && connectivityManager != null
        ? connectivityManager.getActiveNetworkInfo()
        : null;

    if (networkInfo == null) {
      return false;
    } else {
      return networkInfo.isConnected();
    }
  }

}
