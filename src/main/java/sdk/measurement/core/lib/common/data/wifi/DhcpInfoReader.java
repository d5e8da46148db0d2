package sdk.measurement.core.lib.common.data.wifi;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.raltatia.datacollection.device.PermissionState;

/**
 * Reads the DHCP lease of the Wi-Fi connection; null without the Wi-Fi state permission.
 */
public class DhcpInfoReader {
    public final WifiManager wifiManager;
    public final PermissionState permissions;

    public DhcpInfoReader(WifiManager wifiManager, PermissionState permissions) {
        this.wifiManager = wifiManager;
        this.permissions = permissions;
    }

    /**
     * Null without a Wi-Fi manager or the Wi-Fi state permission. Otherwise the manager's answer
     * is returned unchanged.
     */
    public DhcpInfo getDhcpInfo() {
        if (wifiManager == null || !permissions.hasWifiStatePermission()) {
            return null;
        }
        return wifiManager.getDhcpInfo();
    }
}
