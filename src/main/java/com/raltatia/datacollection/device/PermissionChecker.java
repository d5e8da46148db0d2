/*
 * Self-permission check returning an int code that callers compare with
 * PackageManager.PERMISSION_GRANTED.
 */
package com.raltatia.datacollection.device;

public interface PermissionChecker {
  int checkPermission(String permission);
}
