package com.raltatia.datacollection.device;

import com.raltatia.datacollection.AppContext;

/**
 * Checks through g.h.j.b.
 */
public class ModernPermissionChecker implements PermissionChecker {
  @Override
  public int checkPermission(String permission) {
    return g.h.j.b.b(AppContext.context, permission);
  }
}
