/*
 * Returns the code from the AndroidX PermissionChecker on AppContext.context, which can also
 * report denial through app ops, and CheckerFactory uses it only for apps targeting API 22 or
 * lower on API 23 or higher.
 */
package com.raltatia.datacollection.device;

import com.raltatia.datacollection.AppContext;

/**
 * Checks through PermissionChecker (AndroidX).
 */
public class ModernPermissionChecker implements PermissionChecker {
  @Override
  public int checkPermission(String permission) {
    return androidx.core.content.PermissionChecker.checkSelfPermission(AppContext.context, permission);
  }
}
