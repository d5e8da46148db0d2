package sms;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about other packages on the phone.
 */
public class PackageUtils {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Only a name-not-found failure gives false; other exceptions propagate.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
