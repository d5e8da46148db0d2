package com.raltatia.datacollection.device;

import com.raltatia.datacollection.AppContext;

/**
 * Checks through g.h.j.a.
 */
public class LegacyPermissionChecker implements PermissionChecker {
  @Override
  public int checkPermission(String permission) {
    return g.h.j.a.a(AppContext.context, permission);
  }
}
