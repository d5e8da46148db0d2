/*
 * Both overloads report whether a permission is currently granted by comparing
 * ContextCompat.checkSelfPermission with PERMISSION_GRANTED; the Activity overload runs the same
 * check with the activity as its Context.
 */
package callid.name.announcer.geofence.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionHelper {
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
