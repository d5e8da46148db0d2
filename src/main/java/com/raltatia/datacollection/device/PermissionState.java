/*
 * Answers permission questions for the data collection SDK through one shared instance. The
 * checker is chosen once, when that instance is built, so the target SDK seen at that moment
 * decides it for the whole process. Each boolean check compares the checker's code with
 * PERMISSION_GRANTED, so any other code, including an app-op denial, counts as not granted.
 */
package com.raltatia.datacollection.device;

import android.content.pm.PackageManager;
import android.os.Build;

import sdk.core.common.utils.device.DeviceSdk;
import sdk.core.common.utils.device.permission.PermissionStatus;

public class PermissionState implements PermissionStatus {
  /**
   * Chosen during instance creation, so AppContext.context should be set before getInstance is
   * first called; otherwise the factory sees no target SDK.
   */
  public final com.raltatia.datacollection.device.PermissionChecker checker = new CheckerFactory().selectChecker();

  public static final class InstanceHolder {
    public static final PermissionState INSTANCE = new PermissionState();
  }

  public PermissionState() {
  }

  public static PermissionState getInstance() {
    return PermissionState.InstanceHolder.INSTANCE;
  }

  /** The permission checks work on every API level. */
  @Override
  public boolean isSupported() {
    return true;
  }

  @Override
  public boolean hasWifiStatePermission() {
    return checker.checkPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED;
  }

  @Override
  public boolean hasPhoneStatePermission() {
    return checker.checkPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
  }

  @Override
  public boolean hasNetworkStatePermission() {
    return checker.checkPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED;
  }

  public Integer checkBackgroundLocation() {
    DeviceSdk.getInstance();
    // Returns the raw code instead of a boolean, and returns null below API 29, where background
    // location is not a separate permission.
    Integer result = Build.VERSION.SDK_INT >= 29 ? checker.checkPermission("android.permission.ACCESS_BACKGROUND_LOCATION") : null;
    return result;
  }

  public boolean hasCoarseLocation() {
    return checker.checkPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
  }

  public boolean hasFineLocation() {
    return checker.checkPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
  }

  public boolean hasAnyLocation() {
    // Fine location is checked first; a grant for either permission is enough.
    return hasFineLocation() || hasCoarseLocation();
  }

  public boolean hasLocation() {
    return hasAnyLocation();
  }

  public boolean hasStorage() {
    return checker.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
  }
}
