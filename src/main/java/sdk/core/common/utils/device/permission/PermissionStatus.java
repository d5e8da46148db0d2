package sdk.core.common.utils.device.permission;

/**
 * Whether the app holds the permissions that the connectivity readers need.
 */
public interface PermissionStatus {
    boolean hasWifiStatePermission();

    boolean hasPhoneStatePermission();

    boolean hasNetworkStatePermission();
}
