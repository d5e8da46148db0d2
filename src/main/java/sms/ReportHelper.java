package sms;

import android.content.Context;

import com.calldorado.stats.StatsReceiver;

/**
 * Reports, as a stat, each package of the server's package info that this phone still has.
 */
public class ReportHelper {

    public static void report(Context context, PackageInfoReply packageInfo) {
        for (PackageItem item : packageInfo.getPackages()) {
            if (item.getId() != null && PackageUtils.isInstalled(context, item.getId())) {
                // Sends one identical stat per installed package, with no package name attached.
                StatsReceiver.broadcastStats(context, "protection_package_present", null);
            }
        }
    }
}
