package sdk.measurement.core.lib.common.data.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.raltatia.datacollection.device.PermissionState;

import java.util.List;

import sdk.core.common.utils.device.DeviceSdk;

/**
 * Reads the current connection and the latest scan result; null without the Wi-Fi state
 * permission (scan results also need a location permission).
 */
public class WifiInfoReader {
    public final WifiManager wifiManager;
    public final PermissionState permissions;
    public final DeviceSdk deviceSdk;

    public WifiInfoReader(WifiManager wifiManager, PermissionState permissions, DeviceSdk deviceSdk) {
        this.wifiManager = wifiManager;
        this.permissions = permissions;
        this.deviceSdk = deviceSdk;
    }

    /**
     * Only the Wi-Fi state permission is checked here. Location is required for scan results
     * alone.
     */
    public WifiInfo getWifiInfo() {
        if (wifiManager == null || !permissions.hasWifiStatePermission()) {
            return null;
        }
        return wifiManager.getConnectionInfo();
    }

    /** The scan result seen last, by its timestamp. */
    public ScanResult getMostRecentScanResult() {
        // Without both permissions this returns null before any call to the manager.
        if (wifiManager == null || !permissions.hasWifiStatePermission() || !permissions.hasAnyLocation()) {
            return null;
        }
        List<ScanResult> results = wifiManager.getScanResults();
        ScanResult latest = null;
        if (results != null) {
            for (ScanResult result : results) {
                // The comparison is strictly greater, so on equal timestamps the earlier list
                // entry wins. A null or empty list gives null.
                if (latest == null || result.timestamp > latest.timestamp) {
                    latest = result;
                }
            }
        }
        return latest;
    }
}
