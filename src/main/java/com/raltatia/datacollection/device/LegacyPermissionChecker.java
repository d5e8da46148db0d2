/*
 * Returns the raw code from ContextCompat.checkSelfPermission on the shared AppContext.context,
 * and CheckerFactory uses it in every case except an app targeting API 22 or lower on API 23 or
 * higher.
 */
package com.raltatia.datacollection.device;

import androidx.core.content.ContextCompat;

import com.raltatia.datacollection.AppContext;

/**
 * Checks through ContextCompat.
 */
public class LegacyPermissionChecker implements PermissionChecker {
  @Override
  public int checkPermission(String permission) {
    return ContextCompat.checkSelfPermission(AppContext.context, permission);
  }
}
