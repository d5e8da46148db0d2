/*
 * Finds the network type in two ways: the active connection's ConnectivityManager type, and the
 * cellular data type. Each path checks permissions and API level first and returns a fixed
 * fallback when it can't read the type. On newer targets the cellular path can work without the
 * phone state permission by scanning ConnectivityManager's mobile networks.
 */
package app.network.type;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.device.capabilities.DeviceCapabilities;
import sdk.data.agent.core.common.FeatureFlags;

/**
 * Resolves the active and the cellular network type.
 *
 */
public class NetworkTypeResolver {
  public final ConnectivityManager connectivityManager;
  public final DeviceCapabilities capabilities;
  public FeatureFlags settings;
  public Context context;

  /**
   * The ConnectivityManager is fetched once here and may be null; only getActiveNetworkType checks
   * for that.
   */
  public NetworkTypeResolver(Context context, DeviceCapabilities capabilities, FeatureFlags settings) {
    this.context = context;
    this.settings = settings;
    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    this.capabilities = capabilities;
  }

  /**
   * Returns a ConnectivityManager TYPE_* value or a negative code: -2 without network state
   * permission, -3 with no ConnectivityManager, -1 with no active network. The checks run in that
   * order, so a missing permission wins over the other cases.
   */
  public int getActiveNetworkType() {
    if (!capabilities.hasNetworkStatePermission()) {
      return -2;
    }

    if (connectivityManager == null) {
      return -3;
    }


    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    if (networkInfo == null) {
      return -1;
    }

    return networkInfo.getType();
  }

  @SuppressLint({"MissingPermission", "NewApi"})
  public int getCellularNetworkType(TelephonyManager telephonyManager) {
    boolean hasReadPhoneState = capabilities.hasPhoneStatePermission();

    // From API 29 the app's own target SDK decides whether the phone state permission is needed.
    // If the package lookup fails, targetSdkVersion stays -1, the branch below is skipped and the
    // TelephonyManager path runs.
    if (Build.VERSION.SDK_INT >= 29) {
      int targetSdkVersion = -1;

      try {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = packageManager.getPackageInfo(packageName, 0).applicationInfo;
        targetSdkVersion = applicationInfo.targetSdkVersion;
      } catch (PackageManager.NameNotFoundException ignore) {
        // targetSdkVersion stays -1
      }

      if (targetSdkVersion >= 29 && !hasReadPhoneState) {
        if (!capabilities.hasNetworkStatePermission()) {
          return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }

        if (Build.VERSION.SDK_INT >= 21) {
          // Returns the subtype of the first mobile network found, which is a TelephonyManager
          // NETWORK_TYPE value, so an LTE data link yields NETWORK_TYPE_LTE even without phone
          // state permission.
          for (Network network : connectivityManager.getAllNetworks()) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
  
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
              return networkInfo.getSubtype();
            }
          }
        }

        return TelephonyManager.NETWORK_TYPE_UNKNOWN;
      }
    }

    // getDataNetworkType needs API 30 and phone state permission; otherwise getNetworkType is
    // used, and -1 is returned when no TelephonyManager was passed.
    if (Build.VERSION.SDK_INT >= 30 && hasReadPhoneState && telephonyManager != null) {
      return telephonyManager.getDataNetworkType();
    }

    return telephonyManager != null ? telephonyManager.getNetworkType() : -1;
  }
}
