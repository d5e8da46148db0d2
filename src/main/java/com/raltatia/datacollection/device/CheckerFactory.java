/*
 * Picks a PermissionChecker implementation from the host app's target SDK and the device API
 * level. The constructor copies targetSdkVersion into a static field, so AppContext.context must
 * be set before construction for selectChecker to see it. The result is ModernPermissionChecker
 * only for apps targeting API 22 or lower on API 23 or higher; every other case gets
 * LegacyPermissionChecker.
 */
package com.raltatia.datacollection.device;

import android.content.Context;
import android.os.Build;

import com.raltatia.datacollection.AppContext;

import sdk.core.common.utils.device.DeviceSdk;

public class CheckerFactory {
  /**
   * -1 means unknown; it stays -1 while AppContext.context is null, which leads to the legacy
   * checker.
   */
  public static int targetSdkVersion = -1;

  public CheckerFactory() {
    loadTargetSdk();
  }

  public PermissionChecker selectChecker() {
    boolean modernPermissionRequestAvailable = false;
    // Apps targeting API 22 or lower that run on API 23 or higher
    if (targetSdkVersion != -1 && targetSdkVersion <= 22) {
      DeviceSdk.getInstance();
      modernPermissionRequestAvailable = Build.VERSION.SDK_INT >= 23;
    }
    if (modernPermissionRequestAvailable) {
      return new ModernPermissionChecker();
    } else {
      return new LegacyPermissionChecker();
    }
  }

  public final void loadTargetSdk() {
    Context context = AppContext.context;
    if (context != null) {
      targetSdkVersion = context.getApplicationContext().getApplicationInfo().targetSdkVersion;
    }
  }
}
