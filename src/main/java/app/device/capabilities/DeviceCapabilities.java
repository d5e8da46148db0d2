/*
 * Capability checks consulted before reading phone or network state.
 */
package app.device.capabilities;

public interface DeviceCapabilities {
  boolean isSupported();

  boolean hasPhoneStatePermission();

  boolean hasNetworkStatePermission();
}
