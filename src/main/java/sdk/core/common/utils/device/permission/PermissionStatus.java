package sdk.core.common.utils.device.permission;

import app.device.capabilities.DeviceCapabilities;

/**
 * Whether the app holds the permissions that the connectivity readers need, Wi-Fi state included.
 */
public interface PermissionStatus extends DeviceCapabilities {
    /**
     * Checked apart from the DeviceCapabilities checks; the Wi-Fi readers need it as well.
     */
    boolean hasWifiStatePermission();
}
